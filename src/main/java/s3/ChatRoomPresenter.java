/*
 * Builds the chat screen's REST requests and hands each result to ChatRoomView on the main thread.
 * Message pages for the room and the service chat share loadMessages, all sends share send, and
 * both mark-read calls share markRead, so each group handles success and failure in one place.
 * Every subscription goes into compositeDisposable, and every view callback first checks
 * getView(); toasts and the loading dialog don't. An image message takes two steps: uploadImage
 * stores the file, the view receives the stored image through sendImage, and the view then calls
 * sendGroupImage or sendServiceImage.
 */
package s3;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.ChatImageEntity;
import com.peltario.mall.entity.CheckShellPackageEntity;
import com.peltario.mall.entity.GetChatCouponsEntity;
import com.peltario.mall.entity.GroupDetailEntity;
import com.peltario.mall.entity.ImInfoEntity;

import java.io.File;
import java.util.List;

import app.core.ApiClient;
import app.core.RequestParams;

import dialog.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import util.ToastUtils;

/**
 * Chat screen requests: the group room (/roomChat) and the online service chat (/serviceChat).
 * Messages are sent over REST; the new message itself comes back through the home WebSocket as an
 * ImInfoEntity event. Every body is a flat JSON object; msgExtra, where sent, is a JSON string as
 * the messages carry it.
 */
public class ChatRoomPresenter extends BasePresenter<ChatRoomView> {
    // 每页消息条数
    public static final int PAGE_LIMIT = 20;

    public ChatRoomPresenter(ChatRoomView view) {
        super(view);
    }

    /**
     * Loads a page of room messages. The first page passes null id and searchType; an older page
     * passes the oldest loaded id with searchType "0".
     */
    public void loadGroupMessages(boolean refreshFlag, String groupId, String id, String searchType) {
        // id and searchType reach the server exactly as given, so fetching an older page depends
        // on the caller passing the oldest id it has loaded.
        loadMessages(ApiClient.getApiService().getRoomMessages(id, PAGE_LIMIT, groupId, searchType), refreshFlag);
    }

    /**
     * Same paging as loadGroupMessages, for the online service chat.
     */
    public void loadServiceMessages(boolean refreshFlag, String id, String searchType) {
        loadMessages(ApiClient.getApiService().getServiceMessages(id, PAGE_LIMIT, searchType), refreshFlag);
    }

