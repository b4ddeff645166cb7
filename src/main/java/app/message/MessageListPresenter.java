/*
 * Feeds the message list screen from several independent API calls: joined rooms, the latest
 * service-window message, message totals and service configuration. It also sends a request that
 * marks room messages as read and ignores its outcome. Each call runs on the io scheduler,
 * delivers on the main thread and is added to disposables. None depends on another, so callers may
 * issue them in any order. Success handlers forward the result to MessageListView when getView()
 * returns a view, then dismiss the loading dialog, which none of these methods shows itself. Only
 * loadMessageTotal reports a failure, through showError.
 */
package app.message;

import com.google.gson.Gson;
import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.ImJoinGroupListEntity;
import com.peltario.mall.entity.MessageTotalEntity;
import com.peltario.mall.entity.ReadGroupMsgWrap;
import com.peltario.mall.entity.ServiceLatestMsgEntity;
import com.peltario.mall.entity.WechatServiceBean;

import app.core.ApiClient;
import io.reactivex.schedulers.Schedulers;
import mvp.BasePresenter;
import dialog.LoadingDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MessageListPresenter extends BasePresenter<MessageListView> {
  public MessageListPresenter(MessageListView view) {
    super(view);
  }

  /**
   * The refresh flag is captured by the callback and handed back unchanged to showJoinedGroups, so
   * the view can tell which kind of load produced the list. A failed request leaves both the view
   * and the loading dialog as they were.
   */
  public void loadJoinedGroups(final boolean refresh) {
    disposables.add(
        ApiClient.getApiService()
            .getJoinedRooms()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<List<ImJoinGroupListEntity>>() {
                  @Override
                  public void accept(List<ImJoinGroupListEntity> imJoinGroupListEntities) {
                    if (getView() != null) {
                      getView().showJoinedGroups(imJoinGroupListEntities, refresh);
                      LoadingDialog.dismiss();
                    }
                  }
                },
                new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable throwable) {
                    // errors are ignored
                  }
                }));
  }

  /**
   * Same pattern as loadJoinedGroups, but without a refresh flag. A failure neither reaches the
   * view nor dismisses the dialog.
   */
  public void loadLatestService() {
    disposables.add(
        ApiClient.getApiService()
            .getServiceWindowInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<ServiceLatestMsgEntity>() {
                  @Override
                  public void accept(ServiceLatestMsgEntity serviceLatestMsgEntity) {
                    if (getView() != null) {
                      getView().showLatestService(serviceLatestMsgEntity);
                      LoadingDialog.dismiss();
                    }
                  }
                },
                new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable throwable) {
                    // errors are ignored
                  }
                }));
  }

  /**
   * This is the one load here whose failure reaches the view. On that path showError is called
   * instead of showMessageTotal, and the dialog is not dismissed.
   */
  public void loadMessageTotal() {
    disposables.add(
        ApiClient.getApiService()
            .getMessageTotal()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<MessageTotalEntity>() {
                  @Override
                  public void accept(MessageTotalEntity messageTotalEntity) {
                    if (getView() != null) {
                      getView().showMessageTotal(messageTotalEntity);
                      LoadingDialog.dismiss();
                    }
                  }
                },
                new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable throwable) {
                    if (getView() != null) {
                      getView().showError();
                    }
                  }
                }));
  }

  /**
   * As in loadJoinedGroups, refresh is passed through untouched to showWechatService together with
   * the loaded config.
   */
  public void loadWechatService(final boolean refresh) {
    disposables.add(
        ApiClient.getApiService()
            .getServiceConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<WechatServiceBean>() {
                  @Override
                  public void accept(WechatServiceBean wechatServiceBean) {
                    if (getView() != null) {
                      getView().showWechatService(wechatServiceBean, refresh);
                      LoadingDialog.dismiss();
                    }
                  }
                },
                new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable throwable) {
                    // errors are ignored
                  }
                }));
  }

  /**
   * Serializes the whole list with Gson into a JSON array and posts it as the body of
   * markAllRoomMessagesRead. For example, two ReadGroupMsgWrap items become a two-element array.
   */
  public void readGroupMessages(List<ReadGroupMsgWrap> pendingIds) {
    Gson gson = new Gson();
    String json = gson.toJson(pendingIds);
    // The media type is set explicitly so the Gson output is sent as UTF-8 application/json.
    RequestBody requestBody =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    disposables.add(
        ApiClient.getApiService()
            .markAllRoomMessagesRead(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<BaseEntity>() {
                  @Override
                  public void accept(BaseEntity baseEntity) {
                    // 不处理结果
                  }
                },
                new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable throwable) {
                    // 不处理错误
                  }
                }));
  }

  @Override
  public void onDestroy() {
    // nothing to do
  }
}
