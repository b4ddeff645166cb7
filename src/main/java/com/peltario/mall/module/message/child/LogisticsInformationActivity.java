/*
 * Lists the express-category messages through the inherited category paging and adds a second list
 * of courier steps on the same screen. Tapping a message row takes that row's bizParam as an order
 * id and asks ExpressPresenter for the order. The result replaces the courier list and makes it
 * visible, while a failure only shows a network-error toast. The two lists have separate adapters:
 * the inherited adapter holds messages, and courierAdapter holds the steps of the last order
 * loaded.
 */
package com.peltario.mall.module.message.child;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.CourierListBean;
import com.peltario.mall.entity.LogisticsInformationDetailBean;
import com.peltario.mall.entity.LogisticsInformationSubBean;
import com.peltario.mall.module.message.adapter.CourierListAdapter;
import com.peltario.mall.module.message.adapter.LogisticsInformationAdapter;

import java.util.ArrayList;
import java.util.List;

import mvp.InjectPresenter;

import t4.ExpressPresenter;
import t4.ExpressView;

import util.StringUtils;
import util.ToastUtils;

/**
 * 物流消息: the express messages of the message center (category 300). A tapped message whose
 * bizParam holds an order id shows that order's courier steps below the list.
 */
@Route(path = "/logistics/information")
public class LogisticsInformationActivity extends CategoryMessageListActivity implements ExpressView {

    public static final int CATEGORY_EXPRESS = 300;

    @InjectPresenter
    public ExpressPresenter expressPresenter = new ExpressPresenter(this);

    public RecyclerView courierList;
    public CourierListAdapter courierAdapter;

    /**
     * getCategory is first called from the base class's field initializer, before this class's own
     * fields are set, so it returns a constant.
     */
    @Override
    public int getCategory() {
        return CATEGORY_EXPRESS;
    }

    @Override
    public String getPageTitle() {
        return "物流消息";
    }

    @Override
    public int getContentLayout() {
        // Replaces the base layout with one that also holds the rv_courier list looked up in
        // initViews.
        return R.layout.activity_logistics_information;
    }

    @Override
    public BaseQuickAdapter<LogisticsInformationSubBean, BaseViewHolder> createAdapter(List<LogisticsInformationSubBean> items) {
        return new LogisticsInformationAdapter(items);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Runs first so that the inherited adapter, which gets the click listener below, is in
        // place.
        super.initViews(savedInstanceState);
        courierList = findView(R.id.rv_courier);
        courierList.setLayoutManager(new LinearLayoutManager(this));
        courierAdapter = new CourierListAdapter(new ArrayList<CourierListBean>());
        courierList.setAdapter(courierAdapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                String orderId = adapter.getData().get(position).getBizParam();
                // A message without an order id does nothing on tap.
                if (!StringUtils.isEmpty(orderId)) {
                    expressPresenter.loadExpress(orderId);
                }
            }
        });
    }

    @Override
    public void showExpress(LogisticsInformationDetailBean detail) {
        // A null step list becomes an empty one, so the previous order's steps are still cleared.
        courierAdapter.setList(detail.getList() == null ? new ArrayList<CourierListBean>() : detail.getList());
        courierList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onExpressFailed() {
        ToastUtils.show(getString(R.string.msg_net_error));
    }
}
