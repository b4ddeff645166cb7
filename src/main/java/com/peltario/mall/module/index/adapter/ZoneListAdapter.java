/*
 * Binds zone entries to cells that show a name, a summary whose color depends on the position, and
 * a thumbnail forced to a height chosen by the caller.
 */
package com.peltario.mall.module.index.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.ZoneListBean;

import java.util.List;

public class ZoneListAdapter extends BaseQuickAdapter<ZoneListBean, BaseViewHolder> {
    public ZoneListAdapter(@Nullable List<ZoneListBean> data, int itemHeight) {
        super(R.layout.adapter_zone_err, data);
        this.itemHeight = itemHeight;
    }

    public int itemHeight;

    @Override
    public void convert(@NonNull BaseViewHolder holder, ZoneListBean recommendListBean) {
        holder.setText(R.id.tv_zone_name, recommendListBean.getName());
        holder.setText(R.id.tv_middle, recommendListBean.getSummary());
        // Only the first four positions get a fixed summary color. From position 4 on, the color
        // the layout gave the view is restored.
        TextView middle = holder.getView(R.id.tv_middle);
        // The first bind of each view saves the layout's color list as a tag keyed by the view's
        // id. Without it, a view recycled from one of the first four positions would keep that
        // position's color.
        if (middle.getTag(R.id.tv_middle) == null) {
            middle.setTag(R.id.tv_middle, middle.getTextColors());
        }
        // getAdapterPosition returns -1 when the holder has no position, and that case also falls
        // through to the saved color.
        if (holder.getAdapterPosition() == 0) {
            holder.setTextColor(R.id.tv_middle, Color.parseColor("#3CD38E"));
        } else if (holder.getAdapterPosition() == 1) {
            holder.setTextColor(R.id.tv_middle, Color.parseColor("#45BBFF"));
        } else if (holder.getAdapterPosition() == 2) {
            holder.setTextColor(R.id.tv_middle, Color.parseColor("#FF42F1"));
        } else if (holder.getAdapterPosition() == 3) {
            holder.setTextColor(R.id.tv_middle, Color.parseColor("#4A5FFF"));
        } else {
            middle.setTextColor((ColorStateList) middle.getTag(R.id.tv_middle));
        }
        ImageView imageView = holder.getView(R.id.image);
        Glide.with(getContext()).load(recommendListBean.getThumb()).into(imageView);
        // The cast requires the image's parent to be a ConstraintLayout. Setting the height on
        // each bind keeps recycled cells at itemHeight.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.height = itemHeight;
        imageView.setLayoutParams(layoutParams);
    }
}
