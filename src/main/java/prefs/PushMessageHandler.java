/*
 * Handles push events: a notification click carrying a JSON payload with a modulename opens
 * HomeActivity with that module and records it in preferences, a web-URL push opens the in-app
 * browser with parameters from GotoRouter.buildWebParams, and a media push opens with or without
 * ads depending on the application object. Arrival events go straight to the base handler.
 */
package prefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.talvavan.elrevan.lib.system.ui.activity.HomeActivity;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.WebBrowserActivity;
import oms.mmc.util.MediaUtils;
import oms.mmc.web.WebIntentParams;

import feature.AdsEnabledProvider;
import db.BasePushHandler;

import org.json.JSONObject;

/**
 * 推送处理器，处理落地页跳转与对外回调
 */
public class PushMessageHandler extends BasePushHandler {
    public Activity activity;
    /**
     * Set true in the constructor; while false, notification clicks are parsed but start nothing.
     */
    public boolean enabled;
    /**
     * Optional; notified after the launch, and only when an activity was also supplied.
     */
    public PushCallback callback;

    public interface PushCallback {
        void onPush(Context context, String pushData);
    }

    public PushMessageHandler(Activity activity) {
        super();
        this.activity = activity;
        this.enabled = true;
    }

    public void setCallback(PushCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNotificationClick(Context context, String msg) {
        if (!msg.isEmpty()) {
            try {
                // Every backslash is removed before parsing, so a payload whose quotes arrive
                // escaped becomes parseable JSON.
                msg = msg.replace("\\", "");
                JSONObject jsonString = new JSONObject(msg);
                String pushModule = jsonString.optString("modulename");
                if (!pushModule.isEmpty()) {
                    if (enabled) {
                        // The module is stored under Key_elrevan_push and also passed as the
                        // openRule extra. apply() writes asynchronously.
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Key_elrevan_push", pushModule).apply();
                        Intent intent = new Intent(context, HomeActivity.class);
                        // The context here need not be an Activity, and starting an Activity from
                        // a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        bundle.putString("openRule", pushModule);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        if (activity != null) {
                            if (callback != null) {
                                callback.onPush(context, pushModule);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Malformed JSON or a failed launch is only logged; the callback is then skipped.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMessageArrived(Context context, String msg) {
        super.onMessageArrived(context, msg);
    }

    @Override
    public void openMedia(Context context, String duration) {
        Context applicationContext = context.getApplicationContext();
        // If the application object does not implement AdsEnabledProvider, the media push is
        // ignored.
        if (applicationContext instanceof AdsEnabledProvider) {
            if (((AdsEnabledProvider) applicationContext).isAdsEnabled()) {
                MediaUtils.openWithAds(context, duration);
            } else {
                MediaUtils.openWithoutAds(context, duration);
            }
        }
    }

    @Override
    public void openWebUrl(Context context, String msg) {
        WebIntentParams params = GotoRouter.buildWebParams(context.getString(R.string.isGm).equals("true"));
        params.setUrl(msg);
        // The URL comes straight from the push message, and the title is the same for every such
        // push.
        params.setTitle("紫微斗数");
        WebBrowserActivity.goBrowser(context, params);
    }

    @Override
    public void onNotificationArrived(Context context, String msg) {
        super.onNotificationArrived(context, msg);
    }
}
