/*
 * Matches ProductDetailImageGalleryAdapter row for row, binding one image URL per RecyclerView
 * row, but inflates the ads_item_product_detail_image_new layout, so only the row layout differs.
 */
package com.peltario.mall.module.product.detail.adapter;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.widget.imageView.ResizableImageView;

import java.util.List;

public class ProductDetailImageGalleryAdapterNew extends BaseQuickAdapter<String, BaseViewHolder> {

    public ProductDetailImageGalleryAdapterNew(@Nullable List<String> data) {
        super(R.layout.ads_item_product_detail_image_new, data);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        final ResizableImageView imageView = helper.getView(R.id.imageview);
        // SIZE_ORIGINAL keeps the image at its own pixel size rather than the view's bounds;
        // empty_banner shows while loading.
        Glide.with(getContext()).load(item).placeholder(R.drawable.empty_banner).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(imageView);
    }

}
