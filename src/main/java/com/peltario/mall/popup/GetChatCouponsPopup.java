/*
 * Shows one coupon from a GetChatCouponsEntity, filling its name, classification, value and rule
 * text, and sizes the value text by magnitude. Tapping the use icon or the content area reports
 * the item's page type and page to the listener, if it is non-null, and dismisses the popup. The
 * close area calls listener.close without a check, so a null listener only works until close is
 * tapped. The coupon category picks the layout: 1 and 2 show a money amount, 3 shows a bean amount
 * with the point icon, and any other category returns before any text sizing.
 */
package com.peltario.mall.popup;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.peltario.mall.R;
import com.peltario.mall.entity.GetChatCouponsEntity;

import util.PriceFormatter;

import razerdp.basepopup.BasePopupWindow;

public class GetChatCouponsPopup extends BasePopupWindow {

    public Context context;
    public LinearLayout ivClose;
    public OnCouponClickListener listener;
    public GetChatCouponsEntity coupon;

    public GetChatCouponsPopup(Context context, GetChatCouponsEntity coupon, OnCouponClickListener listener) {
        super(context);
        setContentView(R.layout.popup_get_chat_coupons_);

        this.context = context;
        this.listener = listener;
        this.coupon = coupon;

        ivClose = findViewById(R.id.llClose);
        ivClose.setOnClickListener(v -> onClose(listener, v));

        // Every displayed field and both click targets read from this nested item.
        GetChatCouponsEntity.SubGetChatCouponsEntity item = coupon.getCoupon();

        TextView tvContent = findViewById(R.id.tvCouponName);
        tvContent.setText(item.getCouponName());

        TextView tvName = findViewById(R.id.tvName);
        tvName.setText(item.getClassifyName());

        TextView tvMoney = findViewById(R.id.tvMoney);
        ImageView beanPoint = findViewById(R.id.beanPoint);
        TextView tvRule = findViewById(R.id.tvRule);

        TextView tvNumber = findViewById(R.id.tvCouponValue);

        ImageView ivGo = findViewById(R.id.ivUse);
        ConstraintLayout content = findViewById(R.id.content);

        // The use icon and the content area lead to the same result: the listener call when
        // present, then dismiss.
        ivGo.setOnClickListener(v -> onUseClick(listener, item, v));
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCouponClick(item.getPageType(), item.getPage());
                }
                dismiss();
            }
        });

        // Each branch that reaches setTextSize assigns this, and the remaining category returns
        // first, so Java sees it as definitely assigned.
        int textSize;
        if (item.getCouponCategory() == 1) {
            // Conditions are stored in hundredths and shown as a float, so 5000 becomes 50.0 in
            // the rule text.
            tvRule.setText("满" + item.getCouponConditions() / 100f + "可用");
            tvRule.setVisibility(View.VISIBLE);
            // The value in hundredths becomes a float string before formatting, so 1050 passes
            // "10.5" to PriceFormatter.
            tvNumber.setText(PriceFormatter.format(String.valueOf(item.getValue() / 100f)));
            tvMoney.setVisibility(View.VISIBLE);
            beanPoint.setVisibility(View.GONE);
            // Larger amounts get smaller text: 150000 gives 1500.0 and the _11sp size, 15000 gives
            // 150.0 and _16sp, and 5000 gives 50.0 and _23sp.
            if (item.getValue() / 100f > 999f) {
                textSize = getContext().getResources().getDimensionPixelSize(R.dimen._11sp);
            } else if (item.getValue() / 100f > 99f) {
                textSize = getContext().getResources().getDimensionPixelSize(R.dimen._16sp);
            } else {
                textSize = getContext().getResources().getDimensionPixelSize(R.dimen._23sp);
            }
        } else if (item.getCouponCategory() == 2) {
            // This category hides the rule line but uses the same amount text and size thresholds
            // as category 1.
            tvMoney.setVisibility(View.VISIBLE);
            beanPoint.setVisibility(View.GONE);
            tvRule.setVisibility(View.GONE);
            tvNumber.setText(PriceFormatter.format(String.valueOf(item.getValue() / 100f)));
            if (item.getValue() / 100f > 999f) {
                textSize = getContext().getResources().getDimensionPixelSize(R.dimen._11sp);
            } else if (item.getValue() / 100f > 99f) {
                textSize = getContext().getResources().getDimensionPixelSize(R.dimen._16sp);
            } else {
                textSize = getContext().getResources().getDimensionPixelSize(R.dimen._23sp);
            }
        } else {
            if (item.getCouponCategory() == 3) {
                // The point icon replaces the money sign, and the raw integer bean count is shown.
                beanPoint.setVisibility(View.VISIBLE);
                tvMoney.setVisibility(View.GONE);
                tvRule.setText("满" + item.getCouponConditions() / 100f + "可用");
                tvRule.setVisibility(View.VISIBLE);
                tvNumber.setText("" + item.getPlusBeike());
                // The thresholds match the money ones but the sizes differ: 1500 gives _12sp, 500
                // gives _11sp and 50 gives _23sp.
                if (item.getPlusBeike() > 999) {
                    textSize = getContext().getResources().getDimensionPixelSize(R.dimen._12sp);
                } else if (item.getPlusBeike() > 99) {
                    textSize = getContext().getResources().getDimensionPixelSize(R.dimen._11sp);
                } else {
                    textSize = getContext().getResources().getDimensionPixelSize(R.dimen._23sp);
                }
            } else {
                // Returning here skips setTextSize, so the value text keeps its layout size and
                // the other views keep their layout defaults.
                return;
            }
        }
        // COMPLEX_UNIT_PX is used because getDimensionPixelSize has already converted the
        // dimension to pixels, and an sp unit would scale it a second time.
        tvNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Unlike onUseClick, this calls the listener without a null check.
     */
    private void onClose(OnCouponClickListener listener, View view) {
        listener.close();
        dismiss();
    }

    private void onUseClick(OnCouponClickListener listener, GetChatCouponsEntity.SubGetChatCouponsEntity item, View view) {
        if (listener != null) {
            listener.onCouponClick(item.getPageType(), item.getPage());
        }
        dismiss();
    }

    /**
     * onCouponClick receives the item's page type and page string, and close is called only from
     * the close area.
     */
    public interface OnCouponClickListener {
        void onCouponClick(int type, String page);
        void close();
    }
}
