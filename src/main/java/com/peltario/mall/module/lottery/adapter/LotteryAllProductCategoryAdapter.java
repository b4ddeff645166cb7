/*
 * Binds category names to a list in which one position is highlighted. convert compares
 * selectedPosition with each row's adapter position. The matching row gets a visible selected_v
 * marker, a white background and the selected text colour; the others get a gray background and
 * dark text.
 */
package com.peltario.mall.module.lottery.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.ProductCategoryEntity;

import java.util.List;

public class LotteryAllProductCategoryAdapter extends BaseQuickAdapter<ProductCategoryEntity, BaseViewHolder> {
    /**
     * An int field defaults to 0, so the first row is highlighted until another position is set.
     */
    public int selectedPosition ;

    public LotteryAllProductCategoryAdapter(@Nullable List<ProductCategoryEntity> data) {
        super(R.layout.item_lottery_all_product_category,data);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, ProductCategoryEntity productCategoryEntity) {
        baseViewHolder.setText(R.id.category_first_tv,productCategoryEntity.getName());
        if (selectedPosition == baseViewHolder.getAdapterPosition()){
            baseViewHolder.setVisible(R.id.selected_v,true);
            baseViewHolder.setBackgroundColor(R.id.category_first_tv,getContext().getResources().getColor(R.color.white));
            baseViewHolder.setTextColor(R.id.category_first_tv,getContext().getResources().getColor(R.color.category_selected_text));
        }else{
            baseViewHolder.setVisible(R.id.selected_v,false);
            baseViewHolder.setBackgroundColor(R.id.category_first_tv,getContext().getResources().getColor(R.color.color_EEEEEE));
            baseViewHolder.setTextColor(R.id.category_first_tv,getContext().getResources().getColor(R.color.color_222222));
        }
    }


    /**
     * Only stores the index; convert reads it when a row is bound, so rows change style only when
     * they are rebound after this call.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition =selectedPosition;
    }
}
