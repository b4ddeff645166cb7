/*
 * Binds each draw-number entity to a row showing only its number. The adapter registers no child
 * click ids, so only a host item listener receives taps.
 */
package com.peltario.mall.module.mine.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.DrawNumberListEntity;

import java.util.List;

public class MineDrawAdapter extends BaseQuickAdapter<DrawNumberListEntity, BaseViewHolder> {

    public MineDrawAdapter(@Nullable List<DrawNumberListEntity> data) {
        super(R.layout.item_mine_draw_list_layout, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, DrawNumberListEntity item) {
        helper.setText(R.id.tv_code, item.getNumber());
    }
}
