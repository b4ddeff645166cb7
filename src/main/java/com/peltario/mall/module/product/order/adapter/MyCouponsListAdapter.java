/*
 * Binds a user's coupons into list rows and restyles each row by its status. convert first sets
 * the name, validity dates, source and category-specific amount texts, in the same way as the
 * enable-coupon list. It then gathers the row's views and applies either the active styling
 * (status 0) or the greyed styling with a state caption for any other status. Both branches set
 * the same backgrounds, colours and visibilities, so a recycled row takes these from the current
 * item only.
 */
package com.peltario.mall.module.product.order.adapter;

import android.view.View;
import android.widget.ImageView;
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

public class MyCouponsListAdapter extends BaseQuickAdapter<EnableCouponsEntity, BaseViewHolder> implements LoadMoreModule {
  /**
   * Fixed row height in pixels applied to layout_coupon; 0 keeps the layout's own height.
   */
  public int itemHeight;

    public MyCouponsListAdapter(@Nullable List<EnableCouponsEntity> data, int itemHeight) {
        super(R.layout.item_product_spec, data);
        this.itemHeight = itemHeight;
    }


    @Override
    public void convert(BaseViewHolder helper, EnableCouponsEntity item) {
        LinearLayout mLayoutCoupon = helper.getView(R.id.layout_coupon);
        TextView mCouponsType = helper.getView(R.id.tv_coupons_type);

        if (itemHeight != 0) {
            // This works only while layout_coupon is the row's root, because the cast expects the
            // RecyclerView.LayoutParams that only a direct child of the list holds.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) mLayoutCoupon.getLayoutParams();
            lp.height = itemHeight;
            mLayoutCoupon.setLayoutParams(lp);
        }

        TextView mContextName = helper.getView(R.id.tv_coupons_name);

        mContextName.setText(item.getName());
        // Start and expire times arrive in seconds. Multiplying by 1000L yields long milliseconds
        // for DateFormatter, so 1600000000 becomes 1600000000000.
        helper.setText(R.id.tv_coupons_time,
                "有效期： " + DateFormatter.format(item.getStartTimeSeconds() * 1000L, "yyyy.MM.dd") +
                        " ~ " +
                        DateFormatter.format(item.getExpireTimeSeconds() * 1000L, "yyyy.MM.dd"));

        // Requires both the classify name and the summary; if either is null, the category view
        // keeps its previous text.
        if (item.getClassifyName() != null && item.getSummary() != null) {
            helper.setText(R.id.tv_category_name, item.getClassifyName());
        }
        helper.setText(R.id.tv_coupons_from, "来源：" + item.getSource());

        // Values are in hundredths, so conditions 10000 shows "满100.0可用" and value 550 passes
        // "5.5" to PriceFormatter.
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
        //设置优惠券的可用和不可用（已使用和过期）
        TextView mCouponsFlag = helper.getView(R.id.tv_coupon_state);
        TextView tvCouponValue = helper.getView(R.id.tv_coupon_value);
        TextView tvRedEnvelopeLabel = helper.getView(R.id.tv_red_envelope_label);
        ImageView ivExchangeLabel = helper.getView(R.id.iv_exchange_label);
        TextView tvTime = helper.getView(R.id.tv_coupons_time);
        TextView tvFrom = helper.getView(R.id.tv_coupons_from);
        TextView tvMeetMoney = helper.getView(R.id.tv_meet_money);
        ImageView ivExpireLabel = helper.getView(R.id.iv_expire_label);

        // Status 0 is the usable coupon: green background, dark text, no state caption, and
        // iv_expire_label shown.
        if(item.getStatus() == 0){
            mLayoutCoupon.setBackgroundResource(R.mipmap.store_carts_coupons_green_bg);
            mCouponsType.setTextColor(getContext().getResources().getColor(R.color.colorGreenMain));
            mCouponsFlag.setVisibility(View.GONE);
            //价值
            tvCouponValue.setTextColor(getContext().getResources().getColor(R.color.black_33));
            tvRedEnvelopeLabel.setTextColor(getContext().getResources().getColor(R.color.black_33));
            //名称
            mContextName.setTextColor(getContext().getResources().getColor(R.color.black_33));
            //来源
            tvFrom.setTextColor(getContext().getResources().getColor(R.color.black_33));
            //有效期
            tvTime.setTextColor(getContext().getResources().getColor(R.color.black_33));
            //满减
            tvMeetMoney.setTextColor(getContext().getResources().getColor(R.color.black_33));
            // Set on every bind because the other branch replaces it with the greyed image on the
            // same view.
            ivExchangeLabel.setBackgroundResource(R.mipmap.ic_exchange_label_pic);
            ivExpireLabel.setVisibility(View.VISIBLE);

        }else{
            // Any non-zero status greys the row, shows the state caption and hides
            // iv_expire_label.
            mLayoutCoupon.setBackgroundResource(R.mipmap.store_carts_coupons_pink_bg);
            mCouponsType.setTextColor(getContext().getResources().getColor(R.color.text_gray_90));
            mCouponsFlag.setVisibility(View.VISIBLE);
            //价值
            tvCouponValue.setTextColor(getContext().getResources().getColor(R.color.text_gray_2a));
            tvRedEnvelopeLabel.setTextColor(getContext().getResources().getColor(R.color.text_gray_2a));
            //名称
            mContextName.setTextColor(getContext().getResources().getColor(R.color.text_gray_90));
            //来源
            tvFrom.setTextColor(getContext().getResources().getColor(R.color.text_gray_90));
            //有效期
            tvTime.setTextColor(getContext().getResources().getColor(R.color.text_gray_90));
            //满减
            tvMeetMoney.setTextColor(getContext().getResources().getColor(R.color.text_gray_90));
            ivExchangeLabel.setBackgroundResource(R.mipmap.ic_exchange_no_label_pic);
            ivExpireLabel.setVisibility(View.GONE);
            // Status 1 captions "已使用" and -1 captions "已过期". Any other non-zero status leaves the
            // caption with whatever text the view already had; the return only ends the method.
            if(item.getStatus() == 1){
                mCouponsFlag.setText("已使用");
            }else if(item.getStatus() == -1){
                mCouponsFlag.setText("已过期");
            }else{
                return;
            }
        }

    }
}
