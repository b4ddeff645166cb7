/*
 * Shows wishlist entries with a selection toggle, a swipe-to-delete menu and a quantity stepper,
 * and forwards user actions to a callback by adapter position. The stepper keeps the quantity in
 * the item itself, so it survives rebinding. It keeps the quantity between 1 and the goods' total
 * number and tells the callback after each change. The click listeners are set again on each bind,
 * so they capture the current item and count view.
 */
package com.peltario.mall.module.lottery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.peltario.mall.R;
import com.peltario.mall.entity.MyWishSubListEntity;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.ToastUtils;
import util.ImageLoader;

public class MyWishListAdapter extends BaseQuickAdapter<MyWishSubListEntity, BaseViewHolder> implements LoadMoreModule {
    /**
     * May be null; every handler checks it, and the plus and minus buttons still change the count
     * without it.
     */
    public OnWishActionListener listener;

    public MyWishListAdapter(@Nullable List<MyWishSubListEntity> data, OnWishActionListener l) {
        super(R.layout.item_my_wish_sublist, data);
        listener = l;
    }

    @Override
    public void convert(BaseViewHolder helper, MyWishSubListEntity item) {

        // Category 20 shows the surplus count; other categories hide the field.
        if (item.getCategory() == 20) {
            helper.setText(R.id.tv_need_count, "剩余" + item.getSurplusNumber());
            helper.setVisible(R.id.tv_need_count, true);
        } else {
            helper.setVisible(R.id.tv_need_count, false);
        }

        helper.setText(R.id.tv_goods_name, item.getGoods().getName());
        helper.setText(R.id.tv_all_cash, String.valueOf(item.getGoods().getTotalNumber()) + "缘钻");
        helper.setText(R.id.tv_validity, String.valueOf(item.getGoods().getExpendAward()));
        ImageLoader.loadImage(getContext(), item.getGoods().getThumb(), helper.getView(R.id.iv_image));
        // The select icon is redrawn from the item's flag, so the callback must change the flag
        // and refresh the row for a toggle to show.
        helper.setBackgroundResource(R.id.iv_select, item.isSelect() ? R.drawable.select_yes : R.drawable.select_no);

        // Despite its id, this view toggles selection through onToggleItem, not deletion.
        helper.getView(R.id.tv_delete).setOnClickListener(view -> onToggleItem(helper, view));
        helper.getView(R.id.tv_delete_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Closes the swipe menu after the delete callback, and only when a listener is
                    // present.
                    listener.onSwipeDeleteClick(helper.getAdapterPosition());
                    ((EasySwipeMenuLayout) helper.getView(R.id.info_swipe)).resetStatus();
                }
            }
        });
        helper.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentClick(helper.getAdapterPosition());
                }
            }
        });

        TextView tvNum = helper.getView(R.id.tv_product_num);
        tvNum.setText(String.valueOf(item.getLocalBuyCount()));

        helper.getView(R.id.tv_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One is the floor: pressing minus at 1 returns without changing anything or
                // calling the callback.
                if (item.getLocalBuyCount() <= 1) {
                    return;
                }
                item.setLocalBuyCount(item.getLocalBuyCount() - 1);
                tvNum.setText(String.valueOf(item.getLocalBuyCount()));
                if (listener != null) {
                    listener.onCountChanged();
                }
            }
        });

        helper.getView(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods' total number is the ceiling: with a total of 5 and a count of 5, plus
                // shows a toast and leaves the count at 5.
                if (item.getLocalBuyCount() >= item.getGoods().getTotalNumber()) {
                    ToastUtils.show("购买数量最多为" + item.getGoods().getTotalNumber() + "个");
                    return;
                }
                item.setLocalBuyCount(item.getLocalBuyCount() + 1);
                tvNum.setText(String.valueOf(item.getLocalBuyCount()));

                if (listener != null) {
                    listener.onCountChanged();
                }
            }
        });

        helper.getView(R.id.tv_product_num).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the number itself lets the callback handle the count by position.
                if (listener != null) {
                    listener.onCountTextClick(helper.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Reads the position at click time, so the callback gets the row's current position even after
     * items move.
     */
    private void onToggleItem(BaseViewHolder helper, View v) {
        if (null != listener) {
            listener.onToggleSelect(helper.getAdapterPosition());
        }
    }

    /**
     * Row actions; position callbacks receive the adapter position at click time, and
     * onCountChanged carries no position because the new count is already stored in the item.
     */
    public interface OnWishActionListener {

        public void onToggleSelect(int position);

        public void onSwipeDeleteClick(int position);

        public void onCountChanged();

        public void onCountTextClick(int position);

        public void onContentClick(int position);
    }
}
