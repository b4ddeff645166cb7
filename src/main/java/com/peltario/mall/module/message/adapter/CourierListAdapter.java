/*
 * Binds courier tracking entries to item_courier_layout, showing each status and time and drawing
 * a connector line under every row except the last.
 */
package com.peltario.mall.module.message.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.CourierListBean;

import java.util.List;

/**
 * 快递列表
 */
public class CourierListAdapter extends BaseQuickAdapter<CourierListBean, BaseViewHolder> {

    public CourierListAdapter(@Nullable List<CourierListBean> data) {
        super(R.layout.item_courier_layout, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, CourierListBean item) {
        item.getStatus();
        helper.setText(R.id.item_refund_status, item.getStatus());
        helper.setText(R.id.tv_time, item.getTime());
        // The line stays visible while the row is not the final item; with 5 items, only position
        // 4 equals 5 - 1, so only that row's line turns invisible.
        helper.setVisible(R.id.item_refund_line, helper.getAdapterPosition() != getItemCount() - 1);
    }
}
