/*
 * Part of the SandPay cashier stand-in (see PayUtil): the cashier screen. With no SandPay service to
 * reach, it closes at once with RESULT_CANCELED and no data, as when the user leaves the cashier
 * without paying.
 */
package com.pay.paytypelibrary;

import android.app.Activity;
import android.os.Bundle;

public class CashierActivity extends Activity {

    public static final String EXTRA_ORDER_JSON = "order_json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
