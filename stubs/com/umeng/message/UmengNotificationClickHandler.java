package com.umeng.message;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push (not on Maven Central): a tap on a push notification, dispatched by the
 * message's {@code after_open}.
 */
public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage msg) {
        if (UMessage.NOTIFICATION_GO_CUSTOM.equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
        } else if (UMessage.NOTIFICATION_GO_URL.equals(msg.after_open)) {
            openUrl(context, msg);
        } else if (UMessage.NOTIFICATION_GO_ACTIVITY.equals(msg.after_open)) {
            openActivity(context, msg);
        } else {
            launchApp(context, msg);
        }
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    public void launchApp(Context context, UMessage msg) {
        start(context, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    public void openActivity(Context context, UMessage msg) {
        if (msg.activity != null) {
            start(context, new Intent().setClassName(context, msg.activity));
        }
    }

    public void openUrl(Context context, UMessage msg) {
        if (msg.url != null) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url)));
        }
    }

    /**
     * Umeng's handler also copies msg.extra into the intent as extras; this one starts the bare
     * intent.
     */
    private static void start(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
