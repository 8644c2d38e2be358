/*
 * Runs on IntentService's worker thread for each click: it first records the click through
 * PushNotifyHelper, then hands the "action" and "actioncontent" extras to a new ActionRouter
 * marked as coming from a notification click.
 */
package com.velviria.push.core.notify;

import android.app.IntentService;
import android.content.Intent;

import router.ActionRouter;
import tracking.PushNotifyHelper;

/**
 * 大图推送通知的点击入口：按通知带来的 action / actioncontent 打开页面
 */
public class NotifyManagerIntentService extends IntentService {

    public NotifyManagerIntentService() {
        super("NotifyManagerIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent has nothing to route, so no click is recorded either.
        if (intent == null) {
            return;
        }
        PushNotifyHelper.onClick(this, false);
        ActionRouter router = new ActionRouter();
        router.setFromNotificationClick(true);
        router.handle(this, intent.getStringExtra("action"), intent.getStringExtra("actioncontent"));
    }
}
