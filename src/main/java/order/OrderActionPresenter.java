/*
 * Drives actions on a single order: loading its detail, and confirming, deleting or cancelling it
 * by id. Each call runs on the io scheduler, delivers on the main thread and is kept in
 * disposables. A successful response becomes one view callback when getView() is not null, and
 * every failure is ignored without a callback.
 */
package order;

import app.core.ApiClient;
import app.core.RequestParams;

import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.OrderDetailEntity;

import mvp.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 订单动作 Presenter
 */
public class OrderActionPresenter extends BasePresenter<OrderActionView> {

    public OrderActionPresenter(OrderActionView view) {
        super(view);
    }

    /**
     * Loads the detail for orderId, and the entity reaches showOrderDetail unchanged.
     */
    public void loadOrderDetail(String orderId) {
        disposables.add(ApiClient.getApiService().getOrderDetail(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OrderDetailEntity>() {
                    @Override
                    public void accept(OrderDetailEntity entity) {
                        onOrderDetail(entity);
                    }
                }, new Consumer<Throwable>() {
                    // A failed detail load reaches no view callback, so the screen receives
                    // neither the detail nor an error.
                    @Override
                    public void accept(Throwable e) {

                    }
                }));
    }

    /**
     * Success does not inspect the returned BaseEntity; any response that arrives without an error
     * is reported as showConfirmSuccess.
     */
    public void confirmOrder(String orderId) {
        disposables.add(ApiClient.getApiService().confirmOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity entity) {
                        onOrderConfirmed(entity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {

                    }
                }));
    }

    /**
     * A delete is reported through showDeleteSuccess whatever the response contains.
     */
    public void deleteOrder(String orderId) {
        disposables.add(ApiClient.getApiService().deleteOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity entity) {
                        onOrderDeleted(entity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {

                    }
                }));
    }

    /**
     * Sends orderId twice, once as the path argument to updateOrder and once in the body next to
     * reason; a failed cancel makes no callback.
     */
    public void cancelOrder(String orderId, String reason) {
        RequestParams params = new RequestParams();
        params.putString("orderId", orderId);
        params.putString("reason", reason);
        disposables.add(ApiClient.getApiService().updateOrder(orderId, params.buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity entity) {
                        onReasonSubmitted(entity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {

                    }
                }));
    }

    /**
     * Only this handler passes response data on to the view; the other three ignore their
     * BaseEntity and just report success.
     */
    private void onOrderDetail(OrderDetailEntity information) {
        if (getView() != null) {
            getView().showOrderDetail(information);
        }
    }

    private void onOrderConfirmed(BaseEntity information) {
        if (getView() != null) {
            getView().showConfirmSuccess();
        }
    }

    private void onOrderDeleted(BaseEntity information) {
        if (getView() != null) {
            getView().showDeleteSuccess();
        }
    }

    private void onReasonSubmitted(BaseEntity information) {
        if (getView() != null) {
            getView().showCancelSuccess();
        }
    }

    @Override
    public void onDestroy() {

    }
}
