/*
 * Binds each cancel-reason string to a list row. The row whose adapter position equals
 * selectedPosition shows the picked icon, and every other row shows the normal icon.
 */
package com.peltario.mall.module.product.order.presenter.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

public class CancelReasonListAdapter extends BaseQuickAdapter<String, BaseViewHolder> implements LoadMoreModule {

        /**
         * -1 matches no adapter position, so no row starts selected. The setter below only stores
         * the value, so rows show a new selection only when convert runs for them again.
         */
        public int selectedPosition = -1;

        public CancelReasonListAdapter(@Nullable List<String> data) {
            super(R.layout.item_cancel_reason_list, data);
        }

        @Override
        public void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.reason_text, item);

            helper.setImageResource(R.id.select_icon, helper.getAdapterPosition() == selectedPosition ? R.mipmap.choice_pitch_on : R.mipmap.choice_normal);

        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }
    }
