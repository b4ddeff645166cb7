/*
 * Binds paged rows of received packets, each showing the sender nickname, a packet-type label with
 * a matching background, the receive date and the amount with the chat_packet_number suffix.
 */
package com.peltario.mall.module.chat.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.ReceivePackageHistoryEntity;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.DateFormatter;

public class ReceivePackageHistoryAdapter extends BaseQuickAdapter<ReceivePackageHistoryEntity.SubReceivePackageHistoryEntity, BaseViewHolder> implements LoadMoreModule {

    public ReceivePackageHistoryAdapter(@Nullable List<ReceivePackageHistoryEntity.SubReceivePackageHistoryEntity> data) {
        super(R.layout.item_receive_msg_list, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ReceivePackageHistoryEntity.SubReceivePackageHistoryEntity item) {
        helper.setText(R.id.tv_nickname, item.getSendNickName());
        // The common background is the default. Only category 10 swaps in the other background and
        // the 拼手气红包 label, and every other category is shown as 普通红包.
        int bgId = R.drawable.bg_red_packet_common;
        if (item.getCategory() == 10) {
            helper.setText(R.id.tv_receive_type, "-拼手气红包");
            bgId = R.drawable.bg_red_packet_argument;
        } else {
            helper.setText(R.id.tv_receive_type, "-普通红包");
        }
        helper.setBackgroundResource(R.id.layout_receive_type, bgId);

        // The receive time is multiplied by 1000L in long arithmetic before being formatted as
        // MM-dd.
        helper.setText(R.id.tv_receive_date, DateFormatter.format(item.getReceiveTime() * 1000L, "MM-dd"));
        helper.setText(R.id.tv_receive_info, item.getBeikeAmount() + getContext().getString(R.string.chat_packet_number));
    }
}
