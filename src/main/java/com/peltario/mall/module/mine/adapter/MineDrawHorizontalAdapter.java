/*
 * Binds menu entries with an icon, a name and a count badge to rows of a horizontal strip. Click
 * handling is left entirely to the host.
 */
package com.peltario.mall.module.mine.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.tablayout.widget.MsgView;
import com.peltario.mall.R;
import com.peltario.mall.entity.MineListBean;

import app.core.AppState;

import java.util.List;

import utils.BadgeUtils;

public class MineDrawHorizontalAdapter extends BaseQuickAdapter<MineListBean, BaseViewHolder> {

    public MineDrawHorizontalAdapter(@Nullable List<MineListBean> data) {
        super(R.layout.item_mine_draw_horizontal_layout, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MineListBean item) {
        helper.setImageResource(R.id.iv_image, item.getIconRes());
        helper.setText(R.id.tv_name, item.getName());
        MsgView msgView = helper.getView(R.id.mv_msg);
        // A badge is drawn only for a logged-in user with a count above zero. Otherwise INVISIBLE
        // hides it while keeping its space in the layout.
        if (AppState.getInstance().isLoggedIn() && item.getSize() > 0) {
            BadgeUtils.show(msgView, item.getSize());
        } else {
            msgView.setVisibility(View.INVISIBLE);
        }
    }
}
