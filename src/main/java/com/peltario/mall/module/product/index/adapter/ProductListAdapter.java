/*
 * Adapter with load-more support that fills each item_product row with the product's name, an
 * optional award tag, a price line and a thumbnail. The price line is the donate string followed
 * by the formatted price in whole units. The thumbnail is loaded through ImageLoader.
 */
package com.peltario.mall.module.product.index.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.ProductDetailEntity;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.ImageLoader;
import util.PriceFormatter;

public class ProductListAdapter extends BaseQuickAdapter<ProductDetailEntity, BaseViewHolder> implements LoadMoreModule {
    public ProductListAdapter(@Nullable List<ProductDetailEntity> data) {
        super(R.layout.item_product, data);
    }

    @Override
    public void convert(BaseViewHolder holder, ProductDetailEntity data) {
        holder.setText(R.id.productName, data.getName());
        // The tag is shown only for a positive award; zero or a negative award hides it.
        if (data.getAward() > 0) {
            //显示缘钻奖励
            holder.setText(R.id.orderTag, getContext().getString(R.string.orderTag) + data.getAward() + "缘钻");
            holder.setGone(R.id.orderTag,false);
        }else {
            holder.setGone(R.id.orderTag,true);
        }
        // getSalePrice is divided by 100f before formatting. For example, 1999 becomes 19.99f,
        // then "19.99", which PriceFormatter formats and which is appended to the donate string.
        holder.setText(R.id.productPrice, getContext().getString(R.string.donate) + PriceFormatter.format(String.valueOf(data.getSalePrice() / 100f)));

        ImageView imageView = holder.getView(R.id.productPic);
        ImageLoader.loadImage(getContext(), data.getThumb(), imageView);
    }
}
