/*
 * Binds expiring-coupon entries from MessageDialogEntity into list rows. Each row shows the name
 * and, by category, the threshold text, the amount or bonus count, and which of two labels is
 * visible. The amount text drops to a smaller dimension when it grows long, so large values still
 * fit the row.
 */
package com.peltario.mall.module.product.order.adapter;

import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.MessageDialogEntity;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.PriceFormatter;

public class ExpireCouponsListAdapter extends BaseQuickAdapter<MessageDialogEntity.ExpireExtraData, BaseViewHolder> implements LoadMoreModule {

    public ExpireCouponsListAdapter(@Nullable List<MessageDialogEntity.ExpireExtraData> data) {
        super(R.layout.item_expire_coupons, data);

    }

    @Override
    public void convert(BaseViewHolder helper, MessageDialogEntity.ExpireExtraData item) {
        // Held as a variable because its text size is switched per row below.
        TextView mCouponsMoney = helper.getView(R.id.tv_coupon_value);
        helper.setText(R.id.tv_coupons_name, item.getName());
        if (item.getCategory() == 1) {

            // Conditions are stored in hundredths, so 5000 renders as "满50.0可用".
            helper.setText(R.id.tv_meet_money,
                    "满" + item.getConditions() / 100f + "可用");

            helper.setVisible(R.id.tv_meet_money, true);
            helper.setText(R.id.tv_coupon_value,
                    PriceFormatter.format(String.valueOf(item.getValue() / 100f)));
            // The cutoff works on the converted amount: value 99900 gives 999.0 and keeps dp_31,
            // while 100000 gives 1000.0 and switches to dp_29.
            if (item.getValue() / 100f > 999) {
                // getDimensionPixelSize already returns pixels, so the size must be set with
                // COMPLEX_UNIT_PX; the default sp unit would scale it a second time.
                mCouponsMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.dp_29));
            } else {
                mCouponsMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.dp_31));
            }
            helper.setVisible(R.id.iv_money_label, true);
            helper.setGone(R.id.iv_beike_label, true);
        } else if(item.getCategory() == 2){
            helper.setGone(R.id.iv_exchange_label, true);
            helper.setGone(R.id.tv_meet_money, true);
            helper.setText(R.id.tv_coupon_value,
                    PriceFormatter.format(String.valueOf(item.getValue() / 100f)));
            if (item.getValue() / 100f > 999) {
                mCouponsMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.dp_29));
            } else {
                mCouponsMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.dp_31));
            }
            helper.setVisible(R.id.iv_money_label, true);
            helper.setGone(R.id.iv_beike_label, true);
        } else if(item.getCategory() == 3){
            helper.setText(R.id.tv_meet_money,
                    "满" + item.getConditions() / 100f + "可用");
            helper.setVisible(R.id.tv_meet_money, true);
            helper.setText(R.id.tv_coupon_value, item.getPlusBeike());
            helper.setVisible(R.id.iv_beike_label, true);
            helper.setGone(R.id.iv_money_label, true);
            // Here the cutoff is on string length: a bonus of "999" keeps dp_31 and "1000" drops
            // to dp_29.
            if (item.getPlusBeike().length() > 3) {
                mCouponsMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.dp_29));
            } else {
                mCouponsMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.dp_31));
            }

        }
    }
}
