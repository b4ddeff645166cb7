/*
 * Fills each row of a pageable list with the number of a draw-number entry, written into
 * join_product_num; no click ids or styling are involved.
 */
package com.peltario.mall.module.lottery.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.DrawNumberListEntity;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

public class LotteryJoinHistoryPopAdapter extends BaseQuickAdapter<DrawNumberListEntity, BaseViewHolder> implements LoadMoreModule {

    public LotteryJoinHistoryPopAdapter(@Nullable List<DrawNumberListEntity> data) {
        super(R.layout.item_all_product_join_history_info,data);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, DrawNumberListEntity drawNumberListEntity) {
        baseViewHolder.setText(R.id.join_product_num,drawNumberListEntity.getNumber());
    }

}
