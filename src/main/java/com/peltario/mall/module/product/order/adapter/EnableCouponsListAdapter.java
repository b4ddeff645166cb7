/*
 * Binds coupon entities into RecyclerView rows through BaseQuickAdapter, one row per coupon.
 * convert fills the name, a validity range built from two epoch-second timestamps, and the source.
 * It then chooses the threshold text, the amount and the label visibility from the numeric
 * category. An optional fixed row height, given at construction, is applied to each row before any
 * text is set.
 */
package com.peltario.mall.module.product.order.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.EnableCouponsEntity;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.PriceFormatter;
import util.DateFormatter;

public class EnableCouponsListAdapter extends BaseQuickAdapter<EnableCouponsEntity, BaseViewHolder> implements LoadMoreModule {

    public String label;
    /**
     * Row height in pixels for layout_coupon; 0 leaves the layout's own height in place.
     */
    public int itemHeight;

    public EnableCouponsListAdapter(@Nullable List<EnableCouponsEntity> data, String label, int itemHeight) {
        super(R.layout.item_product_spec, data);
        this.label = label;
        this.itemHeight = itemHeight;
    }


    @Override
    public void convert(BaseViewHolder helper, EnableCouponsEntity item) {
        LinearLayout mLayoutCoupon = helper.getView(R.id.layout_coupon);

        if (itemHeight != 0) {
            // The cast needs layout_coupon to be the row's root view, because only a direct child
            // of the RecyclerView carries RecyclerView.LayoutParams.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) mLayoutCoupon.getLayoutParams();
            lp.height = itemHeight;
            mLayoutCoupon.setLayoutParams(lp);
        }

        TextView mContextName = helper.getView(R.id.tv_coupons_name);
        TextView mCouponsType = helper.getView(R.id.tv_coupons_type);

        mContextName.setText(item.getName());
        // Seconds become milliseconds through long arithmetic before formatting, so an int second
        // count cannot overflow; for example 1700000000 s becomes 1700000000000 ms.
        helper.setText(R.id.tv_coupons_time,
                "有效期： " + DateFormatter.format(item.getStartTimeSeconds() * 1000L, "yyyy.MM.dd") +
                        " ~ " +
                        DateFormatter.format(item.getExpireTimeSeconds() * 1000L, "yyyy.MM.dd"));

        // The category name is written only when both the classify name and the summary are
        // non-null; otherwise the view keeps whatever text it already held.
        if (item.getClassifyName() != null && item.getSummary() != null) {
            helper.setText(R.id.tv_category_name, item.getClassifyName());
        }
        helper.setText(R.id.tv_coupons_from, "来源：" + item.getSource());

        // Amounts are stored in hundredths, so conditions 5000 renders as "满50.0可用" and value 1999
        // passes "19.99" to PriceFormatter. Categories other than 1, 2 and 3 leave these views
        // untouched.
        if (item.getCategory() == 1) {

            helper.setText(R.id.tv_meet_money,
                    "满" + item.getConditions() / 100f + "可用");

            helper.setVisible(R.id.tv_meet_money, true);
            helper.setText(R.id.tv_coupon_value,
                    PriceFormatter.format(String.valueOf(item.getValue() / 100f)));
            mCouponsType.setText("满减券");
            helper.setVisible(R.id.tv_red_envelope_label, true);
            helper.setGone(R.id.iv_exchange_label, true);
        } else if (item.getCategory() == 2) {
            helper.setVisible(R.id.tv_red_envelope_label, true);
            helper.setGone(R.id.iv_exchange_label, true);
            helper.setGone(R.id.tv_meet_money, true);
            helper.setText(R.id.tv_coupon_value,
                    PriceFormatter.format(String.valueOf(item.getValue() / 100f)));
            mCouponsType.setText("抵用券");
        } else if (item.getCategory() == 3) {
            helper.setVisible(R.id.iv_exchange_label, true);
            helper.setGone(R.id.tv_red_envelope_label, true);
            helper.setText(R.id.tv_meet_money,
                    "满" + item.getConditions() / 100f + "可用");
            helper.setVisible(R.id.tv_meet_money, true);
            helper.setText(R.id.tv_coupon_value, item.getPlusBeike());
            mCouponsType.setText("缘钻加赠券");
        }


    }
}
