/*
 * Binds balance records to rows and supports paged loading through LoadMoreModule. Amounts and
 * fees arrive as integer cents and are divided by 100 before PriceFormatter formats them, so 1250
 * becomes "12.5". Rows that carry a card number are treated as bank withdrawals, and their status
 * picks a suffix on the type label and a description line.
 */
package com.peltario.mall.module.mine.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.BalanceRecordBean;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.PriceFormatter;
import util.StringUtils;

public class BalanceRecordAdapter extends BaseQuickAdapter<BalanceRecordBean.BalanceRecordDataBean, BaseViewHolder> implements LoadMoreModule {


    public BalanceRecordAdapter(@Nullable List<BalanceRecordBean.BalanceRecordDataBean> data) {
        super(R.layout.item_balance_record_layout, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, BalanceRecordBean.BalanceRecordDataBean item) {
        // Status 0 or 4 with a card number shows the expected bank arrival note. Status -1 is
        // handled just below and overwrites this line with the failure reason, whether or not a
        // card number exists.
        if (!StringUtils.isEmpty(item.getCardNumber()) && (item.getStatus() == 4 || item.getStatus() == 0)) {
            holder.setVisible(R.id.tv_description, true);
            holder.setText(R.id.tv_description, "预计1-3工作日内到账至银行卡（" + item.getCardNumber() + "）");
        } else {
            holder.setGone(R.id.tv_description, true);
        }
        if (item.getStatus() == -1) {
            holder.setVisible(R.id.tv_description, true);
            holder.setText(R.id.tv_description, "失败原因：" + item.getReason());
        }
        // A zero fee hides the fee line instead of showing a zero amount.
        if (item.getServiceCharge() == 0) {
            holder.setGone(R.id.tv_service_charge, true);
        } else {
            holder.setVisible(R.id.tv_service_charge, true);
            holder.setText(R.id.tv_service_charge, "手续费" + PriceFormatter.format(String.valueOf(item.getServiceCharge() / 100.0f)));
        }
        holder.setText(R.id.tv_time, item.getCreateTime());
        String name = "";
        // Without a card number the type is shown bare. With one, status 0, -1 and 4 add success,
        // failure and under-review suffixes, and any other status adds nothing.
        if (!StringUtils.isEmpty(item.getCardNumber())) {
            if (item.getStatus() == 0) {
                name = item.getType() + " (提现成功)";
            } else if (item.getStatus() == -1) {
                name = item.getType() + " (提现失败)";
            } else if (item.getStatus() == 4) {
                name = item.getType() + " (审核中)";
            } else {
                name = item.getType();
            }
        } else {
            name = item.getType();
        }
        holder.setText(R.id.tv_type, name);
        holder.setText(R.id.tv_price, PriceFormatter.format(String.valueOf(item.getAmount() / 100.0f)));
    }
}
