/*
 * Binds shared-win posts (MineBaskInSingleBean) to item_mine_baskin_layout with load-more paging.
 * Each row shows the poster's avatar and level badges, the post text, a spaced-out number, the
 * winner and exchange counts, the location, a nested three-column grid of shared thumbnails and
 * the product. Each grid gets a fresh HomeShareImageListAdapter built with itemType, and a tap on
 * any thumbnail is reported through ItemClickListener as the outer row's position.
 */
package com.peltario.mall.module.message.adapter;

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
import com.peltario.mall.module.message.child.HomeShareImageListAdapter;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.ImageLoader;
import util.ListUtils;
import util.StringUtils;

public class MessageShareListAdapter extends BaseQuickAdapter<MineBaskInSingleBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * itemType is forwarded unchanged to every HomeShareImageListAdapter created in convert.
     */
    public int itemType;//传给图片列表adapter的类型
    /**
     * Receives the outer row's position when a thumbnail in that row is tapped.
     */
    public ItemClickListener listener;

    public MessageShareListAdapter(@Nullable List<MineBaskInSingleBean> data, int itemType, ItemClickListener listener) {
        super(R.layout.item_mine_baskin_layout, data);
        this.listener = listener;
        this.itemType = itemType;
        addChildClickViewIds(R.id.two_line_view, R.id.share_image);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, MineBaskInSingleBean item) {
        ImageView avatar = holder.getView(R.id.user_avatar);
        // When there is no avatar, the drawable is cleared first so a recycled row does not keep
        // the previous poster's picture, and the placeholder background shows instead.
        if (StringUtils.isEmpty(item.getAvatar())) {
            avatar.setImageDrawable(null);
            avatar.setBackgroundResource(R.mipmap.top_bg_color);
        } else {
            ImageLoader.load(getContext(),item.getAvatar(), avatar);
        }
        // Level 0 hides both the level tag and the avatar circle; any other level loads the tag
        // and circle images and shows them.
        if (item.getLevel() == 0) {
            holder.setVisible(R.id.user_level, false);
            holder.setVisible(R.id.user_circle, false);
        } else {
            ImageLoader.load(getContext(),item.getTag(), holder.getView(R.id.user_level));
            ImageLoader.load(getContext(),item.getCircle(), holder.getView(R.id.user_circle));
            holder.setVisible(R.id.user_level, true);
            holder.setVisible(R.id.user_circle, true);
        }


        holder.setText(R.id.nick_name, item.getNickName());
        holder.setText(R.id.tv_time, item.getCreateTimeStr());

        holder.setText(R.id.order_information_content, item.getShareContent());

        String figure = item.getHuobiValue();
        String huobiFigure = figure;
        if (!StringUtils.isEmpty(figure)) {
            // Only a six-character value is spaced out, so "123456" becomes "1 2 3 4 5 6"; values
            // of other lengths, empty values and null are shown as they are.
            if (figure.length() == 6) {
                huobiFigure = figure.charAt(0) + " " + figure.charAt(1) + " " + figure.charAt(2) + " " + figure.charAt(3) + " " + figure.charAt(4) + " " + figure.charAt(5);
            } else {
                huobiFigure = figure;
            }
        }
        holder.setText(R.id.huobi_figure, huobiFigure);

        holder.setText(R.id.winner, "第" + item.getCycle() + "个获奖者");
        holder.setText(R.id.double_exchange, "兑换" + item.getAmount() + "次");

        String location = "";
        // The location appears only when both province and city are non-empty, for example
        // "(Zhejiang Hangzhou)"; otherwise the text is set to an empty string.
        if (!StringUtils.isEmpty(item.getProvince()) && !StringUtils.isEmpty(item.getCity())) {
            location = "(" + item.getProvince() + " " + item.getCity() + ")";
        }
        holder.setText(R.id.location, location);

        //显示分享的图片
        RecyclerView imageList = holder.getView(R.id.mine_shared_imageList);

        if (!ListUtils.isEmpty(item.getShareImgThumbUrl())) {
            imageList.setVisibility(View.VISIBLE);
            // A new adapter and GridLayoutManager are created on every bind, so a recycled row's
            // grid shows the current item's thumbnails.
            BaseQuickAdapter<String, BaseViewHolder> shareImageListAdapter = new HomeShareImageListAdapter(item.getShareImgThumbUrl(), itemType);

            GridLayoutManager shareGridLayoutManager = new GridLayoutManager(getContext(), 3);

            imageList.setLayoutManager(shareGridLayoutManager);
            imageList.setAdapter(shareImageListAdapter);
            shareImageListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // getAdapterPosition is read at tap time, so the reported position matches the
                    // row's current place even if items moved after binding.
                    listener.onPositionClick(holder.getAdapterPosition());
                }
            });
        } else {
            imageList.setVisibility(View.GONE);
        }
        ImageLoader.load(getContext(),item.getThumbUrl(), holder.getView(R.id.iv_goods));

        holder.setText(R.id.shared_product_name, item.getName());

        holder.setText(R.id.mine_shared_cycle, "第" + item.getLatestCycle() + "个进行中");
    }

    public interface ItemClickListener {
        void onPositionClick(int position);
    }
}
