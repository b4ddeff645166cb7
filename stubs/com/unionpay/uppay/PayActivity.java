/*
 * Stand-in for the UnionPay SDK's payment screen com.unionpay.uppay.PayActivity (declared in the app
 * manifest, as the SDK requires). No payment can be made here: the screen finishes at once with
 * RESULT_OK and "pay_result" = "cancel", the SDK's answer when the user leaves without paying.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    public static final String EXTRA_TN = "tn";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_PAY_RESULT = "pay_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(EXTRA_PAY_RESULT, "cancel");
        setResult(RESULT_OK, result);
        finish();
    }
}
