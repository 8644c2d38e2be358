/*
 * Static analytics entry points. Every event path ends in MobclickAgent.onEvent, and onEventValue,
 * logEvent and trackEvent all send their third argument as the label, so a value arrives as a
 * label, not a number. The channel and the market id are the same string from ChannelUtil, which
 * init prepares with the application; the fid is the device id. registerActivity forwards to
 * onActivityCreate, and both do nothing.
 */
package df;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import channel.ChannelUtil;
import oms.mmc.util.DeviceUtil;

/**
 * The app's analytics facade: every event goes to Umeng analytics.
 */
public class AnalyticsHelper {

    public static void init(Application application) {
        ChannelUtil.init(application);
    }

    /**
     * The analytics stand-ins need no start-up.
     */
    public static void initThirdParty(Application application) {
    }

    public static void onActivityCreate(Activity activity) {
    }

    public static void registerActivity(Activity activity) {
        onActivityCreate(activity);
    }

    public static String getChannel(Context context) {
        return ChannelUtil.getChannel(context);
    }

    public static String getMarketId(Context context) {
        return getChannel(context);
    }

    public static String getFid(Context context) {
        return DeviceUtil.getDeviceId(context);
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void onEventValue(Context context, String eventId, String value) {
        onEvent(context, eventId, value);
    }

    public static void logEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void trackEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }
}
