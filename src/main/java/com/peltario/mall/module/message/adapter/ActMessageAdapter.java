/*
 * Binds announcement messages to rows of item_act_message_layout, one LogisticsInformationSubBean
 * per row. It implements LoadMoreModule so the list can page through the library's load-more
 * support. convert fills in the title, time and content, then sets the unread marker from isRead.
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

/**
 * 宣传公告
 */
public class ActMessageAdapter extends BaseQuickAdapter<LogisticsInformationSubBean, BaseViewHolder> implements LoadMoreModule {

    public ActMessageAdapter(@Nullable List<LogisticsInformationSubBean> data) {
        super(R.layout.item_act_message_layout, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, LogisticsInformationSubBean bean) {
        holder.setText(R.id.order_information_title, bean.getTitle());
        holder.setText(R.id.order_information_time, bean.getCreateTime());
        holder.setText(R.id.order_information_content, bean.getContent());
        // Both branches set the marker's visibility because rows are recycled: a read row removes
        // it with GONE, and an unread row shows it.
        if (bean.isRead()) {
            holder.setGone(R.id.unread_tx, true);
        } else {
            holder.setVisible(R.id.unread_tx, true);
        }
    }
}
