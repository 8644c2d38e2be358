package com.unionpay;

import android.app.Activity;

/**
 * Stand-in for UnionPay's UPPayAssistEx (vendor jar, not on Maven Central). The UnionPay control
 * is never installed here, so starting a payment fails.
 */
public class UPPayAssistEx {
    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider, String tn, String mode) {
        // Always throws here, while UnionPay's startPayByJAR returns a status code.
        throw new IllegalStateException("UnionPay control not installed");
    }
}
