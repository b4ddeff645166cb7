/*
 * Banner adapter that works like ImageNetAdapter, with two differences: corners use a fixed 20f
 * radius, and the image URL comes from getThumb instead of getThumbUrl. Each created holder wraps
 * the inflated banner_image view, and each bind loads the URL with bg_banner as the thumbnail.
 */
package com.peltario.mall.module.product.index.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;
import com.peltario.mall.R;
import com.peltario.mall.entity.ZoneListBean;
import com.peltario.mall.module.product.index.viewHolder.ImageHolder;

/**
 * 构建一个类继承BannerAdapter
 */
public class NewGoodsBannerImageAdapter extends BannerAdapter<ZoneListBean, ImageHolder> {

    //创建Holder
    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        // The radius is fixed here, so every banner built by this adapter has the same corners.
        BannerUtils.setBannerRound(imageView, 20f);
        return new ImageHolder(imageView);
    }

    //绑定数据
    @Override
    public void onBindView(ImageHolder holder, ZoneListBean data, int position, int size) {
        String imageUrl = data.getThumb();
        Glide.with(holder.itemView)
                .load(imageUrl)
                .thumbnail(Glide.with(holder.itemView)
                        .load(R.drawable.bg_banner))
                .into(holder.imageView);
    }

    /**
     * This is the only constructor and it is protected, so only subclasses or classes in this
     * package can create the adapter. It hands BannerAdapter a null list instead of data.
     */
    protected NewGoodsBannerImageAdapter() {
        super(null);
    }
}
