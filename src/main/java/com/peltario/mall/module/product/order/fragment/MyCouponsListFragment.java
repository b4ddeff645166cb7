/*
 * Shows one status tab of the user's coupons. initViews reads the status argument and wires
 * pull-to-refresh. The first load and every pull both call CouponPresenter.refreshCoupons with
 * that status. The presenter answers through the CouponView callbacks. Each callback first stops
 * any running refresh, then fills the list, shows the empty view or toasts a network error.
 */
package com.peltario.mall.module.product.order.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltario.mall.R;
import com.peltario.mall.entity.EnableCouponsEntity;
import com.peltario.mall.framework.module.BaseFragment;
import com.peltario.mall.module.product.order.adapter.MyCouponsListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import mvp.InjectPresenter;
import order.CouponPresenter;
import order.CouponView;
import util.ToastUtils;

/**
 * 我的优惠券 list of one tab of MyCouponsListActivity: status "0" available, "1" used.
 */
public class MyCouponsListFragment extends BaseFragment implements CouponView {
    public static final String ARG_STATUS = "status";

    /**
     * Built with this fragment as its view, so the presenter's results come back to the callbacks
     * below.
     */
    @InjectPresenter
    public CouponPresenter presenter = new CouponPresenter(this);

    public String status;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public MyCouponsListAdapter adapter;
    public List<EnableCouponsEntity> couponList = new ArrayList<>();
    public View emptyView;

    /**
     * The status is kept in the arguments bundle, which Android restores when it recreates the
     * fragment; initViews reads it back from there.
     */
    public static MyCouponsListFragment newInstance(String status) {
        MyCouponsListFragment fragment = new MyCouponsListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_product_list;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Falls back to "0" when there are no arguments or no status key.
        status = getArguments() == null ? "0" : getArguments().getString(ARG_STATUS, "0");
        refreshLayout = findView(R.id.refreshLayout);
        // Coupons arrive as one list, so only pull-to-refresh is enabled.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> presenter.refreshCoupons(status));
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        // An item height of 0 keeps the row layout's own height.
        adapter = new MyCouponsListAdapter(couponList, 0);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        presenter.refreshCoupons(status);
    }

    @Override
    public void showCoupons(List<EnableCouponsEntity> coupons) {
        finishRefresh();
        // setList swaps in the new list as the adapter's rows.
        adapter.setList(coupons);
    }

    @Override
    public void showLoadError() {
        finishRefresh();
        ToastUtils.show(getString(R.string.msg_net_error));
    }

    @Override
    public void showEmpty() {
        finishRefresh();
        // The rows are cleared before the empty view is set, since the adapter shows that view
        // only while it holds no data.
        adapter.setList(new ArrayList<EnableCouponsEntity>());
        // Inflated once, on the first empty result, and reused after that.
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getHostActivity()).inflate(R.layout.common_empty_layout, null);
            ((TextView) emptyView.findViewById(R.id.empty_msg)).setText(getString(R.string.no_record));
        }
        adapter.setEmptyView(emptyView);
    }

    public void finishRefresh() {
        // The isRefreshing check leaves the layout alone when the load did not start from a pull,
        // as with loadData.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }
}
