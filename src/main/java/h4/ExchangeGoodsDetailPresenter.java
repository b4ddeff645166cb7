/*
 * Runs two independent requests: requestGoods loads a goods detail and exchange posts an exchange
 * order. Each runs on the IO thread, is handled on the main thread and is tracked in
 * compositeDisposable. A success calls the view only while it is attached. Any error shows the
 * throwable's message as a toast and makes no view callback.
 */
package h4;

import app.core.ApiClient;
import app.core.RequestParams;

import mvp.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import util.ToastUtils;

/**
 * 兑换商品详情 Presenter: loads one exchange goods item and exchanges it for 缘钻.
 */
public class ExchangeGoodsDetailPresenter extends BasePresenter<ExchangeGoodsDetailView> {

    public ExchangeGoodsDetailPresenter(ExchangeGoodsDetailView view) {
        super(view);
    }

    public void requestGoods(String goodsId) {
        compositeDisposable.add(ApiClient.getApiService().getExchangeGoodsDetail(goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    // The result is dropped when the view has gone.
                    if (getView() != null) {
                        view.onGoodsLoaded(entity);
                    }
                }, throwable -> ToastUtils.show(throwable.getMessage())));
    }

    /**
     * 商城积分兑换: goods id, address id and quantity, in the order ExchangeGoodsPopup hands them on.
     */
    public void exchange(String goodsId, String addressId, String quantity) {
        // The body carries goodsId and addressId as strings and quantity as a number.
        RequestParams params = new RequestParams();
        params.putString("goodsId", goodsId);
        params.putString("addressId", addressId);
        // quantity must be a decimal integer string. Otherwise parseInt throws here, before any
        // request is sent.
        params.putInt("quantity", Integer.parseInt(quantity));
        compositeDisposable.add(ApiClient.getApiService().createExchangeOrder(params.buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    if (getView() != null) {
                        // The reply entity is not read. Only the fact that the call succeeded
                        // reaches the view.
                        view.onExchangeSuccess();
                    }
                }, throwable -> ToastUtils.show(throwable.getMessage())));
    }
}
