/*
 * Reports push notification arrivals and clicks as analytics events through
 * ReporterHolder.reporter, labelling each one "local" for a local notification or with a second
 * fixed label for a pushed one.
 */
package tracking;

import android.content.Context;

import report.ReporterHolder;

/**
 * 推送到达、点击的统计；local 为 true 时是本地通知，否则是友盟推送
 */
public class PushNotifyHelper {
    /**
     * Both events carry the same two labels, so only the event key tells an arrival from a click.
     */
    public static final String EVENT_ARRIVE = "push_notify_arrive";
    public static final String EVENT_CLICK = "push_notify_click";

    public static void onArrive(Context context, boolean local) {
        ReporterHolder.reporter.onEvent(context, EVENT_ARRIVE, local ? "local" : "umeng");
    }

    public static void onClick(Context context, boolean local) {
        ReporterHolder.reporter.onEvent(context, EVENT_CLICK, local ? "local" : "umeng");
    }
}
