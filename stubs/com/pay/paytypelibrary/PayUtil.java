/*
 * Stand-in for the SandPay cashier SDK class com.pay.paytypelibrary.PayUtil (a vendor aar that no
 * registry here serves). CashierPay opens the cashier screen (CashierActivity, this stand-in's own
 * class, declared in the app manifest) for request code 100; the SDK hands its result back to the
 * calling activity's onActivityResult, an OrderInfo under the extra "orderInfo" when a payment channel
 * was chosen. No cashier service is reachable here, so the screen closes without paying.
 */
package com.pay.paytypelibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PayUtil {

    /** Request code of the cashier screen, as the SDK uses it. */
    static final int REQUEST_CODE = 100;

    /** @param json the order parameters (version, mer_no, mer_order_no, order_amt, sign, ...) */
    public static void CashierPay(Context context, String json) {
        Intent intent = new Intent(context, CashierActivity.class);
        intent.putExtra(CashierActivity.EXTRA_ORDER_JSON, json);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
