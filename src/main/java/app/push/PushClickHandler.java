/*
 * Handles taps on push notifications that carry a custom action. It reads the action and its
 * content from the message extras, logs analytics events, and records the click for push tracking.
 * It then hands the action to an ActionRouter that is flagged as coming from a notification click.
 * The launchApp, openActivity and openUrl overrides only call the superclass.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import df.AnalyticsHelper;

import java.util.Collections;
import java.util.Map;

import app.dispatch.Dispatcher;
import router.ActionRouter;
import tracking.PushNotifyHelper;
import oms.mmc.pay.util.MMCPayUtil;

public class PushClickHandler extends UmengNotificationClickHandler {
    @Override
    public void dealWithCustomAction(Context context, UMessage uMessage) {
        super.dealWithCustomAction(context, uMessage);
        // A null extras map is replaced with an empty one, so the lookups below return null
        // instead of throwing; a message with no "action" key then exits at the early return and
        // skips both analytics and routing.
        final Map<String, String> extraInfos = uMessage.extra != null ? uMessage.extra : Collections.<String, String>emptyMap();
        String action = extraInfos.get("action");
        if (TextUtils.isEmpty(action)) return;
        String content = extraInfos.get("actioncontent");
        String bigImgUrl = extraInfos.get("bigimgurl");
        // Dispatcher.channel serves as the event id and the action content as its label; an unset
        // channel skips this event.
        if (!TextUtils.isEmpty(Dispatcher.channel)) {
            AnalyticsHelper.onEvent(context, Dispatcher.channel, content);
        }
        if (!TextUtils.isEmpty(uMessage.title)) {
            AnalyticsHelper.onEvent(context, "umeng_push_click", uMessage.title);
        }
        PushNotifyHelper.onClick(context, false);
        ActionRouter router = new ActionRouter();
        // A user tap passes true here, while PushMessageHandler passes false when it routes a
        // message directly on arrival.
        router.setFromNotificationClick(true);
        router.setReporter(Dispatcher.getInstance().getReporter());
        router.handle(context, action, content);
        MMCPayUtil.setChannelName("友盟");
    }

    @Override
    public void launchApp(Context context, UMessage uMessage) {
        super.launchApp(context, uMessage);
    }

    @Override
    public void openActivity(Context context, UMessage uMessage) {
        super.openActivity(context, uMessage);
    }

    @Override
    public void openUrl(Context context, UMessage uMessage) {
        super.openUrl(context, uMessage);
    }
}
