/*
 * Shows users' share posts: avatar, level badges, name, time, text, a nested grid of share
 * pictures, and the product with its participation count. Tapping any picture in a row's nested
 * grid passes that row's position to the picture callback. The nested grid gets a new child
 * adapter and a new four-column layout manager on every bind.
 */
package com.peltario.mall.module.lottery.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.MineBaskInSingleBean;
import com.peltario.mall.module.mine.adapter.MineBaskInSingleChildAdapter;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.ImageLoader;
import util.ListUtils;
import util.StringUtils;

public class LuckyBaskInSingleAdapter extends BaseQuickAdapter<MineBaskInSingleBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * Receives picture taps; it is called without a null check, so it must be set before a picture
     * can be tapped.
     */
    public OnPictureClickListener listener;

    public LuckyBaskInSingleAdapter(@Nullable List<MineBaskInSingleBean> data, OnPictureClickListener l) {
        super(R.layout.item_lucky_bask_in_single, data);
        listener = l;
        // Clicks on the ll view go to the adapter's item-child click listener.
        addChildClickViewIds(R.id.ll);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MineBaskInSingleBean item) {
        ImageView ivHeadImg = helper.getView(R.id.iv_head_img);
        if (StringUtils.isEmpty(item.getAvatar())) {
            // Clearing the drawable keeps a recycled row from showing the previous user's avatar
            // behind the default background.
            ivHeadImg.setImageDrawable(null);
            ivHeadImg.setBackgroundResource(R.drawable.icon_default_user);
        } else {
            ImageLoader.loadImage(getContext(), item.getAvatar(), ivHeadImg);
        }

        // Level 0 hides both badge images, and any other level loads the tag and circle images and
        // shows them.
        if (item.getLevel() == 0) {
            helper.setVisible(R.id.iv_level_tag, false);
            helper.setVisible(R.id.iv_level_circle, false);
        } else {
            ImageLoader.loadImage(getContext(), item.getTag(), helper.getView(R.id.iv_level_tag));
            ImageLoader.loadImage(getContext(), item.getCircle(), helper.getView(R.id.iv_level_circle));
            helper.setVisible(R.id.iv_level_tag, true);
            helper.setVisible(R.id.iv_level_circle, true);
        }

        helper.setText(R.id.tv_nick_name, item.getNickName());
        helper.setText(R.id.tv_time, item.getCreateTime());
        helper.setText(R.id.tv_description, item.getShareContent());
        RecyclerView rvImage = helper.getView(R.id.rv_images);
        // An empty or missing thumbnail list hides both the picture grid and the picture count.
        if (ListUtils.isEmpty(item.getShareImgThumbUrl())) {
            helper.setGone(R.id.tv_image_number, true);
            rvImage.setVisibility(View.GONE);
        } else {
            rvImage.setVisibility(View.VISIBLE);
            helper.setGone(R.id.tv_image_number, false);
            BaseQuickAdapter imageAdapter = new MineBaskInSingleChildAdapter(item.getShareImgThumbUrl());
            rvImage.setLayoutManager(new GridLayoutManager(getContext(), 4));
            rvImage.setAdapter(imageAdapter);
            imageAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                    // Passes the outer row position, not the index i of the tapped picture.
                    listener.onPictureClick(helper.getAdapterPosition());
                }
            });
            // The count comes from the size of the same thumbnail list the grid shows.
            helper.setText(R.id.tv_image_number, "共" + item.getShareImgThumbUrl().size() + "张");
        }
        //商品图片
        ImageLoader.loadImage(getContext(), item.getThumbUrl(), helper.getView(R.id.iv_product));
        //商品标题
        helper.setText(R.id.tv_name, item.getName());
        //参与次数
        helper.setText(R.id.tv_participate_count, "参与次数：" + item.getAmount() + "次");
    }

    public interface OnPictureClickListener {

        public void onPictureClick(int position);
    }

}
