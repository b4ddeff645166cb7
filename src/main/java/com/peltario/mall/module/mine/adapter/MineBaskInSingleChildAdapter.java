/*
 * Binds each image string to one cell of the thumbnail grid in a share post row. Clicks are
 * handled by the listener that the parent adapter sets on it.
 */
package com.peltario.mall.module.mine.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;

import java.util.List;

import util.ImageLoader;

public class MineBaskInSingleChildAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MineBaskInSingleChildAdapter(@Nullable List<String> data) {
        super(R.layout.item_mine_bask_in_single_child_layout, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        ImageLoader.load(getContext(), item, helper.getView(R.id.iv_image));
    }
}
