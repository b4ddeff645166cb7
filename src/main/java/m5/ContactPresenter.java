/*
 * Fetches the platform's service config on the IO thread and passes the WeChat contact to the view
 * on the main thread, only while the view is attached. The subscription is held in
 * compositeDisposable, so it ends with the view.
 */
package m5;

import com.peltario.mall.entity.WechatServiceBean;

import app.core.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

/**
 * The WeChat service contact (id and QR code) from the platform config.
 */
public class ContactPresenter extends BasePresenter<ContactView> {
    public ContactPresenter(ContactView view) {
        super(view);
    }

    /**
     * Errors leave the page as it is.
     */
    public void loadWechatService() {
        compositeDisposable.add(ApiClient.getApiService().getServiceConfig()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WechatServiceBean>() {
                    @Override
                    public void accept(WechatServiceBean wechatServiceBean) {
                        // The reply is dropped when the view has gone.
                        if (getView() != null) {
                            getView().showWechatService(wechatServiceBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // The empty handler still matters: subscribing without an error consumer would
                    // send failures to RxJavaPlugins.onError as OnErrorNotImplementedException.
                    @Override
                    public void accept(Throwable throwable) {
                        // 不处理错误
                    }
                }));
    }
}
