/*
 * Binds the picture slots of a share post being written, where each entry is an image location
 * passed to ImageLoader. Taps on the add slot and on the delete icon reach the host's child-click
 * listener with the tapped position.
 */
package com.peltario.mall.module.mine.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;

import java.util.List;

import util.ImageLoader;
import util.StringUtils;

public class BaskSingleReleasePicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public BaskSingleReleasePicAdapter(@Nullable List<String> data) {
        super(R.layout.item_bask_shelf_in_image_layout, data);
        addChildClickViewIds(R.id.ll_add_image, R.id.iv_delete_image);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, String item) {
        // an empty entry stands for the "add image" slot
        if (StringUtils.isEmpty(item)) {
            // setGone with false shows the view, so an empty item shows the add layout and hides
            // iv_video.
            holder.setGone(R.id.ll_add_image, false);
            holder.setGone(R.id.iv_video, true);
        } else {
            holder.setGone(R.id.ll_add_image, true);
            holder.setGone(R.id.iv_video, false);
            ImageLoader.load(getContext(), item, holder.getView(R.id.iv_release_image));
        }
    }
}
