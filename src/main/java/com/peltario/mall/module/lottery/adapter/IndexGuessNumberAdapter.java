/*
 * Shows each string as the text of guess_number_tv and picks its background by adapter position.
 * Positions 4 and 5 get the all-gray-frame mipmap, and every other position gets the button-style
 * mipmap. Layout id 0 is passed to the base adapter.
 */
package com.peltario.mall.module.lottery.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;

import com.chad.library.adapter.base.module.LoadMoreModule;

public class IndexGuessNumberAdapter extends BaseQuickAdapter<String, BaseViewHolder> implements LoadMoreModule {
    protected IndexGuessNumberAdapter() {
        super(0);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, String s) {
        TextView textView = baseViewHolder.getView(R.id.guess_number_tv);
        // The choice follows the row's position at bind time, not the string's value. For example,
        // the fifth and sixth items (indexes 4 and 5) are gray whatever they contain.
        if (baseViewHolder.getAdapterPosition()==5||baseViewHolder.getAdapterPosition()==4){
            textView.setBackgroundResource(R.mipmap.layout_allgrayframe_cornotransparent_cornotale);
        }else {
            textView.setBackgroundResource(R.mipmap.layout_buttonstyle_cornotransparent_cornotale);
        }
        textView.setText(s);
    }
}
