package paycore;

import android.app.Activity;
import android.content.Context;

import df.AnalyticsHelper;

/** Pay-screen events, sent through the app's analytics while a pay screen is open. */
public class PayTracker {
    public static Context context;

    public static void init(Activity activity) {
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
}
