/*
 * Binds product detail entries into order rows with the name, quantity, sale price converted from
 * hundredths, a gift line when the product carries an award, and a thumbnail.
 */
package com.peltario.mall.module.product.order.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.ProductDetailEntity;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.PriceFormatter;
import util.ImageLoader;

public class OrderProductAdapter extends BaseQuickAdapter<ProductDetailEntity, BaseViewHolder> implements LoadMoreModule {

    public OrderProductAdapter(@Nullable List<ProductDetailEntity> data) {
        super(R.layout.item_order_product, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ProductDetailEntity item) {
        helper.setText(R.id.tv_product_name, item.getName());
        helper.setText(R.id.tv_product_count, "x" + item.getQuantity());
        // salePrice is in hundredths, so 2990 passes "29.9" to PriceFormatter.
        helper.setText(R.id.tv_product_amount,
                getContext().getString(R.string.product_amount) +
                PriceFormatter.format(String.valueOf(item.getSalePrice() / 100f)));

        //是否赠送缘钻
        boolean giftBeikeVisible = true;
        // The flag is handed to setGone, so true hides the gift line. An award of 20 sets text
        // ending in "20缘钻" and clears the flag so the line shows, while an award of 0 or less
        // keeps it hidden.
        if(item.getAward() > 0){
            helper.setText(R.id.tv_product_giftBeike, getContext().getString(R.string.send_shell) + item.getAward() + "缘钻");
            giftBeikeVisible = false;
        }
        helper.setGone(R.id.tv_product_giftBeike, giftBeikeVisible);

        ImageLoader.load(getContext(), item.getThumb(),
                (ImageView) helper.getView(R.id.iv_order_thumb));
    }
}
