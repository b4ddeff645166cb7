/*
 * Lists participation codes, one string per row in the code text view.
 */
package com.peltario.mall.module.lottery.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;

import java.util.List;

public class ParticipateSuccessCodeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ParticipateSuccessCodeAdapter(@Nullable List<String> data) {
        super(R.layout.item_participate_success_code, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_code, item);
    }
}
