/*
 * Default reactions to push events: a click opens the app's launch screen, a URL goes to
 * MediaUtils.openUrl, and the arrival and media callbacks do nothing.
 */
package db;

import android.content.Context;
import android.content.Intent;

import oms.mmc.util.MediaUtils;

/**
 * 推送落地处理的基类：{@code router.ActionRouter} 按推送的 action 调用这里的方法，应用可继承后替换
 */
public class BasePushHandler {

    /**
     * 点击推送（模块推送），默认打开应用
     */
    public void onNotificationClick(Context context, String msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // then the click opens nothing.
        if (intent != null) {
            MediaUtils.startActivity(context, intent);
        }
    }

    public void onMessageArrived(Context context, String msg) {
    }

    public void onNotificationArrived(Context context, String msg) {
    }

    public void openMedia(Context context, String duration) {
    }

    public void openWebUrl(Context context, String url) {
        MediaUtils.openUrl(context, url);
    }
}
