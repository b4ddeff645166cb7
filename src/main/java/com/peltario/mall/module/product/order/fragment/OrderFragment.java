/*
 * Shows one order-status tab and lets the user act on each order. The first page comes from
 * OrderListPresenter.loadOrders(false, type), both in loadData and on a pull. Further pages come
 * from the adapter's load-more module with loadOrders(true, type). The presenter reports back
 * through the OrderListView callbacks: showOrders replaces or appends rows, and showNoOrders,
 * showNoMoreOrders and showLoadFailed update the list state. Row taps open the order detail
 * through ARouter, and row buttons are dispatched by view id in onOrderAction. Confirm, delete and
 * cancel results are only posted on EventBus; rows leave the list when setCount is called.
 */
package com.peltario.mall.module.product.order.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.peltario.mall.R;
import com.peltario.mall.entity.MyOrderListSubEntity;
import com.peltario.mall.framework.module.BaseFragment;
import com.peltario.mall.module.product.order.adapter.OrderAdapter;
import com.peltario.mall.popup.CancelOrderPopup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import event.OrderStatusEvent;
import mvp.InjectPresenter;
import order.OrderListPresenter;
import order.OrderListView;
import util.ToastUtils;

/**
 * 我的订单 list of one status tab of OrderActivity ("" all, "0" unpaid, "50" unshipped,
 * "80" unreceived, "100" done). A change made here is posted as an OrderStatusEvent carrying the
 * order id, so that OrderActivity brings the other tabs up to date: 1 deleted, 3 cancelled,
 * 4 confirmed.
 */
public class OrderFragment extends BaseFragment implements OrderListView {
    public static final String ARG_TYPE = "type";

    /**
     * Built with this fragment as its view, so loads and order actions report back to the
     * callbacks below.
     */
    @InjectPresenter
    public OrderListPresenter presenter = new OrderListPresenter(this);

    public String type;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public OrderAdapter adapter;
    public List<MyOrderListSubEntity> orderList = new ArrayList<>();
    public View emptyView;

    public static OrderFragment newInstance(String type) {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_product_list;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // With no arguments, or no type key, the tab uses "" as its type.
        type = getArguments() == null ? "" : getArguments().getString(ARG_TYPE, "");
        refreshLayout = findView(R.id.refreshLayout);
        // Paging is left to the adapter's load-more module, so the refresh layout only handles
        // pull-to-refresh.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> refresh());
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        adapter = new OrderAdapter(orderList);
        recyclerView.setAdapter(adapter);
        // Passing true asks for the next page; it comes back through showOrders with isLoadMore
        // true and is appended.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> presenter.loadOrders(true, type));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // The position indexes the adapter's current data, which reflects any rows
                // setCount has already removed.
                openDetail(adapter.getData().get(position));
            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                // The tapped child's view id picks the action in onOrderAction.
                onOrderAction(view.getId(), adapter.getData().get(position));
            }
        });
    }

    @Override
    public void loadData() {
        presenter.loadOrders(false, type);
    }

    /**
     * Reloads the first page; does nothing before the list exists (the tab loads on creation).
     */
    public void refresh() {
        // adapter is set in initViews, so a null adapter means the views are not built yet.
        if (adapter != null) {
            presenter.loadOrders(false, type);
        }
    }

    /**
     * Takes the order with this id out of the list (it left this tab's status).
     */
    public void setCount(String orderId) {
        if (adapter == null) {
            return;
        }
        // The scan stops at the first matching id, so only one row is removed per call. An id that
        // is not in the list removes nothing, but the empty check below still runs.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getOrderId().equals(orderId)) {
                adapter.removeAt(i);
                break;
            }
        }
        // Removing the last row switches the tab to the empty view.
        if (adapter.getData().size() == 0) {
            showNoOrders();
        }
    }

    /**
     * The buttons OrderAdapter shows per status: unpaid rows pay (btn_pay_want_order) or cancel
     * (tv_got_it); done and handling rows delete (tv_cancel_order); unreceived rows buy again
     * (tv_re_buy) or look up the delivery in the order detail (tv_check_logistics).
     */
    public final void onOrderAction(int viewId, MyOrderListSubEntity order) {
        if (viewId == R.id.btn_pay_want_order) {
            ARouter.getInstance().build("/select/pay/type")
                    .withString("goodsId", order.getGoodsId())
                    .withString("orderId", order.getOrderId())
                    .withInt("orderAmount", order.getShouldPayAmount() / 100)
                    .navigation();
        } else if (viewId == R.id.tv_got_it) {
            // The popup hands back the chosen reason; the cancel result returns through
            // onOrderCancelled.
            new CancelOrderPopup(getHostActivity(), reason -> presenter.cancelOrder(order.getOrderId(), reason))
                    .setPopupGravity(Gravity.BOTTOM)
                    .showPopupWindow();
        } else if (viewId == R.id.tv_cancel_order) {
            // The delete result returns through onOrderDeleted.
            presenter.deleteOrder(order.getOrderId());
        } else if (viewId == R.id.tv_re_buy) {
            ARouter.getInstance().build("/product/detail")
                    .withString("productId", order.getGoodsId())
                    .navigation();
        } else if (viewId == R.id.tv_check_logistics) {
            // Delivery is shown on the order detail page, so this opens the same page as a row
            // tap.
            openDetail(order);
        }
    }

    public final void openDetail(MyOrderListSubEntity order) {
        ARouter.getInstance().build("/order/detail")
                .withString("orderId", order.getOrderId())
                .navigation();
    }

    @Override
    public void showOrders(List<MyOrderListSubEntity> orders, boolean isLoadMore) {
        // A load-more page is appended to the rows; a first page replaces them.
        if (isLoadMore) {
            adapter.addData(orders);
        } else {
            adapter.setList(orders);
        }
    }

    @Override
    public void showNoOrders() {
        // The rows are cleared first, because the empty view only shows while the adapter has no
        // data.
        adapter.setList(new ArrayList<MyOrderListSubEntity>());
        // Inflated once, on the first empty result, and reused after that.
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostActivity()).inflate(R.layout.common_empty_layout, null);
            ((TextView) emptyView.findViewById(R.id.empty_msg)).setText(getString(R.string.no_record));
        }
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void showNoMoreOrders() {
        // Tells the load-more module that the last page has been reached.
        adapter.getLoadMoreModule().loadMoreEnd();
    }

    @Override
    public void finishRefresh() {
        // The isRefreshing check leaves the layout alone when the load came from loadData or load
        // more rather than a pull.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void finishLoadMore() {
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void showLoadFailed() {
        ToastUtils.show(getString(R.string.msg_net_error));
        // Marks the pending load-more as failed as well as toasting, so the module does not stay
        // in its loading state.
        adapter.getLoadMoreModule().loadMoreFail();
    }

    @Override
    public void onOrderConfirmed(String orderId) {
        // The row is not touched here; it leaves this list only if setCount is later called with
        // this id.
        EventBus.getDefault().post(new OrderStatusEvent(orderId, 4));
    }

    @Override
    public void onOrderDeleted(String orderId) {
        EventBus.getDefault().post(new OrderStatusEvent(orderId, 1));
    }

    @Override
    public void onOrderCancelled(String orderId) {
        EventBus.getDefault().post(new OrderStatusEvent(orderId, 3));
    }
}
