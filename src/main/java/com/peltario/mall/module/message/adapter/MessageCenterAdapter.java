/*
 * Binds message-center entries to item_message_center_layout in one of two modes chosen by
 * jumpUrl. A chat-room row is built from the entry's ImJoinGroupListEntity, using its colour,
 * latest message time, do-not-disturb flag and @-mention flag. Any other row shows an icon
 * resource, a date and an unread badge, and hides the chat-only views. Each branch sets the
 * picture, letter avatar, do-not-disturb icon and badge itself, because rows are recycled between
 * the two modes.
 */
package com.peltario.mall.module.message.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.tablayout.widget.MsgView;
import com.peltario.mall.R;
import com.peltario.mall.entity.MessageCenterBean;

import java.util.List;

import utils.BadgeUtils;
import util.DateFormatter;
import util.StringUtils;

/**
 * 消息中心列表adapter
 */
public class MessageCenterAdapter extends BaseQuickAdapter<MessageCenterBean.MessageCenterItem, BaseViewHolder> {

    public MessageCenterAdapter(@Nullable List<MessageCenterBean.MessageCenterItem> data) {
        super(R.layout.item_message_center_layout, data);
        // view_cutoff_rule is registered for child clicks, while convert hides it on every row.
        addChildClickViewIds(R.id.view_cutoff_rule);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, MessageCenterBean.MessageCenterItem bean) {
        holder.setText(R.id.tv_title, bean.getTitle());
        // Only an entry titled exactly 在线客服 shows the online-customer-service label; the else
        // branch removes it for all other entries.
        if ("在线客服".equals(bean.getTitle())) {
            holder.setVisible(R.id.tv_online_customer_service, true);
        } else {
            holder.setGone(R.id.tv_online_customer_service, true);
        }
        holder.setGone(R.id.view_cutoff_rule, true);
        // Every call to getImJoinGroupListEntity() in this branch requires that object to be
        // non-null for chat-room entries.
        if ("/chat/room".equals(bean.getJumpUrl())) {//IM聊天室，需特殊处理

            holder.setText(R.id.tv_time, DateFormatter.format(bean.getImJoinGroupListEntity().getLatestMsgTime(), "HH:mm"));
            holder.setVisible(R.id.iv_vip, true);
            holder.setVisible(R.id.tv_vip, true);
            holder.setVisible(R.id.iv_pic, false);

            String bgcolor = bean.getImJoinGroupListEntity().getBgcolor();
            // The colour string is used only when it is non-empty and exactly six characters long,
            // prefixed with #, so "FF8800" becomes #FF8800; anything else falls back to the fixed
            // int -15074675. Six characters that are not hex make Color.parseColor throw
            // IllegalArgumentException.
            holder.setBackgroundColor(R.id.iv_vip, StringUtils.isEmpty(bgcolor) ? -15074675 : bgcolor.length() != 6 ? -15074675 : Color.parseColor("#" + bgcolor));

            String title = bean.getTitle();
            // The avatar letter is the title's first character, so "Support" shows "S"; an empty
            // title shows nothing.
            holder.setText(R.id.tv_vip, StringUtils.isEmpty(title) ? "" : title.substring(0, 1));

            MsgView msgView = holder.getView(R.id.rtv_msg_num);

            if (bean.getMessageCount() > 0) {
                //免打扰的群角标传0
                if (bean.getImJoinGroupListEntity().getDoNotDisturb() == 1) {
                    BadgeUtils.setCount(msgView, 0);
                } else {
                    BadgeUtils.setCount(msgView, bean.getMessageCount());
                }
            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the layout.
                msgView.setVisibility(View.INVISIBLE);
            }

            String chatContent = bean.getMessage();
            TextView textView = holder.getView(R.id.tv_content);

            if (bean.getImJoinGroupListEntity().isHasReminderMsgUnRead()) {
                String fromNickName = "[有人@我]" + bean.getMessage();
                SpannableString spannableString = new SpannableString(fromNickName);
                // The span covers indices 0 to 6, which are exactly the six characters of the
                // [有人@我] prefix, so only the prefix is coloured and the message after it keeps the
                // default colour.
                spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_F19149)), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            } else {
                textView.setText(chatContent);
            }

            boolean ignoreGroup = bean.getImJoinGroupListEntity().getDoNotDisturb() == 1;
            if (ignoreGroup) {//消息免打扰
                holder.setVisible(R.id.iv_do_not_disturb, true);
            } else {
                holder.setVisible(R.id.iv_do_not_disturb, false);
            }
        } else {
            holder.setVisible(R.id.iv_do_not_disturb, false);
            holder.setText(R.id.tv_content, bean.getMessage());
            holder.setText(R.id.tv_time, bean.getDate());
            holder.setVisible(R.id.iv_pic, true);
            holder.setGone(R.id.iv_vip, true);
            holder.setGone(R.id.tv_vip, true);
            holder.setImageResource(R.id.iv_pic, bean.getImgUrl());
            MsgView msgView = holder.getView(R.id.rtv_msg_num);
            if (bean.getMessageCount() > 0) {
                BadgeUtils.setCount(msgView, bean.getMessageCount());
            } else {
                msgView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
