/*
 * Binds exchange goods cards with a name, exchange award and cover image, and supports paged
 * loading through LoadMoreModule. When imageHeight is non-zero, each cover's height is forced to
 * it. Taps on iv_header_exchange reach the adapter's child-click listener.
 */
package com.peltario.mall.module.lottery.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.ExchangeGoodsListEntity;
import com.peltario.mall.widget.RadiusImageView;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.ImageLoader;

public class ExchangeGoodsListAdapter extends BaseQuickAdapter<ExchangeGoodsListEntity.DataEntity, BaseViewHolder>
        implements LoadMoreModule {
    public int imageHeight;

    public ExchangeGoodsListAdapter(@Nullable List<ExchangeGoodsListEntity.DataEntity> data, int imageHeight) {
        super(R.layout.item_exchange_goods, data);
        this.imageHeight = imageHeight;
        addChildClickViewIds(R.id.iv_header_exchange);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ExchangeGoodsListEntity.DataEntity item) {
        RadiusImageView imageView = helper.getView(R.id.iv_cover);
        imageView.setRadius(4, 4, 0, 0);
        helper.setText(R.id.draw_name, item.getName());
        // Converted to a String because an int passed to setText would be taken as a string
        // resource id.
        helper.setText(R.id.exchangeAward, String.valueOf(item.getExchangeAward()));
        // 0 leaves the layout's cover height; otherwise the height is set on every bind.
        if (imageHeight != 0) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.height = imageHeight;
            imageView.setLayoutParams(layoutParams);
        }
        ImageLoader.load(getContext(), item.getThumb(), imageView);
    }
}
