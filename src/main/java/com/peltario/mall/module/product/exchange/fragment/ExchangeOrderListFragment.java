/*
 * One status tab of the prize order list, paging orders through the presenter. initViews reads the
 * status argument and builds the refresh layout and adapter. It routes both load-more and the
 * confirm-receipt button to the presenter, while loadData and refresh request the first page. The
 * presenter answers through the view callbacks, which replace or append rows, show the empty
 * layout and settle the refresh and load-more states. A confirmed receipt is announced with an
 * OrderStatusChangeEvent, and this tab does not reload its own list at that point.
 */
package com.peltario.mall.module.product.exchange.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarFragment;
import com.peltario.mall.entity.ExchangeOrderListBean;
import com.peltario.mall.module.product.exchange.adapter.ExchangeOrderListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;

import app.address.ExchangeOrderListPresenter;
import app.address.ExchangeOrderListView;

import event.OrderStatusChangeEvent;

import java.util.ArrayList;
import java.util.List;

import mvp.InjectPresenter;

import util.ToastUtils;

/**
 * One tab of the prize order list (ExchangeOrderActivity): the orders of one status, or all of
 * them when the status is null.
 */
public class ExchangeOrderListFragment extends BaseBarFragment implements ExchangeOrderListView {

    @InjectPresenter
    public ExchangeOrderListPresenter presenter = new ExchangeOrderListPresenter(this);

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ExchangeOrderListAdapter adapter;
    public List<ExchangeOrderListBean> orders = new ArrayList<>();

    /**
     * null for all orders, "1" to ship, "2" to receive, "3" completed.
     */
    public String status;

    /**
     * The status travels in the fragment arguments, so it is restored when the system re-creates
     * the fragment; initViews reads it back.
     */
    public static ExchangeOrderListFragment newInstance(String status) {
        ExchangeOrderListFragment fragment = new ExchangeOrderListFragment();
        Bundle args = new Bundle();
        args.putString("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_list_swipe_refresh;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setBarVisible(false);
        status = getArguments().getString("status");
        refreshLayout = findView(R.id.smartRefreshLayout);
        // The refresh layout's own load-more is off because paging runs through the adapter's
        // load-more module.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener((@NonNull RefreshLayout layout) -> refresh());
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        adapter = new ExchangeOrderListAdapter(orders);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_confirm_receipt) {
                // this.adapter is the field, since the lambda parameter named adapter shadows it.
                // The id of the order at the tapped position goes to the presenter.
                presenter.confirmOrder(this.adapter.getData().get(position).getId());
            }
        });
        // true tells the presenter to fetch the next page for the same status, not the first.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> presenter.loadOrders(true, status));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        presenter.loadOrders(false, status);
    }

    /**
     * Reloads the first page. Before the views exist the first load is still to come.
     */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        presenter.loadOrders(false, status);
    }

    @Override
    public void showOrders(List<ExchangeOrderListBean> orders, boolean isLoadMore) {
        // A load-more page is appended to the rows already shown; a first page replaces them.
        if (isLoadMore) {
            adapter.addData(orders);
        } else {
            adapter.setList(orders);
        }
    }

    @Override
    public void showNoOrders() {
        // The rows are cleared before the empty layout is set, so a refresh that finds nothing
        // removes stale orders. loadMoreEnd(true) hides the end-of-list footer under the empty
        // layout.
        adapter.setList(new ArrayList<>());
        adapter.setEmptyView(R.layout.layout_empty_list);
        adapter.getLoadMoreModule().loadMoreEnd(true);
    }

    @Override
    public void finishRefresh() {
        // refreshLayout is null before initViews, and finishRefresh is called only while a pull
        // refresh is running.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onLoadMoreComplete() {
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void onLoadMoreEnd() {
        adapter.getLoadMoreModule().loadMoreEnd();
    }

    @Override
    public void onLoadFailed() {
        // The load-more footer switches to its failed state instead of ending, so paging is not
        // closed off by one failed page.
        adapter.getLoadMoreModule().loadMoreFail();
    }

    /**
     * The activity reloads the lists whose orders change status.
     */
    @Override
    public void onOrderConfirmed(String orderId) {
        ToastUtils.show("确认收货成功");
        EventBus.getDefault().post(new OrderStatusChangeEvent());
    }
}
