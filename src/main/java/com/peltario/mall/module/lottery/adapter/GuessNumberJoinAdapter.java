/*
 * Binds each string item as the text of name_tv; the constructor passes layout id 0 to the base
 * adapter, so no item layout resource is named in this class.
 */
package com.peltario.mall.module.lottery.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;

public class GuessNumberJoinAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    protected GuessNumberJoinAdapter() {
        super(0);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, String s) {
        baseViewHolder.setText(R.id.name_tv,s);
    }
}
