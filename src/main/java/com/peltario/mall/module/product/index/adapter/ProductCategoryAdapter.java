/*
 * Shows product categories as text buttons in item_text2 and highlights the one whose id equals
 * selectedId. A matching row gets text color basic7 on background basic8. Every other row gets
 * basic5 on basic9.
 */
package com.peltario.mall.module.product.index.adapter;

import android.content.res.Resources;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.ProductCategoryEntity;

import java.util.List;

public class ProductCategoryAdapter extends BaseQuickAdapter<ProductCategoryEntity, BaseViewHolder> {

    /**
     * Starts as an empty string, so no row is highlighted unless a category's id is itself empty.
     */
    public String selectedId = "";

    public ProductCategoryAdapter(@Nullable List<ProductCategoryEntity> data) {
        super(R.layout.item_text2, data);
    }

    @Override
    public void convert(BaseViewHolder holder, ProductCategoryEntity data) {
        holder.setText(R.id.button, data.getName());
        Resources resources;
        int colorId;
        // equals is called on the category id, so getId() must not return null. selectedId may be
        // null, which simply matches nothing.
        if (data.getId().equals(selectedId)) {
            holder.setTextColor(R.id.button, getContext().getResources().getColor(R.color.basic7));
            resources = getContext().getResources();
            colorId = R.color.basic8;
        } else {
            holder.setTextColor(R.id.button, getContext().getResources().getColor(R.color.basic5));
            resources = getContext().getResources();
            colorId = R.color.basic9;
        }
        // Both branches read the same Resources and differ only in colorId, so this single call
        // sets the background for either case.
        holder.setBackgroundColor(R.id.button, resources.getColor(colorId));
    }

    /**
     * Only stores the id and does not notify the adapter, so rows change color only when they are
     * bound again.
     */
    public void setSelectedId(String id) {
        this.selectedId = id;
    }
}
