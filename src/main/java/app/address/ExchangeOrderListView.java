package app.address;

import com.peltario.mall.entity.ExchangeOrderListBean;

import java.util.List;

import mvp.BaseView;

/**
 * 奖品订单列表
 */
public interface ExchangeOrderListView extends BaseView {

    /**
     * isLoadMore is true when the orders are a further page to append.
     */
    void showOrders(List<ExchangeOrderListBean> orders, boolean isLoadMore);

    void showNoOrders();

    void finishRefresh();

    void onLoadMoreComplete();

    void onLoadMoreEnd();

    void onLoadFailed();

    void onOrderConfirmed(String orderId);
}
