/*
 * Binds recommendation entries to rows that show a thumbnail and, in the title view, the entry's
 * total number as text.
 */
package com.peltario.mall.module.index.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.RecommendListBean;

import java.util.List;

import util.ImageLoader;

public class HomeRecommendAdapter extends BaseQuickAdapter<RecommendListBean, BaseViewHolder> {

    public HomeRecommendAdapter(@Nullable List<RecommendListBean> data) {
        super(R.layout.home_latest_rv_recommend, data);
    }

    /**
     * Appending to an empty string makes the CharSequence overload of setText apply, so a numeric
     * count is not read as a string resource id.
     */
    @Override
    public void convert(@NonNull BaseViewHolder holder, RecommendListBean itemBean) {

        // 加载图片
        ImageLoader.load(getContext(), itemBean.thumb,
                (ImageView) holder.getView(R.id.tv_image));

        // 设置商品数据
        holder.setText(R.id.tv_title, itemBean.totalNumber + "");
    }

}
