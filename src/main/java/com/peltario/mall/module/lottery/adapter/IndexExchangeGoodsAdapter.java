/*
 * Binds exchange-goods entries to grid rows: thumbnail image, name, and exchange award shown as
 * text. A height given at construction, when nonzero, overrides the image's height in its
 * ConstraintLayout params on every bind. A height of zero leaves the layout's own image height in
 * place.
 */
package com.peltario.mall.module.lottery.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.imageview.ShapeableImageView;
import com.peltario.mall.R;
import com.peltario.mall.entity.ExchangeGoodsListEntity;

import java.util.List;

import util.ImageLoader;

public class IndexExchangeGoodsAdapter extends BaseQuickAdapter<ExchangeGoodsListEntity.DataEntity, BaseViewHolder> {

    /**
     * Pixel height written into product_image_siv's params. It is public, so it can be changed
     * later, and rows bound after that change use the new value.
     */
    public int imageHeight;

    public IndexExchangeGoodsAdapter(@Nullable List<ExchangeGoodsListEntity.DataEntity> data, int height) {
        super(R.layout.item_index_exchange_goods, data);
        imageHeight = height;
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, ExchangeGoodsListEntity.DataEntity dataEntity) {
        ShapeableImageView shapeableImageView = baseViewHolder.getView(R.id.product_image_siv);
        ImageLoader.load(getContext(),dataEntity.getThumb(),shapeableImageView);
        // The cast below requires the image's parent to be a ConstraintLayout; the width is left
        // untouched and only the height is replaced.
        if (imageHeight!=0){
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) shapeableImageView.getLayoutParams();
            layoutParams.height = imageHeight;
            shapeableImageView.setLayoutParams(layoutParams);
        }

        baseViewHolder.setText(R.id.exchange_name_tv,dataEntity.getName());
        baseViewHolder.setText(R.id.exchange_amount_tv,String.valueOf(dataEntity.getExchangeAward()));
    }
}
