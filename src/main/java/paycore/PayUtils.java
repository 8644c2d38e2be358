package paycore;

import android.app.Activity;

import java.util.TimeZone;

import dialog.LoadingDialog;
import oms.mmc.util.MediaUtils;

/**
 * Settings of the pay module given at start-up (sandbox, app id and secret, the feed handler) and
 * the loading dialog shown while a pay screen opens.
 */
public class PayUtils {
    public static boolean sandbox;
    public static String appId;
    public static String appSecret;
    public static PayFeedHandler feedHandler;
    public static LoadingDialog loading;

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
        int minutes = TimeZone.getDefault().getRawOffset() / 60000;
        return String.format("%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    public static void showLoading(Activity activity) {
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
}
