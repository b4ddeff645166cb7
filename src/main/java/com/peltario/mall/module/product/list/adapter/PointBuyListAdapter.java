package com.peltario.mall.module.product.list.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.ProductDetailEntity;

import java.util.List;

import util.ImageLoader;
import util.PriceFormatter;

/**
 * 文玩手串 rows: picture, name, the 缘钻 the purchase brings, price, and a buy button (a child
 * click) next to the row click; both open the product detail.
 */
public class PointBuyListAdapter extends BaseQuickAdapter<ProductDetailEntity, BaseViewHolder> implements LoadMoreModule {

    public PointBuyListAdapter(@Nullable List<ProductDetailEntity> data) {
        super(R.layout.item_point_buy, data);
        addChildClickViewIds(R.id.point_buy_btn);
    }

    @Override
    public void convert(BaseViewHolder holder, ProductDetailEntity data) {
        holder.setText(R.id.productName, data.getName());
        // The award line shows only for a positive award; a recycled row would keep the old one.
        if (data.getAward() > 0) {
            holder.setText(R.id.orderTag, getContext().getString(R.string.orderTag) + data.getAward() + "缘钻");
            holder.setGone(R.id.orderTag, false);
        } else {
            holder.setGone(R.id.orderTag, true);
        }
        // Sale price is held in cents.
        holder.setText(R.id.productPrice, getContext().getString(R.string.yuan_symbol) + PriceFormatter.format(String.valueOf(data.getSalePrice() / 100f)));
        ImageLoader.loadImage(getContext(), data.getThumb(), holder.getView(R.id.productPic));
    }
}
