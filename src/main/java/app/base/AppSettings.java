/*
 * Default hooks the host may override. AccountManager.init calls onPreInit before reading the
 * session and onPostInit afterwards. getInfo builds a device summary from Build and the extra
 * parameters.
 */
package app.base;

import android.content.Context;
import android.os.Build;

import java.util.Map;

import collection.KeyValueMap;

/**
 * Settings the host app gives the account module (AccountManager.setConfig): init hooks, whether
 * permissions are asked, offline mode, extra parameters, and the device info sent with work
 * requests.
 */
public class AppSettings {
    public Context context;

    public void initContext(Context context) {
        // Keeps the application context, never an activity. Null stays null.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void onPreInit(Context context) {
        initContext(context);
    }

    /**
     * Empty by default; an override runs after the session and headers are loaded.
     */
    public void onPostInit(Context context) {
    }

    public boolean needsPermission(Context context) {
        return true;
    }

    public boolean isOffline(Context context) {
        return false;
    }

    /**
     * Returns a new empty map each call, so the default getInfo has no extra part.
     */
    public KeyValueMap<String, String> getExtraParams(Context context) {
        return new KeyValueMap<>();
    }

    /**
     * Device and app info in one line ("key:value;"), the extra parameters last.
     */
    public String getInfo(Context context) {
        StringBuilder info = new StringBuilder();
        // For SDK 33 the result starts "model:<model>;sdk:33;". With a context, "package:<name>;"
        // follows, then one "key:value;" per extra entry. Keys and values are appended as given.
        info.append("model:").append(Build.MODEL).append(';');
        info.append("sdk:").append(Build.VERSION.SDK_INT).append(';');
        if (context != null) {
            info.append("package:").append(context.getPackageName()).append(';');
        }
        for (Map.Entry<String, String> entry : getExtraParams(context).entrySet()) {
            info.append(entry.getKey()).append(':').append(entry.getValue()).append(';');
        }
        return info.toString();
    }
}
