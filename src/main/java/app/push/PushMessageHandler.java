/*
 * Receives incoming pushes and announces each one with an app-wide broadcast before acting on it.
 * Notification messages are announced with isNotify set to true, and the superclass then builds
 * the notification that is returned. A custom message that carries an action either becomes a
 * PushNotifier notification, when it has a non-blank big-image URL, or is routed at once through
 * an ActionRouter with the click flag off. Custom messages without an action are only announced
 * and counted.
 */
package app.push;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import df.AnalyticsHelper;

import java.util.Collections;
import java.util.Map;

import app.dispatch.Dispatcher;
import router.ActionRouter;
import tracking.PushNotifyHelper;
import notification.PushNotifier;
import oms.mmc.pay.util.MMCPayUtil;

public class PushMessageHandler extends UmengMessageHandler {

    @Override
    public Notification getNotification(Context context, UMessage uMessage) {
        int builder_id = uMessage.builder_id;
        // The broadcast goes out before delegating, so listeners hear about the message while the
        // superclass still builds the notification.
        sendPushBroadcast(context, uMessage, true);
        return super.getNotification(context, uMessage);
    }


    @Override
    public void dealWithCustomMessage(final Context context, final UMessage msg) {
        super.dealWithCustomMessage(context, msg);
        Map<String, String> extraInfos = msg.extra != null ? msg.extra : Collections.<String, String>emptyMap();
        final String action = extraInfos.get("action");
        final String content = extraInfos.get("actioncontent");
        final String bigImgUrl = extraInfos.get("bigimgurl");
        sendPushBroadcast(context, msg, false);
        if (!TextUtils.isEmpty(action)) {
            // The trim check rejects URLs made only of whitespace: " " passes isEmpty but trims to
            // "", so it falls through to direct routing.
            if (!TextUtils.isEmpty(bigImgUrl) && !TextUtils.isEmpty(bigImgUrl.trim())) {
                PushNotifier pushNotifier = new PushNotifier(context, msg, getLargeIcon(context, msg), getSmallIconId(context, msg));
                pushNotifier.showNotification();
            } else {
                // The channel event is logged only in this direct-routing branch; the image branch
                // logs nothing here.
                if (!TextUtils.isEmpty(Dispatcher.channel)) {
                    AnalyticsHelper.onEvent(context, Dispatcher.channel, content);
                }
                ActionRouter router = new ActionRouter();
                router.setFromNotificationClick(false);
                router.setReporter(Dispatcher.getInstance().getReporter());
                router.handle(context, action, content);
                MMCPayUtil.setChannelName("友盟");
            }
        }
    }

    /**
     * Logs an arrival event when a title exists, records the arrival for push tracking, and
     * broadcasts an intent with the package name, title, text and isNotify flag. The action and
     * actioncontent extras are added only when the extras map is non-empty, so receivers may find
     * them missing.
     */
    public final void sendPushBroadcast(Context context, UMessage msg, boolean isNotify) {
        if (!TextUtils.isEmpty(msg.title)) {
            AnalyticsHelper.onEvent(context, "umeng_push_arrive", msg.title);
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction("com.velviria.umpush.msg.coming");
        final Map<String, String> extraInfos = msg.extra;
        if (extraInfos != null && extraInfos.size() > 0) {
            String action = extraInfos.get("action");
            String vaule = extraInfos.get("actioncontent");
            sendIntent.putExtra("action", action);
            sendIntent.putExtra("actioncontent", vaule);
        }
        PushNotifyHelper.onArrive(context, false);

        sendIntent.putExtra("push_app_name", context.getPackageName());
        sendIntent.putExtra("titletext", msg.title);
        sendIntent.putExtra("contentext", msg.text);
        sendIntent.putExtra("isNotify", isNotify);
        context.sendBroadcast(sendIntent);
    }

}
