/*
 * Holds the activity given in onCreate and forwards page starts, page ends and events to
 * MobclickAgent, turning any event id into a string. onCreate must run before the event methods,
 * since they pass the activity. It also reaches the version helper through the application when
 * that application is an MMCApplication.
 */
package sd;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import app.pay.PluginRegistry;
import oms.mmc.app.MMCApplication;

/**
 * Per-screen helper: knows its activity and reports page views and events to analytics.
 */
public class ActivityHelper {

    public Activity activity;

    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    public MMCApplication getMMCApplication() {
        // Null while the process runs another Application (e.g. a test host).
        return activity.getApplication() instanceof MMCApplication
                ? (MMCApplication) activity.getApplication() : null;
    }

    public PluginRegistry getVersionHelper() {
        MMCApplication application = getMMCApplication();
        // Null when the application is not an MMCApplication.
        return application == null ? null : application.getVersionHelper();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onPageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    public void onPageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }

    public void onEvent(Object eventId) {
        // String.valueOf lets ids be numbers or other objects; a null id is sent as "null".
        MobclickAgent.onEvent(activity, String.valueOf(eventId));
    }

    public void onEvent(Object eventId, String label) {
        MobclickAgent.onEvent(activity, String.valueOf(eventId), label);
    }

    public void onEvent(Object eventId, HashMap<String, String> map) {
        MobclickAgent.onEvent(activity, String.valueOf(eventId), map);
    }
}
