/*
 * Binds each image URL in the list to one RecyclerView row through BaseQuickAdapter, which
 * inflates the product detail image layout and calls convert for every row it shows.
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

public class ProductDetailImageGalleryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ProductDetailImageGalleryAdapter(@Nullable List<String> data) {
        super(R.layout.ads_item_product_detail_image, data);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        final ResizableImageView imageView = helper.getView(R.id.imageview);
        // SIZE_ORIGINAL makes Glide decode the image at its own pixel size instead of the view's
        // bounds, and the empty_banner placeholder shows until the load finishes.
        Glide.with(getContext()).load(item).placeholder(R.drawable.empty_banner).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(imageView);
    }

}
