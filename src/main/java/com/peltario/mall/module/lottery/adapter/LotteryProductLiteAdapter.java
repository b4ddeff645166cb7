/*
 * Shows products in a two-column grid with rounded thumbnails, an optional fixed image height and
 * margins that depend on the column. The protected no-arg constructor passes layout id 0, so a
 * subclass or caller must provide the item layout.
 */
package com.peltario.mall.module.lottery.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.RecommendListBean;
import com.peltario.mall.widget.RadiusImageView;

import com.chad.library.adapter.base.module.LoadMoreModule;

import util.DensityUtils;
import util.ImageLoader;

public class LotteryProductLiteAdapter extends BaseQuickAdapter<RecommendListBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * Pixel height forced on each product image; 0 keeps the layout's height.
     */
    public int imageHeight;

    @Override
    public void convert(@NonNull BaseViewHolder helper, RecommendListBean item) {
        RadiusImageView imageView = helper.getView(R.id.iv_product);
        int radius = DensityUtils.dp2px(4.0f);
        imageView.setRadius(radius, radius, radius, radius);
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_price, String.valueOf(item.getTotalNumber()));
        TextView tvOldPrice = helper.getView(R.id.tv_price);

        if (imageHeight != 0) {
            // Requires the image's parent to be a ConstraintLayout.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.height = imageHeight;
            imageView.setLayoutParams(layoutParams);
        }

        ImageLoader.loadImage(getContext(), item.getThumb(), imageView);

        ConstraintLayout clProduct = helper.getView(R.id.cl_product);
        // Requires the adapter to be attached to a GridLayoutManager, whose item params this cast
        // expects.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) clProduct.getLayoutParams();
        // Even positions get the narrow margin on the left and odd positions get it on the right:
        // position 0 gets left 4dp and right 12dp, and position 1 gets left 12dp and right 4dp.
        if (helper.getAdapterPosition() % 2 == 0) {
            layoutParams.leftMargin = DensityUtils.dp2px(4.0f);
            layoutParams.rightMargin = DensityUtils.dp2px(12.0f);
        } else {
            layoutParams.leftMargin = DensityUtils.dp2px(12.0f);
            layoutParams.rightMargin = DensityUtils.dp2px(4.0f);
        }
        clProduct.setLayoutParams(layoutParams);
    }

    protected LotteryProductLiteAdapter() {
        super(0);
    }
}
