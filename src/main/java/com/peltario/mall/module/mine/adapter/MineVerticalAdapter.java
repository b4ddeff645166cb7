package com.peltario.mall.module.mine.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.MineListBean;

import java.util.List;

/**
 * Menu list on the mine page (coupons, wish list, bank cards, help center, ...): icon and name
 * only. The fragment handles clicks by each item's jumpUrl.
 */
public class MineVerticalAdapter extends BaseQuickAdapter<MineListBean, BaseViewHolder> {

    public MineVerticalAdapter(@Nullable List<MineListBean> data) {
        super(R.layout.item_mine_content_layout, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MineListBean item) {
        helper.setImageResource(R.id.iv_image, item.getIconRes());
        helper.setText(R.id.tv_name, item.getName());
        // Menu entries carry no count.
        helper.getView(R.id.mv_msg).setVisibility(View.GONE);
    }
}
