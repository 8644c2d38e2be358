/*
 * Reads and writes strings in the app's default shared preferences, fetching them again from the
 * given context on every call, so no preferences object is held between calls.
 */
package oms.mmc.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Strings kept in the default preferences, "" when absent (the online parameters are written
 * there too).
 */
public class PreferenceUtil {

    public static void init(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static String getValue(Context context, String key) {
        return getString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates memory at once and saves in the background, so a getString right after
        // already sees the value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
