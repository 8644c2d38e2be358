/*
 * Routes a push action to a screen and reports it. handle checks enabled and a non-empty action
 * first, then reports a click or an arrival depending on fromNotificationClick, and then
 * dispatches by action. url, module and media go to the static BasePushHandler, and activity
 * starts the named class in this package. Anything else, including activity with empty content,
 * launches the app. loadBitmap separately fetches a push image.
 */
package router;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import db.BasePushHandler;
import oms.mmc.util.LogUtil;
import oms.mmc.util.MediaUtils;
import report.Reporter;
import report.ReporterHolder;

/**
 * 按推送的 action / actioncontent 打开页面：url 打开网页，activity 打开类名所指的页面，module 交给推送处理器
 * （actioncontent 为模块 JSON），media 打开媒体，其余打开应用；到达和点击都会上报
 */
public class ActionRouter {
    public static final String ACTION_URL = "url";
    public static final String ACTION_ACTIVITY = "activity";
    public static final String ACTION_MODULE = "module";
    public static final String ACTION_MEDIA = "media";

    /**
     * Shared by all routers, so setPushHandler changes the handler for every instance at once.
     */
    public static BasePushHandler pushHandler = new BasePushHandler();

    public boolean fromNotificationClick;
    public boolean enabled = true;
    /**
     * Copied from ReporterHolder when the router is made, so a later change to the holder does not
     * reach existing routers; setReporter ignores null.
     */
    public Reporter reporter = ReporterHolder.reporter;

    public static void setPushHandler(BasePushHandler handler) {
        pushHandler = handler;
    }

    public void setFromNotificationClick(boolean fromNotificationClick) {
        this.fromNotificationClick = fromNotificationClick;
    }

    public void setReporter(Reporter reporter) {
        if (reporter != null) {
            this.reporter = reporter;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void handle(Context context, String action, String content) {
        if (!enabled || TextUtils.isEmpty(action)) {
            return;
        }
        // The event is reported before dispatch, so even an unknown action is counted, labelled
        // with the action name.
        reporter.onEvent(context, fromNotificationClick ? "push_action_click" : "push_action_arrive", action);
        if (ACTION_URL.equals(action)) {
            pushHandler.openWebUrl(context, content);
        } else if (ACTION_MODULE.equals(action)) {
            pushHandler.onNotificationClick(context, content);
        } else if (ACTION_MEDIA.equals(action)) {
            pushHandler.openMedia(context, content);
        } else if (ACTION_ACTIVITY.equals(action) && !TextUtils.isEmpty(content)) {
            // content is taken as a class name inside the app's own package.
            MediaUtils.startActivity(context, new Intent().setClassName(context.getPackageName(), content));
        } else {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // A package with no launcher entry gives null, and then nothing opens.
            if (launch != null) {
                MediaUtils.startActivity(context, launch);
            }
        }
    }

    /**
     * 同步下载图片，失败时返回 null；不要在主线程调用
     */
    public Bitmap loadBitmap(Context context, String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            // Connecting and reading each give up after 10 seconds. Any failure, such as a
            // malformed URL or an I/O error, is logged and gives null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            LogUtil.log("push image failed: " + url);
            return null;
        }
    }
}
