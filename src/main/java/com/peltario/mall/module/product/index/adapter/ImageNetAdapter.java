/*
 * Shows each ZoneListBean in a banner as an image with rounded corners. onCreateHolder inflates
 * the banner_image layout and rounds it by the radius given to the constructor. onBindView then
 * loads the bean's getThumbUrl with Glide, showing the bg_banner drawable as a thumbnail until the
 * remote image arrives.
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

import java.util.List;

/**
 * 构建一个类继承BannerAdapter
 */
public class ImageNetAdapter extends BannerAdapter<ZoneListBean, ImageHolder> {

    /**
     * Read only in onCreateHolder, so changing it affects just the holders created afterwards.
     */
    public int radius;

    public ImageNetAdapter(List<ZoneListBean> mDatas, int radius) {
        super(mDatas);
        this.radius = radius;
    }

    //创建Holder
    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The layout's root must be an ImageView, because both this cast and ImageHolder's
        // constructor cast the view.
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        BannerUtils.setBannerRound(imageView, radius);
        return new ImageHolder(imageView);
    }

    //绑定数据
    @Override
    public void onBindView(ImageHolder holder, ZoneListBean data, int position, int size) {
        String imageUrl = data.getThumbUrl();
        // Glide is bound to the item view, so the load follows the lifecycle of the screen that
        // holds it.
        Glide.with(holder.itemView)
                .load(imageUrl)
                .thumbnail(Glide.with(holder.itemView)
                        .load(R.drawable.bg_banner))
                .into(holder.imageView);
    }
}
