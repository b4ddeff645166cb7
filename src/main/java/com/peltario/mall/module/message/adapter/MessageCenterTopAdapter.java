/*
 * Binds pinned message-center entries to item_message_top_layout, showing a title, an icon
 * resource and an unread badge.
 */
package com.peltario.mall.module.message.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.tablayout.widget.MsgView;
import com.peltario.mall.R;
import com.peltario.mall.entity.MessageCenterBean;

import java.util.List;

import utils.BadgeUtils;

/**
 * 消息中心置顶列表adapter
 */
public class MessageCenterTopAdapter extends BaseQuickAdapter<MessageCenterBean.MessageCenterItem, BaseViewHolder> {

    public MessageCenterTopAdapter(@Nullable List<MessageCenterBean.MessageCenterItem> data) {
        super(R.layout.item_message_top_layout, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, MessageCenterBean.MessageCenterItem bean) {
        holder.setText(R.id.tv_title, bean.getTitle());
        // getImgUrl is passed to setImageResource, so it must hold a drawable resource id, not a
        // URL.
        holder.setImageResource(R.id.iv_pic, bean.getImgUrl());

        //未读消息展示
        MsgView msgView = holder.getView(R.id.rtv_msg_num);
        // Counts above zero go to BadgeUtils.setCountWithStyle. A count of zero or less hides the
        // badge as INVISIBLE, so the row's layout does not shift.
        if (bean.getMessageCount() > 0) {
            BadgeUtils.setCountWithStyle(msgView, bean.getMessageCount());
        } else {
            msgView.setVisibility(View.INVISIBLE);
        }
    }

}
