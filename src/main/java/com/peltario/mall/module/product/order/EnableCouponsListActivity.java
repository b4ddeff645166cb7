/*
 * Lists the coupons that can apply to an order being confirmed. initViews reads productId, count
 * and couponId from the intent and builds a list with no refresh or paging. requestData asks
 * CouponPresenter for the coupons matching productId and count. The presenter answers through
 * showCoupons, showEmpty or showLoadError, and choosing a row posts a CouponSelectedEvent with
 * that coupon and closes the screen.
 */
package com.peltario.mall.module.product.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.EnableCouponsEntity;
import com.peltario.mall.module.product.order.adapter.EnableCouponsListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import event.CouponSelectedEvent;
import mvp.InjectPresenter;
import order.CouponPresenter;
import order.CouponView;
import util.ToastUtils;

/**
 * 选择优惠券: the coupons usable for the goods and quantity of the order being confirmed
 * (FastConfirmOrderActivity opens it with productId, count and the chosen couponId). A tap hands
 * the coupon back as a CouponSelectedEvent and closes the list.
 */
@Route(path = "/enable/coupons")
public class EnableCouponsListActivity extends BaseBarActivity implements CouponView {
    @InjectPresenter
    public CouponPresenter presenter = new CouponPresenter(this);

    public String productId;
    public int count;
    public String couponId;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public EnableCouponsListAdapter adapter;
    public List<EnableCouponsEntity> couponList = new ArrayList<>();
    public View emptyView;

    @Override
    public void requestData() {
        presenter.loadCoupons(productId, count);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.page_product_list);
        setTitle(getString(R.string.mine_coupons_available));
        productId = getIntent().getStringExtra("productId");
        // Defaults to 1 when the caller passes no count.
        count = getIntent().getIntExtra("count", 1);
        couponId = getIntent().getStringExtra("couponId");
        refreshLayout = findView(R.id.refreshLayout);
        // With both gestures off, the list's contents come only from requestData.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EnableCouponsListAdapter(couponList, null, 0);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // The chosen coupon reaches the opener through EventBus, not through setResult.
                // finish runs right after the post.
                EventBus.getDefault().post(new CouponSelectedEvent(adapter.getData().get(position)));
                finish();
            }
        });
    }

    @Override
    public void showCoupons(List<EnableCouponsEntity> coupons) {
        adapter.setList(coupons);
    }

    @Override
    public void showLoadError() {
        // A load failure only shows a toast; the list keeps whatever it showed before.
        ToastUtils.show(getString(R.string.msg_net_error));
    }

    @Override
    public void showEmpty() {
        // The rows are cleared before the empty layout is shown. The empty view is inflated once
        // and reused.
        adapter.setList(new ArrayList<EnableCouponsEntity>());
        if (emptyView == null) {
            emptyView = LayoutInflater.from(this).inflate(R.layout.common_empty_layout, null);
            ((TextView) emptyView.findViewById(R.id.empty_msg)).setText(getString(R.string.no_record));
        }
        adapter.setEmptyView(emptyView);
    }
}
