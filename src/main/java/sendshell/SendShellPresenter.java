package sendshell;

import com.google.gson.JsonObject;
import com.peltario.mall.entity.BaseEntity;

import app.core.ApiClient;
import app.core.RequestParams;

import dialog.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

import util.ToastUtils;

/**
 * Sends a red packet (缘钻红包) to a room as a room message.
 */
public class SendShellPresenter extends BasePresenter<SendShellView> {
    public SendShellPresenter(SendShellView view) {
        super(view);
    }

    /**
     * The packet (redPacketCategory, context, amount, and total or singleValue) goes as the
     * message's msgExtra JSON string, with msgCategory 100. A refusal, such as too few 缘钻,
     * shows the server's message.
     */
    public void sendRedPacket(String groupId, int msgCategory, JsonObject redPacket) {
        LoadingDialog.show(getContext());
        RequestParams params = new RequestParams();
        params.putString("roomId", groupId);
        params.putInt("msgCategory", msgCategory);
        params.putString("msgExtra", redPacket.toString());
        compositeDisposable.add(ApiClient.getApiService().sendRoomMessage(params.buildRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity baseEntity) {
                        LoadingDialog.dismiss();
                        if (getView() != null) {
                            getView().onSendSuccess(baseEntity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtils.show(throwable.getMessage());
                        if (getView() != null) {
                            getView().onSendFailed();
                        }
                    }
                }));
    }
}
