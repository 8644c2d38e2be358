package com.unionpay.uppay;

import android.app.Activity;

/**
 * Stand-in for UnionPay's payment screen (vendor jar, not on Maven Central); never started.
 */
public class PayActivity extends Activity {
}
