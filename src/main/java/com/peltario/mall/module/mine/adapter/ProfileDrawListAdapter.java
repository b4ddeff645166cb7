/*
 * Binds one draw-participation record per row: the goods thumbnail loaded through ImageLoader, the
 * name, period, join count and join time. LoadMoreModule lets the list fetch more rows when it
 * reaches the end.
 */
package com.peltario.mall.module.mine.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.DrawRecordSubBean;

import java.util.List;

import util.ImageLoader;

/**
 * Rows of the profile tab 选时抽奖: the goods, its period and how often the user joined it.
 */
public class ProfileDrawListAdapter extends BaseQuickAdapter<DrawRecordSubBean, BaseViewHolder> implements LoadMoreModule {

    public ProfileDrawListAdapter(@Nullable List<DrawRecordSubBean> data) {
        super(R.layout.item_profile_draw_list, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, DrawRecordSubBean item) {
        ImageLoader.load(getContext(), item.getGoodsThumb(), holder.getView(R.id.iv_goods));
        holder.setText(R.id.tv_goods_name, item.getGoodsName());
        // A cycle of 12 shows as 第12期.
        holder.setText(R.id.tv_cycle, "第" + item.getCycle() + "期");
        // An amount of 3 shows as 参与3次.
        holder.setText(R.id.tv_count, "参与" + item.getAmount() + "次");
        holder.setText(R.id.tv_time, item.getJoinTime());
    }
}
