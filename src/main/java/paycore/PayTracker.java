/*
 * Sends pay-screen analytics events through a static application context. init stores that context
 * and release clears it, and any event sent before init or after release is dropped. The track
 * methods join order fields with underscores and add a coupon suffix.
 */
package paycore;

import android.app.Activity;
import android.content.Context;

import com.talvavan.pay.model.CouponModel;

import df.AnalyticsHelper;

/** Pay-screen events, sent through the app's analytics while a pay screen is open. */
public class PayTracker {
    public static Context context;

    public static void init(Activity activity) {
        // The application context is stored, so the static field does not keep the Activity
        // itself.
        context = activity.getApplicationContext();
    }

    public static void release() {
        context = null;
    }

    public static void onEvent(String event, String value) {
        if (context != null) {
            AnalyticsHelper.onEvent(context, event, value);
        }
    }

    public static void trackEvent(String event, String value) {
        onEvent(event, value);
    }

    public static String couponText(CouponModel coupon, String discount) {
        // A null coupon adds nothing; otherwise, e.g., name "New" and discount "5" add "_New_5".
        return coupon == null ? "" : "_" + coupon.getName() + "_" + discount;
    }

    public static void applyCoupon(Activity activity, CouponModel coupon, String discount) {
        onEvent("V3_Pay_Coupon_Use", coupon.getName() + "_" + discount);
    }

    public static void trackPayWay(String orderId, String subject, String amount, String payWay, boolean success,
                                   String module, CouponModel coupon, String discount) {
        // e.g. order "A1", subject "VIP", amount "9.9", way "alipay", module "chart" and no coupon
        // give "A1_VIP_9.9_alipay_chart" under V3_Pay_Success.
        onEvent(success ? "V3_Pay_Success" : "V3_Pay_Fail",
                orderId + "_" + subject + "_" + amount + "_" + payWay + "_" + module + couponText(coupon, discount));
    }

    public static void trackPayOrder(String orderId, String subject, String amount, String module,
                                     CouponModel coupon, String discount) {
        onEvent("V3_Pay_Order", orderId + "_" + subject + "_" + amount + "_" + module + couponText(coupon, discount));
    }
}
