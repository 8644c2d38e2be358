/*
 * Holds the pay module's static settings, which init sets and PayApi reads for signing, plus one
 * shared loading dialog. Static helpers check the activity's state and whether WeChat is
 * installed, format countdowns and parse times. An instance starts one payment: each pay method
 * first reports onPayPrepared, then hands the pay data to the Alipay or WeChat helper or to the
 * browser. Helper results reach the PayViewListener through toPayListener.
 */
package paycore;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import dialog.LoadingDialog;
import oms.mmc.pay.OnPayLinstener;
import oms.mmc.pay.alipay.AliPay;
import oms.mmc.pay.wxpay.WXPay;
import oms.mmc.util.MediaUtils;

/**
 * Settings of the pay module given at start-up (sandbox, app id and secret, the feed handler) and
 * the loading dialog shown while a pay screen opens. An instance hands a pay screen's pay data to
 * the Alipay and WeChat helpers of oms.mmc.pay, or to the browser for their web flows.
 */
public class PayUtils {
    public static boolean sandbox;
    public static String appId;
    public static String appSecret;
    public static PayFeedHandler feedHandler;
    public static LoadingDialog loading;

    /**
     * Must run before any PayApi request, which reads these fields for its headers and its signing
     * key.
     */
    public static void init(boolean sandbox, String appId, String appSecret, PayFeedHandler feedHandler) {
        PayUtils.sandbox = sandbox;
        PayUtils.appId = appId;
        PayUtils.appSecret = appSecret;
        PayUtils.feedHandler = feedHandler;
    }

    public static PayFeedHandler getFeedHandler() {
        return feedHandler;
    }

    public static PayFeedHandler getServiceHelper() {
        return feedHandler;
    }

    public static boolean isActivityFinished(Activity activity) {
        return MediaUtils.isActivityFinished(activity);
    }

    /** The device time zone as "+08:00". */
    public static String getTimezone() {
        // getRawOffset leaves out daylight saving. An offset of -3.5 hours is -210 minutes,
        // printed as "-03:30".
        int minutes = TimeZone.getDefault().getRawOffset() / 60000;
        return String.format("%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    public static void showLoading(Activity activity) {
        // Any dialog already showing is dismissed first, so the static field tracks at most one.
        hideLoading();
        loading = new LoadingDialog(activity);
        loading.showLoading();
    }

    public static void hideLoading() {
        if (loading != null) {
            loading.dismissLoading();
            loading = null;
        }
    }

    public WXPay wxPay;

    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || isActivityFinished(activity);
    }

    public static boolean isWxAvailable(Activity activity) {
        try {
            // getPackageInfo throws NameNotFoundException when the WeChat package is absent, which
            // gives false.
            activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** "mm:ss" */
    public static String formatCountdown(long millis) {
        // Minutes are not capped at 59: 3725000 ms is 3725 s and prints "62:05".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** "HH:mm:ss", hours past 24 kept. */
    public static String formatCountdownLong(long millis) {
        long seconds = millis / 1000;
        // e.g. 90061000 ms is 90061 s, giving "25:01:01".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The time in milliseconds, 0 when the text does not fit the pattern. */
    public static long parseTime(String pattern, String text) {
        try {
            // A ParseException, null text or a bad pattern all return 0.
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getRemainingHours(long timestamp) {
        // Integer division truncates toward zero: 90 minutes ahead gives 1, 30 minutes past gives
        // 0, and 2 hours past gives -2.
        return (timestamp - System.currentTimeMillis()) / (60 * 60 * 1000);
    }

    public static OnPayLinstener toPayListener(final PayViewListener listener) {
        // Order ids and failure messages are dropped, and onInitFinished is ignored.
        return new OnPayLinstener() {
            @Override
            public void onInitFinished() {
            }

            @Override
            public void onPayCancel(String orderId) {
                listener.onPayCancel();
            }

            @Override
            public void onPayFailture(String orderId, String msg) {
                listener.onPayFail();
            }

            @Override
            public void onPaySuccessed(String orderId) {
                listener.onPaySuccess();
            }
        };
    }

    public void payAlipay(Activity activity, String payData, PayViewListener listener) {
        listener.onPayPrepared(payData);
        new AliPay(activity, toPayListener(listener)).pay(null, payData);
    }

    public void payWechatApp(Activity activity, String payData, PayViewListener listener) {
        listener.onPayPrepared(payData);
        // Kept in the field so release can call onDestroy on it.
        wxPay = new WXPay(activity, toPayListener(listener));
        wxPay.buyAndPay(activity, null, payData, false);
    }

    /** The pay data of a web flow is the page to open. */
    public void payWechatH5(Activity activity, String payData, PayViewListener listener) {
        listener.onPayPrepared(payData);
        // The browser sends nothing back, so in this flow the listener hears only onPayPrepared.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payData)));
    }

    public void payAlipayWap(Activity activity, String payData, PayViewListener listener) {
        payWechatH5(activity, payData, listener);
    }

    public void release() {
        if (wxPay != null) {
            wxPay.onDestroy();
            wxPay = null;
        }
    }
}
