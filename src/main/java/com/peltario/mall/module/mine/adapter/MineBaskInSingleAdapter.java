/*
 * Binds the user's own share posts, showing the author avatar and membership images, post text and
 * status, a thumbnail grid, and the related goods with a participation count, with paged loading.
 * Each bind gives the row's grid a fresh MineBaskInSingleChildAdapter in four columns. A tap on
 * any thumbnail reports the outer row's position through ImageClickListener, not which picture was
 * tapped. Taps on item_try_lucky go to the host's child-click listener.
 */
package com.peltario.mall.module.mine.adapter;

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

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.ImageLoader;
import util.ListUtils;
import util.StringUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public class MineBaskInSingleAdapter extends BaseQuickAdapter<MineBaskInSingleBean, BaseViewHolder> implements LoadMoreModule {

    /**
     * Implemented by the host. position is the post's adapter position, read at click time.
     */
    public interface ImageClickListener {
        void onImageClick(int position);
    }

    public ImageClickListener imageClickListener;

    public MineBaskInSingleAdapter(@Nullable List<MineBaskInSingleBean> data, ImageClickListener imageClickListener) {
        super(R.layout.item_mine_bask_in_single_layout, data);
        this.imageClickListener = imageClickListener;
        addChildClickViewIds(R.id.item_try_lucky);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MineBaskInSingleBean item) {
        ImageView ivIcon = helper.getView(R.id.civ_icon);
        // On a recycled row, clearing the drawable stops a previous avatar from covering the
        // default background.
        if (StringUtils.isEmpty(item.getAvatar())) {
            ivIcon.setImageDrawable(null);
            ivIcon.setBackgroundResource(R.mipmap.user_icon_default);
        } else {
            ImageLoader.load(getContext(), item.getAvatar(), ivIcon);
        }
        // Level 0 hides both membership images. Any other level loads them from the getTag and
        // getCircle values.
        if (item.getLevel() == 0) {
            helper.setVisible(R.id.iv_vip_status, false);
            helper.setVisible(R.id.iv__vip_ico, false);
        } else {
            ImageLoader.load(getContext(), item.getTag(), helper.getView(R.id.iv_vip_status));
            ImageLoader.load(getContext(), item.getCircle(), helper.getView(R.id.iv__vip_ico));
            helper.setVisible(R.id.iv_vip_status, true);
            helper.setVisible(R.id.iv__vip_ico, true);
        }
        helper.setText(R.id.tv_bask_nick_name, item.getNickName());
        helper.setText(R.id.tv_bask_time, item.getCreateTime());
        helper.setText(R.id.tv_bask_content, item.getShareContent());
        helper.setText(R.id.tv_share_status, item.getStatusText());
        RecyclerView recyclerView = helper.getView(R.id.rv_image);
        if (!ListUtils.isEmpty(item.getShareImgThumbUrl())) {
            recyclerView.setVisibility(View.VISIBLE);
            helper.setGone(R.id.tv_total_image, false);
            // A new adapter and layout manager replace whatever the recycled row's grid held
            // before, and the click listener is added to that new adapter.
            BaseQuickAdapter childAdapter = new MineBaskInSingleChildAdapter(item.getShareImgThumbUrl());
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            recyclerView.setAdapter(childAdapter);
            childAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    imageClickListener.onImageClick(helper.getAdapterPosition());
                }
            });
            // The count uses the full list size, so six thumbnails give "共6张".
            helper.setText(R.id.tv_total_image, "共" + item.getShareImgThumbUrl().size() + "张");
        } else {
            // When ListUtils reports no thumbnails, both the grid and the count are hidden.
            helper.setGone(R.id.tv_total_image, true);
            recyclerView.setVisibility(View.GONE);
        }
        ImageLoader.load(getContext(), item.getThumbUrl(), helper.getView(R.id.iv_goods_thumb));
        helper.setText(R.id.tv_goods_name, item.getName());
        helper.setText(R.id.tv_count, "参与次数：" + item.getAmount() + "次");
    }
}
