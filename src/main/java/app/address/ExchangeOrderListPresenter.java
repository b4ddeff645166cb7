/*
 * Loads the user's prize orders page by page and confirms receipt of one. loadOrders keeps the
 * page in pageNumber, moving it before each request and back when a further page fails.
 * onOrdersLoaded turns each answer into the view's list, empty or end-of-list state. Both requests
 * run on the io scheduler, are delivered on the main thread and are kept in compositeDisposable;
 * answers are dropped once getView() is null.
 */
package app.address;

import app.core.ApiClient;

import com.peltario.mall.entity.ExchangeOrderDataBean;

import mvp.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import util.ToastUtils;

/**
 * 奖品订单列表 Presenter: my prize orders (/personal/draworders) by status, and confirming receipt.
 */
public class ExchangeOrderListPresenter extends BasePresenter<ExchangeOrderListView> {

    public static final int PAGE_SIZE = 10;

    public int pageNumber = 1;

    public ExchangeOrderListPresenter(ExchangeOrderListView view) {
        super(view);
    }

    /**
     * status null lists every order; "1" to ship, "2" to receive, "3" completed.
     */
    public void loadOrders(boolean isLoadMore, String status) {
        if (isLoadMore) {
            // Advanced before the request so it names the page to fetch; the error handler undoes
            // it, so a failed page 2 leaves pageNumber at 1 and the next load more asks for page 2
            // again.
            pageNumber++;
        } else {
            pageNumber = 1;
        }
        compositeDisposable.add(ApiClient.getApiService().getExchangeOrders(pageNumber, PAGE_SIZE, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> onOrdersLoaded(entity, isLoadMore), throwable -> {
                    if (isLoadMore && pageNumber > 1) {
                        pageNumber--;
                    }
                    if (getView() != null) {
                        view.finishRefresh();
                        view.onLoadFailed();
                    }
                }));
    }

    private void onOrdersLoaded(ExchangeOrderDataBean entity, boolean isLoadMore) {
        if (getView() == null) {
            return;
        }
        view.finishRefresh();
        // Only an empty first page shows the empty state; an empty further page goes to showOrders
        // and then onLoadMoreEnd, since 0 is below PAGE_SIZE.
        if (!isLoadMore && entity.getContent().size() == 0) {
            view.showNoOrders();
            return;
        }
        view.showOrders(entity.getContent(), isLoadMore);
        // A page shorter than the page size is the last one.
        if (entity.getContent().size() < PAGE_SIZE) {
            view.onLoadMoreEnd();
        } else {
            view.onLoadMoreComplete();
        }
    }

    /**
     * 确认收货
     */
    public void confirmOrder(String orderId) {
        compositeDisposable.add(ApiClient.getApiService().confirmDrawOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    if (getView() != null) {
                        view.onOrderConfirmed(orderId);
                    }
                }, throwable -> ToastUtils.show(throwable.getMessage())));
    }
}
