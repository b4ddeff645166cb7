/*
 * Binds share-post rows: avatar, optional level badges, nickname, time and post text. An empty
 * avatar falls back to a placeholder. The tag and circle images are loaded only for a non-zero
 * level.
 */
package com.peltario.mall.module.lottery.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.MineBaskInSingleBean;

import java.util.List;

import util.ImageLoader;
import util.StringUtils;

public class DrawShareAdapter extends BaseQuickAdapter<MineBaskInSingleBean, BaseViewHolder> {

    public DrawShareAdapter(@Nullable List<MineBaskInSingleBean> data) {
        super(R.layout.item_share_to_mall, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MineBaskInSingleBean item) {
        ImageView headImageView = helper.getView(R.id.iv_draw_share_icon);
        // A reused view first drops its earlier row's image (or the load still under way). An
        // empty avatar then gets the placeholder as a background.
        Glide.with(getContext()).clear(headImageView);
        if (StringUtils.isEmpty(item.getAvatar()))
            headImageView.setBackgroundResource(R.mipmap.icon_no_head);
        else
            ImageLoader.load(getContext(), item.getAvatar(), headImageView);
        // Level 0 hides both badge views. Visibility is set on every bind, so a recycled row never
        // keeps the previous row's badges.
        boolean show = item.getLevel() == 0 ? false : true;
        if (show) {
            ImageLoader.load(getContext(), item.getTag(), helper.getView(R.id.iv_tag));
            ImageLoader.load(getContext(), item.getCircle(), helper.getView(R.id.iv_circle));
        }
        helper.setVisible(R.id.iv_tag, show);
        helper.setVisible(R.id.iv_circle, show);
        helper.setText(R.id.tv_draw_share_name, item.getNickName());
        helper.setText(R.id.tv_draw_share_time, item.getCreateTime());
        helper.setText(R.id.tv_draw_share_content, item.getShareContent());
    }
}