    /**
     * refreshFlag picks the callbacks: the empty state is judged only for the first page (false),
     * so an empty older page leaves the empty view as it was.
     */
    private void loadMessages(Observable<List<ImInfoEntity.InnerMessage>> request, boolean refreshFlag) {
        compositeDisposable.add(request
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ImInfoEntity.InnerMessage>>() {
                    @Override
                    public void accept(List<ImInfoEntity.InnerMessage> messages) {
                        if (getView() == null) {
                            return;
                        }
                        getView().onLoadingFinished();
                        // Example: a first page with 0 messages calls onLoadingFinished, then
                        // onDataEmpty, then onMessagesLoaded with the empty list and false.
                        if (!refreshFlag) {
                            if (messages.size() == 0) {
                                getView().onDataEmpty();
                            } else {
                                getView().onHideEmpty();
                            }
                        }
                        // The list goes to the view even when it is empty, after the empty state
                        // has been set.
                        getView().onMessagesLoaded(messages, refreshFlag);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() == null) {
                            return;
                        }
                        // A failed older page reports only onRefreshFailed; onLoadingFinished is
                        // called only for a failed first page, before onLoadFailed.
                        if (refreshFlag) {
                            getView().onRefreshFailed();
                        } else {
                            getView().onLoadingFinished();
                            getView().onLoadFailed();
                        }
                    }
                }));
    }

    // 聊天室详情: 名称、人数、公告、禁言
    public void loadGroupDetail(String groupId) {
        // Failures are swallowed, so onGroupDetailLoaded is called only for a successful response.
        compositeDisposable.add(ApiClient.getApiService().getRoomInfo(groupId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GroupDetailEntity>() {
                    @Override
                    public void accept(GroupDetailEntity groupDetailEntity) {
                        if (getView() != null) {
                            getView().onGroupDetailLoaded(groupDetailEntity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // 不处理错误
                    }
                }));
    }

    /**
     * Marks the @-mentions of this user in the room as read.
     */
    public void checkAtMessage(String groupId) {
        // Neither the result nor an error reaches the view or the user.
        compositeDisposable.add(ApiClient.getApiService().markReminderMessagesRead(groupId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity baseEntity) {
                        // 不处理结果
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // 不处理错误
                    }
                }));
    }

    /**
     * Text message: category 1, or 10 with the mentioned user ids in reminderList.
     */
    public void sendGroupMessage(String groupId, int msgCategory, String msgContent, List<String> userIdList) {
        RequestParams params = new RequestParams();
        params.putString("roomId", groupId);
        params.putInt("msgCategory", msgCategory);
        params.putString("msgContent", msgContent);
        // reminderList is always sent, as an empty array when no one is mentioned; userIdList must
        // not be null, because the loop iterates it.
        JsonArray reminderList = new JsonArray();
        for (String userId : userIdList) {
            reminderList.add(userId);
        }
        params.putJsonArray("reminderList", reminderList);
        // Like every send, a failure shows the error message as a toast.
        send(ApiClient.getApiService().sendRoomMessage(params.buildRequestBody()));
    }

    // 发送图片消息, msgExtra为ChatImageEntity的JSON
    public void sendGroupImage(String groupId, int msgCategory, ChatImageEntity imageEntity) {
        RequestParams params = new RequestParams();
        params.putString("roomId", groupId);
        params.putInt("msgCategory", msgCategory);
        // Gson turns the image into a JSON string, so msgExtra is a string field in the body, not
        // a nested object.
        params.putString("msgExtra", new Gson().toJson(imageEntity));
        send(ApiClient.getApiService().sendRoomMessage(params.buildRequestBody()));
    }

    /**
     * Shares a history record into the room: category 300 for a draw record, 400 for a guess
     * record. msgExtra carries {"id": record id}; the server fills in the card.
     */
    public void updateMessageStatus(String groupId, int msgCategory, String id) {
        // extra.toString() yields a JSON string, so for id "42" msgExtra carries the text
        // {"id":"42"}.
        JsonObject extra = new JsonObject();
        extra.addProperty("id", id);
        RequestParams params = new RequestParams();
        params.putString("roomId", groupId);
        params.putInt("msgCategory", msgCategory);
        params.putString("msgExtra", extra.toString());
        send(ApiClient.getApiService().sendRoomMessage(params.buildRequestBody()));
    }

    /**
     * The service endpoint gets no roomId; the body holds only the category and the content.
     */
    public void sendServiceMessage(int msgCategory, String msgContent) {
        RequestParams params = new RequestParams();
        params.putInt("msgCategory", msgCategory);
        params.putString("msgContent", msgContent);
        send(ApiClient.getApiService().sendServiceMessage(params.buildRequestBody()));
    }

    public void sendServiceImage(int msgCategory, ChatImageEntity imageEntity) {
        RequestParams params = new RequestParams();
        params.putInt("msgCategory", msgCategory);
        params.putString("msgExtra", new Gson().toJson(imageEntity));
        send(ApiClient.getApiService().sendServiceMessage(params.buildRequestBody()));
    }

    /**
     * Shared by all five send methods: success hands the server's BaseEntity to onSendSuccess, and
     * an error is shown as a toast even when no view is attached.
     */
    private void send(Observable<BaseEntity> request) {
        compositeDisposable.add(request
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity baseEntity) {
                        if (getView() != null) {
                            getView().onSendSuccess(baseEntity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // 例如禁言时服务器返回的提示
                        ToastUtils.show(throwable.getMessage());
                    }
                }));
    }

    /**
     * Uploads the picked image as the form part "file"; the stored image goes back to the view,
     * which sends it.
     */
    public void uploadImage(String path) {
        // The dialog is shown before the request and dismissed in both the success and the error
        // callback.
        LoadingDialog.show(getContext());
        File file = new File(path);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The whole file becomes the part body, sent in a FORM multipart under the field name file
        // with the file's own name.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addPart(MultipartBody.Part.createFormData("file", file.getName(), body));
        compositeDisposable.add(ApiClient.getApiService().uploadChatImage(builder.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChatImageEntity>() {
                    @Override
                    public void accept(ChatImageEntity chatImageEntity) {
                        LoadingDialog.dismiss();
                        if (getView() != null) {
                            getView().sendImage(chatImageEntity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtils.show(throwable.getMessage());
                    }
                }));
    }

    /**
     * Asks the state of a red packet before it is opened; the tapped message goes back with it.
     */
    public void checkShellPackage(String shellPackageId, ImInfoEntity.InnerMessage innerMessage) {
        // The tapped message is passed back unchanged, so the view can match the status to the
        // message that was tapped.
        compositeDisposable.add(ApiClient.getApiService().getRedPacketStatus(shellPackageId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CheckShellPackageEntity>() {
                    @Override
                    public void accept(CheckShellPackageEntity checkShellPackageEntity) {
                        if (getView() != null) {
                            getView().onCheckShellPackage(checkShellPackageEntity, innerMessage);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The server's error message is shown to the user; the view is not told.
                        ToastUtils.show(throwable.getMessage());
                    }
                }));
    }

    // 领取聊天室优惠券
    public void getChatCoupons(String roomCouponId) {
        RequestParams params = new RequestParams();
        // The coupon id travels in a JSON body, while the red-packet check passes its id straight
        // to the service call.
        params.putString("roomCouponId", roomCouponId);
        compositeDisposable.add(ApiClient.getApiService().pickRoomCoupon(params.buildRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GetChatCouponsEntity>() {
                    @Override
                    public void accept(GetChatCouponsEntity getChatCouponsEntity) {
                        if (getView() != null) {
                            getView().onChatCouponsLoaded(getChatCouponsEntity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ToastUtils.show(throwable.getMessage());
                    }
                }));
    }

    /**
     * Marks the room read up to msgId. With backFlag the screen closes afterwards, also when the
     * request fails.
     */
    public void markGroupMessagesRead(String groupId, String msgId, boolean backFlag) {
        // roomId and msgId go in a JSON body; the service variant sends no body and no message id.
        RequestParams params = new RequestParams();
        params.putString("roomId", groupId);
        params.putString("msgId", msgId);
        markRead(ApiClient.getApiService().markRoomMessagesRead(params.buildRequestBody()), backFlag);
    }

    public void markServiceMessagesRead(boolean backFlag) {
        markRead(ApiClient.getApiService().markServiceMessagesRead(), backFlag);
    }

    /**
     * Both outcomes echo backFlag: success calls onFinishRequest and failure calls onCloseRequest.
     * For example, markGroupMessagesRead(groupId, msgId, true) failing leads to
     * onCloseRequest(true).
     */
    private void markRead(Observable<BaseEntity> request, boolean backFlag) {
        compositeDisposable.add(request
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity baseEntity) {
                        if (getView() != null) {
                            getView().onFinishRequest(backFlag);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().onCloseRequest(backFlag);
                        }
                    }
                }));
    }
}
