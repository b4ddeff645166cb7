/*
 * Binds plain strings as rows of item_text2 and writes each string into the view with id button.
 */
package com.peltario.mall.module.mine.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;

import java.util.List;

/**
 * One row per bank name.
 */
public class SelectBankAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SelectBankAdapter(@Nullable List<String> data) {
        super(R.layout.item_text2, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, String item) {
        holder.setText(R.id.button, item);
    }
}
