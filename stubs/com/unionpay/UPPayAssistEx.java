/*
 * Stand-in for the UnionPay payment control SDK class com.unionpay.UPPayAssistEx (a vendor jar that no
 * registry here serves). As in the SDK, startPay opens the payment screen (com.unionpay.uppay.PayActivity,
 * which the app manifest declares) and the result comes back to the calling activity's onActivityResult
 * with request code 10 and the extra "pay_result". There is no bank behind this stand-in, so the
 * screen always answers "cancel": nothing is paid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    /** startPay's answer when the payment screen was opened. */
    public static final int PLUGIN_VALID = 0;

    /** Request code the SDK uses for its payment screen. */
    static final int REQUEST_CODE = 10;

    /**
     * @param spId        service provider id (unused by the SDK when null)
     * @param sysProvider system provider (unused when null)
     * @param orderInfo   the transaction number (tn) issued by the merchant server
     * @param mode        "00" production, "01" test
     */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(PayActivity.EXTRA_TN, orderInfo);
        intent.putExtra(PayActivity.EXTRA_MODE, mode);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return PLUGIN_VALID;
    }
}
