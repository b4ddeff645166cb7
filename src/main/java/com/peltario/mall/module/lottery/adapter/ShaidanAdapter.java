package com.peltario.mall.module.lottery.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.MineBaskInSingleBean;

import util.ImageLoader;

/**
 * Shows share posts as cards with the share text, the product thumbnail and the poster's avatar,
 * and reads the item's fields directly. The constructor takes no list, so rows appear only after
 * data is given to the adapter.
 */
public class ShaidanAdapter extends BaseQuickAdapter<MineBaskInSingleBean, BaseViewHolder> {
    public ShaidanAdapter() {
        super(R.layout.item_shaidan);
    }
    @Override
    public void convert(@NonNull BaseViewHolder helper, MineBaskInSingleBean item) {
        helper.setText(R.id.tv_voice,item.shareContent);
        ImageLoader.loadImage(getContext(), item.thumbUrl, helper.getView(R.id.image));
        ImageLoader.loadImage(getContext(), item.avatar, helper.getView(R.id.rimg));

    }
}
