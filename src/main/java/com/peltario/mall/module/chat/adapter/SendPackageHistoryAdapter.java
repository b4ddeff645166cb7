/*
 * Binds paged rows of sent packets, each showing a type label with its background, the creation
 * date, the total with the chat_packet_number suffix, and how many of the packets have been
 * picked.
 */
package com.peltario.mall.module.chat.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.SendPackageHistoryEntity;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.DateFormatter;

public class SendPackageHistoryAdapter extends BaseQuickAdapter<SendPackageHistoryEntity.SubSendPackageHistoryEntity, BaseViewHolder> implements LoadMoreModule {

    public SendPackageHistoryAdapter(@Nullable List<SendPackageHistoryEntity.SubSendPackageHistoryEntity> data) {
        super(R.layout.item_send_msg_list, data);
    }

    @Override
    public void convert(BaseViewHolder helper, SendPackageHistoryEntity.SubSendPackageHistoryEntity item) {
        // Category 10 picks the alternative background and label, and any other category keeps the
        // common background and the 普通红包 label.
        int bgId = R.drawable.bg_red_packet_common;
        if (item.getCategory() == 10) {
            helper.setText(R.id.tv_receive_type, "拼手气红包");
            bgId = R.drawable.bg_red_packet_argument;
        } else {
            helper.setText(R.id.tv_receive_type, "普通红包");
        }
        helper.setBackgroundResource(R.id.layout_receive_type, bgId);

        // Unlike the received list, createTime is passed to the formatter without multiplying by
        // 1000.
        helper.setText(R.id.tv_receive_date, DateFormatter.format(item.getCreateTime(), "MM-dd"));
        helper.setText(R.id.tv_receive_info, item.getTotal() + getContext().getString(R.string.chat_packet_number));
        // Shows the picked count over the amount, so 3 picked out of 10 reads 已领取3/10个.
        helper.setText(R.id.tv_has_received, "已领取" + item.getPickedNum() + "/" + item.getAmount() + "个");
    }
}
