/*
 * Reads and writes notification settings in the app's default SharedPreferences. These cover
 * whether setup has run, the reminder time, the person id to notify, the enable switch, the last
 * and first notification times, and when a user was added. Each writer calls commit, which writes
 * synchronously, so the value is stored when the method returns.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class YunchengNotifyPrefs {

    public static SharedPreferences getPrefs(Context mContext) {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public static boolean isNotifySetup(Context mContext) {
        return getPrefs(mContext).getBoolean("yuncheng_notify_setup", false);
    }

    public static void markNotifySetup(Context mContext) {
        SharedPreferences prefs = getPrefs(mContext);
        // commit returns a success flag, which is ignored here.
        prefs.edit().putBoolean("yuncheng_notify_setup", true).commit();
    }

    public static int getNotifyHour(Context mContext) {
        SharedPreferences prefs = getPrefs(mContext);
        // Example: with nothing stored, the hour reads as 8 and the minute as 0, which gives
        // 08:00.
        return prefs.getInt("yuncheng_notify_hour_key", 8);
    }

    public static int getNotifyMinute(Context mContext) {
        SharedPreferences prefs = getPrefs(mContext);
        return prefs.getInt("yuncheng_notify_minute_key", 0);
    }

    public static void recordAddUserTime(Context mContext) {
        SharedPreferences prefs = getPrefs(mContext);
        SharedPreferences.Editor editor = prefs.edit();
        // Stores wall-clock milliseconds since the epoch at the moment of the call.
        editor.putLong("yuncheng_notify_add_user", System.currentTimeMillis());
        editor.commit();
    }

    public static long getLastNotifyTime(Context mContext) {
        SharedPreferences prefs = getPrefs(mContext);
        // -1 means no notification time has been saved yet.
        return prefs.getLong("last_notify_time", -1);
    }

    public static void setLastNotifyTime(Context mContext, long time) {
        SharedPreferences prefs = getPrefs(mContext);
        prefs.edit().putLong("last_notify_time", time).commit();
    }

    public static void recordFirstNotify(Context mContext) {
        SharedPreferences prefs = getPrefs(mContext);
        prefs.edit().putLong("yuncheng_notify_first", System.currentTimeMillis()).commit();
    }

    public static String getNotifyPersonId(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Null when no person id has been saved.
        return prefs.getString("yuncheng_notify_person_id_new", null);
    }

    public static void setNotifyPersonId(Context mContext, String id) {
        getPrefs(mContext).edit().putString("yuncheng_notify_person_id_new", id).commit();
    }

    public static boolean isNotifyEnabled(Context mContext) {
        // Notifications count as enabled until this key is stored as false.
        return getPrefs(mContext).getBoolean("yuncheng_notify_enable_key", true);
    }

    public static String getMainPersonIds(Context context){
        SharedPreferences prefs = getPrefs(context);
        // Only read here; no method in this class writes this key, and it is null when unset.
        return prefs.getString("main_yuncheng_person_ids", null);
    }
}
