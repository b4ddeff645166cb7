/*
 * Fetches the courier tracking steps of one order by its id, on the io scheduler, and hands them
 * to ExpressView on the main thread. The subscription is added to compositeDisposable. The success
 * and failure callbacks each check getView() first.
 */
package t4;

import com.peltario.mall.entity.LogisticsInformationDetailBean;

import app.core.ApiClient;

import mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 物流详情: the courier's tracking steps of one order from /express.
 */
public class ExpressPresenter extends BasePresenter<ExpressView> {

    public ExpressPresenter(ExpressView view) {
        super(view);
    }

    public void loadExpress(String orderId) {
        compositeDisposable.add(ApiClient.getApiService().getExpressInfo(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LogisticsInformationDetailBean>() {
                    @Override
                    public void accept(LogisticsInformationDetailBean detail) {
                        if (getView() != null) {
                            getView().showExpress(detail);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The throwable is dropped; only the fact of failure reaches the view.
                        if (getView() != null) {
                            getView().onExpressFailed();
                        }
                    }
                }));
    }
}
