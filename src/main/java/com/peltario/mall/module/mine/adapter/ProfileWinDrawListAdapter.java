/*
 * Binds won draw records into grid cells, setting each goods picture to a square of the width the
 * caller computed before loading the thumbnail into it.
 */
package com.peltario.mall.module.mine.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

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
 * Grid cells of the won goods page; each picture is itemWidth pixels square.
 */
public class ProfileWinDrawListAdapter extends BaseQuickAdapter<DrawRecordSubBean, BaseViewHolder> implements LoadMoreModule {

    /**
     * The side length in pixels, given once at construction; every cell uses the same value.
     */
    public int itemWidth;

    public ProfileWinDrawListAdapter(@Nullable List<DrawRecordSubBean> data, int itemWidth) {
        super(R.layout.item_profile_win_draw, data);
        this.itemWidth = itemWidth;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, DrawRecordSubBean item) {
        ImageView goodsImage = holder.getView(R.id.iv_goods);
        ViewGroup.LayoutParams params = goodsImage.getLayoutParams();
        // Set on every bind, so each holder, new or reused, gets the same square; an itemWidth of
        // 300 gives a picture 300 by 300 pixels.
        params.width = itemWidth;
        params.height = itemWidth;
        goodsImage.setLayoutParams(params);
        ImageLoader.load(getContext(), item.getGoodsThumb(), goodsImage);
        holder.setText(R.id.tv_goods_name, item.getGoodsName());
        holder.setText(R.id.tv_cycle, "第" + item.getCycle() + "期");
        holder.setText(R.id.tv_time, item.getLotteryTime());
    }
}
