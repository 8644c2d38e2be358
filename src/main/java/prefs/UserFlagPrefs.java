/*
 * Reads and writes per-user flags and a start timestamp in the default shared preferences. The
 * first-enter flags read true until marked, the rating flags read false until marked, and
 * startSession sets key_go_markeying to true and then stores the current time under key_start.
 */
package prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class UserFlagPrefs {
    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isFirstEnterHunyin(Context context) {
        SharedPreferences pm = getPrefs(context);
        return pm.getBoolean("first_enter_hunyin", true);
    }

    public static boolean isFirstEnterNormal(Context context) {
        SharedPreferences pm = getPrefs(context);
        return pm.getBoolean("first_enter_normal", true);
    }

    public static boolean isHunyingHaoping(Context context) {
        SharedPreferences pm = getPrefs(context);
        return pm.getBoolean("key_hunying_haoping", false);
    }

    public static boolean isNormalHaoping(Context context) {
        SharedPreferences pm = getPrefs(context);
        return pm.getBoolean("key_normal_haoping", false);
    }

    public static void startSession(Activity activity) {
        setGoMarketing(activity, true);
        // Both writes use commit(), so they are on disk before this returns.
        saveStartTime(activity);
    }

    /**
     * apply() writes to disk in the background, but the in-memory value changes at once, so
     * isFirstEnterNormal reads false right after.
     */
    public static void markNormalEntered(Context context) {
        getPrefs(context).edit()
                .putBoolean("first_enter_normal", false)
                .apply();
    }

    public static void setGoMarketing(Context context, boolean v) {
        getPrefs(context).edit()
                .putBoolean("key_go_markeying", v).commit();
    }

    public static void markNormalHaoping(Context context) {
        getPrefs(context).edit().putBoolean("key_normal_haoping", true).apply();
    }

    public static void saveStartTime(Context context) {
        SharedPreferences pm = getPrefs(context);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The stored value is a fresh System.currentTimeMillis() read, separate from the Calendar
        // above.
        pm.edit().putLong("key_start", System.currentTimeMillis()).commit();
    }
}
