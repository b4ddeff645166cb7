/*
 * Feeds image URLs into a Banner carousel: onCreateHolder inflates one ImageView per page,
 * ImageHolder keeps it, and onBindView loads that page's URL into it with Glide.
 */
package com.peltario.mall.module.product.detail.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;
import com.peltario.mall.R;
import com.peltario.mall.module.product.index.viewHolder.ImageHolder;

import java.util.List;

public class ProjectDetailBannerAdapter extends BannerAdapter<String, ImageHolder> {

    public ProjectDetailBannerAdapter(List<String> datas) {
        super(datas);
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The cast assumes the root view of this layout is an ImageView.
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.ads_item_product_detial_banner_image);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, String data, int position, int size) {
        // The empty_banner drawable is loaded as a thumbnail request, so it shows until the URL's
        // image arrives; both requests are scoped to the item view.
        Glide.with(holder.itemView).load(data).thumbnail(Glide.with(holder.itemView).load(R.drawable.empty_banner)).into(holder.imageView);
    }
}
