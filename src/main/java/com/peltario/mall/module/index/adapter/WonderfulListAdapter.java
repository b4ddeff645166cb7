/*
 * Binds recommendation entries to grid cells that show an optional award label, a title, a price
 * with mixed text sizes and a thumbnail forced to a height chosen by the caller. Implementing
 * LoadMoreModule turns on the base adapter's load-more support.
 */
package com.peltario.mall.module.index.adapter;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.RecommendListBean;
import com.peltario.mall.widget.RadiusImageView;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.DensityUtils;
import util.ImageLoader;
import util.PriceFormatter;

public class WonderfulListAdapter extends BaseQuickAdapter<RecommendListBean, BaseViewHolder> implements LoadMoreModule {
    public WonderfulListAdapter(@Nullable List<RecommendListBean> data, int itemHeight) {
        super(R.layout.adapter_wonderful_err, data);
        this.itemHeight = itemHeight;
    }

    /**
     * Applied as a layout height, so it is measured in pixels.
     */
    public int itemHeight;


    @Override
    public void convert(@NonNull BaseViewHolder holder, RecommendListBean recommendListBean) {

        // Both branches set visibility because cells are recycled; without that, a cell hidden for
        // a zero award would stay hidden when reused.
        if (recommendListBean.getAward() > 0) {
            holder.setText(R.id.tv_award_label, recommendListBean.getAward() + "") .setVisible(R.id.tv_award_label,true);
        } else {
            holder.setGone(R.id.tv_award_label,true);
        }

        holder.setText(R.id.tv_goods_title, recommendListBean.getName());

        TextView tv_price = holder.getView(R.id.tv_price);
        // The sale price is divided by 100 before formatting, so 1999 becomes 19.99f and reaches
        // PriceFormatter as "19.99".
        tv_price.setText("\u00A5 " + PriceFormatter.format(String.valueOf(recommendListBean.getSalePrice() / 100f)));
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(tv_price.getText().toString());
        // Character 0 is the yen sign at 11dp, character 1 is the space at 10dp, and everything
        // from character 2 on is bold. If the formatter returns 19.99, the text is "¥ 19.99" and
        // the bold span covers 2 to 7.
        builder.setSpan(new AbsoluteSizeSpan(DensityUtils.dp(11)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(DensityUtils.dp(10)), 1, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 2, tv_price.getText().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_price.setText(builder);
        RadiusImageView view = holder.getView(R.id.image);
        view.setRadius(DensityUtils.dp(6), DensityUtils.dp(6), 0, 0);
        // The cast requires the image's parent in the item layout to be a ConstraintLayout. The
        // height is reset on every bind so recycled cells keep the caller's height.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = itemHeight;
        view.setLayoutParams(layoutParams);
        // 加载图片
        ImageLoader.load(getContext(), recommendListBean.getThumb(),
                (ImageView) holder.getView(R.id.image));
    }
}
