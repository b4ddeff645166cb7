/*
 * Binds system messages to message_sysmsg_layout with load-more paging, showing the title, time,
 * content, an unread marker and a check button.
 */
package com.peltario.mall.module.message.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.LogisticsInformationSubBean;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.StringUtils;

/**
 * 系统消息
 */
public class SystemMessageAdapter extends BaseQuickAdapter<LogisticsInformationSubBean, BaseViewHolder> implements LoadMoreModule {

    public SystemMessageAdapter(@Nullable List<LogisticsInformationSubBean> data) {
        super(R.layout.message_sysmsg_layout, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, LogisticsInformationSubBean bean) {
        holder.setText(R.id.order_information_title, bean.getTitle());
        holder.setText(R.id.order_information_time, bean.getCreateTime());
        holder.setText(R.id.order_information_content, bean.getContent());
        // Read rows drop the marker with GONE and unread rows show it; both branches are set
        // because rows are recycled.
        if (bean.isRead()) {
            holder.setGone(R.id.unread_tx, true);
        } else {
            holder.setVisible(R.id.unread_tx, true);
        }

        // When StringUtils.isEmpty reports bizParam as empty, the check button is removed from the
        // layout with GONE; otherwise it is shown.
        if (StringUtils.isEmpty(bean.getBizParam())) {
            holder.setGone(R.id.check_btn, true);
        } else {
            holder.setVisible(R.id.check_btn, true);
        }
    }
}
