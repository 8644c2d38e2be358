/*
 * Sets up and registers the Umeng push agent. It applies the resource package and the notification
 * channel name only when they are present, installs the message and click handlers, and gives
 * module push routing to ActionRouter. It then registers with callbacks that do nothing.
 * getAppLabel reads the app's label from PackageManager and returns null whenever it cannot.
 */
package app.push2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;

import app.push.PushClickHandler;
import app.push.PushMessageHandler;
import router.ActionRouter;

public class UmengPushInitializer implements PushInitializer {

    @Override
    public void initialize(Context context, String resourcePackage) {
        PushAgent mPushAgent = PushAgent.getInstance(context);

        // 设置推送资源包名
        if (!TextUtils.isEmpty(resourcePackage)) {
            // A null or empty package name leaves the resource package unset.
            mPushAgent.setResourcePackageName(resourcePackage);
        }

        // 设置 NotificationChannelName
        String appName = getAppLabel(context);
        // The channel name comes from the app label, so when the label cannot be read, no channel
        // name is set.
        if (!TextUtils.isEmpty(appName)) {
            mPushAgent.setNotificationChannelName(appName);
        }

        mPushAgent.setNotificationPlaySound(0);

        // 设置消息处理
        mPushAgent.setMessageHandler(new PushMessageHandler());

        // 设置通知点击处理
        mPushAgent.setNotificationClickHandler(new PushClickHandler());

        // 模块推送交给应用的落地处理
        ActionRouter.setPushHandler(new prefs.PushMessageHandler(null));

        // Both callbacks are empty, so the registration result, including the device token, is
        // discarded.
        mPushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    /**
     * Returns null for a null context, a null PackageManager, or any exception from the lookup,
     * such as an unknown package.
     */
    public String getAppLabel(Context context) {
        if (context == null) {
            return null;
        }

        PackageManager packageManager;
        ApplicationInfo applicationInfo;
        try {
            packageManager = context.getPackageManager();
            if (packageManager == null) {
                return null;
            }
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
        // The cast throws ClassCastException if the label is a CharSequence that is not a String,
        // such as styled text.
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }
}
