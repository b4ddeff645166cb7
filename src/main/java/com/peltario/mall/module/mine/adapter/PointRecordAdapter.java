package com.peltario.mall.module.mine.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.PointRecordBean;

import java.util.List;

import util.PriceFormatter;

/**
 * 缘钻 ledger rows, in the balance record row layout: the kind of change, the signed amount and
 * the time. The description and fee lines are not used here.
 */
public class PointRecordAdapter extends BaseQuickAdapter<PointRecordBean.PointRecordDataBean, BaseViewHolder> implements LoadMoreModule {

    public PointRecordAdapter(@Nullable List<PointRecordBean.PointRecordDataBean> data) {
        super(R.layout.item_balance_record_layout, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, PointRecordBean.PointRecordDataBean item) {
        holder.setGone(R.id.tv_description, true);
        holder.setGone(R.id.tv_service_charge, true);
        holder.setText(R.id.tv_type, item.getType());
        holder.setText(R.id.tv_price, PriceFormatter.format(item.getAmount()));
        holder.setText(R.id.tv_time, item.getCreateTime());
    }
}
