/*
 * Binds latest-item entries to rows that show an image, a title and two prices, the second of
 * which is struck through.
 */
package com.peltario.mall.module.index.adapter;

import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.DrawGLatestListSubEntity;

import java.util.List;

import util.ImageLoader;

public class HomeLatestAdapter extends BaseQuickAdapter<DrawGLatestListSubEntity, BaseViewHolder> {

    public HomeLatestAdapter(@Nullable List<DrawGLatestListSubEntity> data) {
        super(R.layout.home_latest_rv, data);
    }

    /**
     * Prices are the raw field values prefixed with a yen sign and no other formatting, so an
     * amount of 12.5 shows as ¥12.5. The strike-through flag is set on every bind because row
     * views are recycled.
     */
    @Override
    public void convert(@NonNull BaseViewHolder holder, DrawGLatestListSubEntity itemBean) {

        // 加载图片
        ImageLoader.load(getContext(), itemBean.goodsAttachUrl,
                (ImageView) holder.getView(R.id.tv_image));

        // 设置商品数据
        holder.setText(R.id.tv_title, itemBean.goodsName)
                .setText(R.id.tv_nprice, "¥" + itemBean.amount)
                .setText(R.id.tv_oprice, "¥" + itemBean.cycle);

        // 中划线
        ((TextView) holder.getView(R.id.tv_oprice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
