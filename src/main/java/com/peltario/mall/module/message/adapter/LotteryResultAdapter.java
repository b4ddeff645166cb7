/*
 * Binds draw-result notices to item_lottery_result_layout with load-more paging. For each row it
 * picks a header background by category, then fills in the title, time, content and unread marker.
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
 * 开奖结果
 */
public class LotteryResultAdapter extends BaseQuickAdapter<LogisticsInformationSubBean, BaseViewHolder> implements LoadMoreModule {


    public LotteryResultAdapter(@Nullable List<LogisticsInformationSubBean> data) {
        super(R.layout.item_lottery_result_layout, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, LogisticsInformationSubBean item) {
        // Category 700 gets the kaijiang_title_gree_bg background and every other value gets
        // kaijiang_title_bg; setting it in both branches keeps recycled rows from carrying the
        // wrong one.
        if (item.getCategory() == 700) {
            helper.setBackgroundResource(R.id.iv_pic, R.mipmap.kaijiang_title_gree_bg);
        } else {
            helper.setBackgroundResource(R.id.iv_pic, R.mipmap.kaijiang_title_bg);
        }

        helper.setText(R.id.order_information_title, item.getTitle());
        helper.setText(R.id.order_information_time, item.getCreateTime());
        helper.setText(R.id.order_information_content, item.getContent());
        // Read rows hide the marker entirely with GONE, and unread rows show it.
        if (item.isRead()) {
            helper.setGone(R.id.unread_tx, true);
        } else {
            helper.setVisible(R.id.unread_tx, true);
        }
    }
}
