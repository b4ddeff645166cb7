/*
 * Binds recommendation entries to cells that show the award count inside fixed text, plus a
 * thumbnail loaded with Glide.
 */
package com.peltario.mall.module.index.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.RecommendListBean;

import java.util.List;

public class TodaySpecialListAdapter extends BaseQuickAdapter<RecommendListBean, BaseViewHolder> {
    public TodaySpecialListAdapter(@Nullable List<RecommendListBean> data) {
        super(R.layout.adapter_today_special, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, RecommendListBean recommendListBean) {
        // The award value sits between a fixed prefix and a fixed suffix, so an award of 5 shows
        // the number 5 between those two pieces of text.
        holder.setText(R.id.tv_coins_num, "送" + recommendListBean.getAward() + "缘钻");
        Glide.with(getContext()).load(recommendListBean.getThumb()).into((ImageView) holder.getView(R.id.image));
    }
}
