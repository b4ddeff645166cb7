/*
 * Binds single-push detail entries to rows, filling in the message text, the name and a picture
 * loaded through ImageLoader.
 */
package com.peltario.mall.module.message.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.SinglePushDetailBean;

import util.ImageLoader;

/**
 * 单期推送详情adapter
 */
public class SinglePushDetailAdapter extends BaseQuickAdapter<SinglePushDetailBean, BaseViewHolder> {

    @Override
    public void convert(@NonNull BaseViewHolder holder, SinglePushDetailBean bean) {
        holder.setText(R.id.tv_detail_msg, bean.getMsg());
        holder.setText(R.id.tv_detail_name, bean.getName());

        //设置图片
        ImageLoader.load(getContext(),bean.getImgUrl(), holder.getView(R.id.iv_goods));
    }

    /**
     * The protected constructor passes 0 as the layout id and supplies no initial list, and only
     * code in this package or a subclass can call it.
     */
    protected SinglePushDetailAdapter() {
        super(0);
    }
}
