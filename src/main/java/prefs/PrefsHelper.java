/*
 * Wraps single boolean and int reads and writes on the default shared preferences; reads default
 * to false and writes use commit(), so they finish before the call returns.
 */
package prefs;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 通用的偏好读写助手
 */
public class PrefsHelper {
    public static boolean getBoolPref(Context c, String key) {
        return PreferenceManager.getDefaultSharedPreferences(c).getBoolean(key, false);
    }

    public static void putBoolPref(Context c, String key, boolean v) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(key, v).commit();
    }

    public static void putIntPref(Context c, String key, int v) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putInt(key, v).commit();
    }
}
