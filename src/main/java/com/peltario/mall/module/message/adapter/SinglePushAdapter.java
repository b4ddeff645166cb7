/*
 * Binds single-issue push messages to item_single_push_layout with load-more paging, showing the
 * content, time, share text, goods name, issue number and a thumbnail; the share button is
 * registered for child clicks.
 */
package com.peltario.mall.module.message.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.LogisticsInformationSubBean;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.ImageLoader;

/**
 * 单期推送adapter
 */
public class SinglePushAdapter extends BaseQuickAdapter<LogisticsInformationSubBean, BaseViewHolder> implements LoadMoreModule {

    public SinglePushAdapter(@Nullable List<LogisticsInformationSubBean> data) {
        super(R.layout.item_single_push_layout, data);
        addChildClickViewIds(R.id.share_btn);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, LogisticsInformationSubBean bean) {
        holder.setText(R.id.tv_name, bean.getContent());
        holder.setText(R.id.message_time, bean.getCreateTime());
        holder.setText(R.id.message_content, bean.getShareContent());
        holder.setText(R.id.tv_goods_item_goods_name, bean.getGoodsName());
        // The issue number is wrapped as 第N期, so cycle 12 shows 第12期.
        holder.setText(R.id.tv_goods_item_cycle,"第"+bean.getCycle()+"期");

        //设置图片
        if (bean.getThumbUrl() != null) {
            ImageLoader.load(getContext(),bean.getThumbUrl(), holder.getView(R.id.iv_img));
        } else {
            // A null thumbnail clears the image so a recycled row does not show the previous
            // item's picture. Only null is checked, so an empty string still goes to ImageLoader.
            holder.setImageDrawable(R.id.iv_img, null);
        }
    }
}
