/*
 * Decides whether something should be shown once per day by pairing a stored yyyyMMdd date string
 * with a boolean flag in the default shared preferences; shouldShowDaily reads the pair,
 * markDailyShown writes it, and both must be given the same two keys.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 每日标记工具，统一处理日期判断与当日是否展示
 */
public class DailyFlagPrefs {
    public static boolean shouldShowDaily(Context context, String dateKey, String flagKey) {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String today = formatter.format(date);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String last = sp.getString(dateKey, "");
        // No stored date means nothing was ever marked, so the item is shown.
        if (TextUtils.isEmpty(last)) {
            return true;
        }
        boolean done = sp.getBoolean(flagKey, false);
        // Only today's date together with a true flag suppresses it; an earlier stored date shows
        // it again even though the flag stays true, until markDailyShown overwrites the date.
        return !(today.equals(last) && done);
    }

    public static void markDailyShown(Context context, String dateKey, String flagKey) {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String today = formatter.format(date);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(dateKey, today);
        editor.putBoolean(flagKey, true);
        // commit() writes synchronously, so a shouldShowDaily call right after sees the new pair.
        editor.commit();
    }
}
