/*
 * Binds each image URL into a cell sized from itemSize, which the caller gives in pixels per
 * column, and lays the cells out as three columns. Position mod 3 decides the margins, and spacing
 * is 10dp converted to pixels once in the constructor. For example, with itemSize 336 and spacing
 * 30, each image is 316 wide and 336 high. The middle cell adds 30 on each side, so a row spans 3
 * × 316 + 60 = 1008 = 3 × 336.
 */
package com.peltario.mall.module.message.child;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.imageview.ShapeableImageView;
import com.peltario.mall.R;

import java.util.List;

import util.DensityUtils;
import util.ImageLoader;

public class HomeShareImageListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public int itemSize;
    public int spacing;

    /**
     * itemSize is the per-column width in pixels that the caller has already worked out.
     */
    public HomeShareImageListAdapter(@Nullable List<String> data, int itemSize) {
        super(R.layout.item_mine_ask_image, data);
        this.itemSize = itemSize;
        spacing = DensityUtils.dp2px(10f);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        ShapeableImageView imageView = helper.getView(R.id.bask_img);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        // spacing * 2 / 3 is worked out as (spacing * 2) / 3 in integers, so with spacing 30 each
        // cell is 20 pixels narrower than itemSize, and the cell stays square-sized in height.
        layoutParams.width = itemSize - spacing * 2 / 3;
        layoutParams.height = itemSize;
        // only the middle column of each row gets horizontal margins
        if (helper.getAdapterPosition() % 3 == 0) {
            // The first and third columns have no horizontal margin.
            layoutParams.leftMargin = layoutParams.rightMargin = 0;
        } else if (helper.getAdapterPosition() % 3 == 1) {
            // The middle column carries the full gap on both sides, so each row's total width
            // equals three times itemSize.
            layoutParams.leftMargin = layoutParams.rightMargin = spacing;
        } else if (helper.getAdapterPosition() % 3 == 2) {
            layoutParams.leftMargin = layoutParams.rightMargin = 0;
        }
        imageView.setLayoutParams(layoutParams);
        // The URL is loaded into the same bask_img view whose size was just set.
        ImageLoader.loadUrl(getContext(), item, helper.getView(R.id.bask_img));
    }

}
