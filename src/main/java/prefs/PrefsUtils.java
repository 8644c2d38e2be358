/*
 * Reads string values from the default SharedPreferences through one shared instance. Every lookup
 * funnels into the context-taking getString; the overloads without a context supply the one held
 * by AppContext.
 */
package prefs;

import android.content.Context;
import android.preference.PreferenceManager;

import app.core.AppContext;

/**
 * Online parameters: the values the server last sent, kept in the default preferences; the
 * caller's default while none was received.
 */
public class PrefsUtils {

    private static final PrefsUtils INSTANCE = new PrefsUtils();

    public static PrefsUtils getInstance() {
        return INSTANCE;
    }

    public String getString(Context context, String key, String defValue) {
        // A null context yields the caller's default rather than an exception.
        if (context == null) {
            return defValue;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public String getString(String key, String defValue) {
        return getString(AppContext.getInstance().getContext(), key, defValue);
    }

    /**
     * getValue and onEvent are plain aliases of getString; onEvent only reads and records nothing.
     */
    public String getValue(String key, String defValue) {
        return getString(key, defValue);
    }

    public String onEvent(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }
}
