/*
 * Shows the pictures of a single share post one per row, each string being a location loaded with
 * Glide.
 */
package com.peltario.mall.module.mine.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;

import java.util.List;

public class MineBaskInSingleDetailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public MineBaskInSingleDetailAdapter(@Nullable List<String> data) {
        super(R.layout.item_mine_bask_shelf_in_single_detail_layout, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        // Integer.MIN_VALUE equals Glide's Target.SIZE_ORIGINAL. The placeholder drawable fills
        // the view until loading finishes.
        ImageView ivImage = helper.getView(R.id.iv_image);
        // load the image at its original size
        Glide.with(getContext()).load(item)
                .placeholder(R.drawable.image_placeholder).override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(ivImage);
    }
}
