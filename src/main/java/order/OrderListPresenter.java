/*
 * Pages through an order list ten items at a time and runs confirm, delete and cancel on single
 * orders. pageNumber is the only shared state. loadOrders resets or advances it before each
 * request, a failed load steps it back, and every callback uses the page captured for its own
 * request. On success the row actions hand the orderId back to the view, and they ignore failures.
 */
package order;

import android.text.format.DateUtils;

import app.core.ApiClient;
import app.core.RequestParams;

import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.MyOrderListEntity;

import mvp.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 订单列表 Presenter
 */
public class OrderListPresenter extends BasePresenter<OrderListView> {

    /**
     * Holds the page most recently requested, set to 1 by a refresh; it is advanced before the
     * response arrives, so during a load it already holds the new page.
     */
    public int pageNumber;

    public OrderListPresenter(OrderListView view) {
        super(view);
    }

    /**
     * Example: a refresh sets page 1, then two load-mores request pages 2 and 3; if page 3 fails
     * the counter drops back to 2, so the next load-more asks for page 3 again.
     */
    public void loadOrders(boolean isLoadMore, String type) {
        if (!isLoadMore) {
            pageNumber = 1;
        } else {
            pageNumber++;
        }
        // Captured so the callbacks judge this request's own page, even if another loadOrders call
        // changes pageNumber before the response arrives.
        final int requestedPage = pageNumber;
        disposables.add(ApiClient.getApiService().getMyOrders(requestedPage, 10, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MyOrderListEntity>() {
                    @Override
                    public void accept(MyOrderListEntity entity) {
                        if (getView() != null) {
                            // An empty first page shows the empty state, while an empty later page
                            // goes to showOrders with no items.
                            if (entity.getContent().size() == 0 && requestedPage == 1) {
                                view.showNoOrders();
                            } else {
                                long now = System.currentTimeMillis();
                                for (int i = 0; i < entity.getContent().size(); i++) {
                                    // Turns the relative closeAfterSeconds into an absolute
                                    // deadline from one shared now; for example, 900 seconds gives
                                    // now + 900000 ms, so every row in the page counts from the
                                    // same instant.
                                    entity.getContent().get(i).setEndTimeStamp(now + entity.getContent().get(i).getCloseAfterSeconds() * DateUtils.SECOND_IN_MILLIS);
                                }
                                view.showOrders(entity.getContent(), isLoadMore);
                            }
                            // This is decided by the requested page, not isLoadMore, so a refresh
                            // always finishes as a refresh.
                            if (requestedPage > 1) {
                                view.finishLoadMore();
                            } else {
                                view.finishRefresh();
                            }
                            // Any page with fewer than ten items, including an empty first page,
                            // also marks the list as having no more orders.
                            if (entity.getContent().size() < 10) {
                                view.showNoMoreOrders();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().showLoadFailed();
                            if (requestedPage > 1) {
                                getView().finishLoadMore();
                            } else {
                                getView().finishRefresh();
                            }
                        }
                        // Steps back the shared counter rather than requestedPage, and never below
                        // 1, so a failed refresh leaves page 1 in place.
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                    }
                }));
    }


    public void confirmOrder(String orderId) {
        disposables.add(ApiClient.getApiService().confirmOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity entity) {
                        // Passes the orderId from the call, not anything from the response, so the
                        // view learns which order the result belongs to.
                        onConfirmResult(orderId, entity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    public void deleteOrder(String orderId) {
        disposables.add(ApiClient.getApiService().deleteOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity entity) {
                        onDeleteResult(orderId, entity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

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
                        onCancelResult(orderId, entity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    private void onConfirmResult(String orderId, BaseEntity entity) {
        if (getView() != null) {
            getView().onOrderConfirmed(orderId);
        }
    }

    private void onDeleteResult(String orderId, BaseEntity entity) {
        if (getView() != null) {
            getView().onOrderDeleted(orderId);
        }
    }

    private void onCancelResult(String orderId, BaseEntity entity) {
        if (getView() != null) {
            getView().onOrderCancelled(orderId);
        }
    }

    @Override
    public void onDestroy() {

    }
}
