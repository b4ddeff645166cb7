/*
 * Binds lucky-win notices (LotteryMessageBean.InfoData) to item_lucky_won_notice_layout with
 * load-more paging, showing the winner's nickname, goods name, value, win time and a thumbnail.
 */
package com.peltario.mall.module.message.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.LotteryMessageBean;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.DateFormatter;
import util.ImageLoader;

/**
 * 幸运中奖通知adapter
 */
public class LuckyWonNoticeAdapter extends BaseQuickAdapter<LotteryMessageBean.InfoData, BaseViewHolder> implements LoadMoreModule {

    public LuckyWonNoticeAdapter(@Nullable List<LotteryMessageBean.InfoData> data) {
        super(R.layout.item_lucky_won_notice_layout, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, LotteryMessageBean.InfoData bean) {
        holder.setText(R.id.tv_name, bean.getNickName());
        holder.setText(R.id.tv_goods_item_goods_name, bean.getGoodsName());
        // The value text ends with a trailing space, so a total of 99 shows as "价值¥99 ".
        holder.setText(R.id.tv_price, "价值¥" + bean.getTotalNumber() + " ");

        // Multiplying by the long literal 1000L makes the product use long arithmetic, so a large
        // wonTime cannot overflow int; 90 becomes 90000 before it is rendered as hours and
        // minutes.
        holder.setText(R.id.message_time, DateFormatter.format(bean.getWonTime() * 1000L, "HH时mm分"));

        ImageLoader.load(getContext(), bean.getThumbUrl(), holder.getView(R.id.iv_img));
    }
}
