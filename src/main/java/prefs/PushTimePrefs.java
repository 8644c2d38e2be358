package prefs;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class PushTimePrefs {
    public static String pushTimeKey = "PUSHTIME";

    public static long getPushTime(Context context) {
        // -1 means no push time has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(pushTimeKey, -1);
    }

    /**
     * 根据存储的时间戳，查看距今天已经几天了（两个日期之间的整天数，跨月跨年亦然）。
     */
    public static int daysSinceStored(Context context, String key) {
        // A missing key defaults to now, which yields 0.
        long pushTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(key, System.currentTimeMillis());
        Calendar calTime = Calendar.getInstance();
        calTime.setTimeInMillis(pushTime);
        int year = calTime.get(Calendar.YEAR);
        int month = calTime.get(Calendar.MONTH);
        int day = calTime.get(Calendar.DAY_OF_MONTH);

        Calendar calNow = Calendar.getInstance();
        int yearNow = calNow.get(Calendar.YEAR);
        int monthNow = calNow.get(Calendar.MONTH);
        int dayNow = calNow.get(Calendar.DAY_OF_MONTH);

        int days = 0;
        // Whole days between the two dates' midnights, across months and years (rounded, so a
        // daylight-saving hour does not count). For example, stored on day 31 and read on day 2 of
        // the next month gives 2. A stored date later than today gives a negative result.
        calTime.set(year, month, day, 0, 0, 0);
        calNow.set(yearNow, monthNow, dayNow, 0, 0, 0);
        days = (int) Math.round((calNow.getTimeInMillis() - calTime.getTimeInMillis()) / 86400000d);
        return days;
    }

    /**
     * 读取布尔开关。
     */
    public static boolean getBoolPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * 写入 long 偏好。
     */
    public static void putLongPref(Context context, String key, long value) {
        // commit() writes synchronously.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
    }

    /**
     * 将某个布尔标记设为 true。
     */
    public static void setFlagTrue(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, true).commit();
    }

    public static void savePushTimeNow(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(pushTimeKey, System.currentTimeMillis()).commit();
    }

}
