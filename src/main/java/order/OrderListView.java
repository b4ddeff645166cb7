package order;

import com.peltario.mall.entity.MyOrderListSubEntity;

import java.util.List;

import mvp.BaseView;

/**
 * 订单列表 view
 */
public interface OrderListView extends BaseView {

    /**
     * isLoadMore appends the page instead of replacing the list.
     */
    void showOrders(List<MyOrderListSubEntity> orders, boolean isLoadMore);

    /**
     * The first page came back empty.
     */
    void showNoOrders();

    /**
     * A page came back shorter than the page size.
     */
    void showNoMoreOrders();

    void finishRefresh();

    void finishLoadMore();

    void showLoadFailed();

    void onOrderConfirmed(String orderId);

    void onOrderDeleted(String orderId);

    void onOrderCancelled(String orderId);
}
