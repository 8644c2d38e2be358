/*
 * Derives the device's whole-hour UTC offset, which several aliases return unchanged. It also
 * formats stored birthdays in a given offset and checks whether a profile is incomplete.
 */
package app.account;

import android.text.TextUtils;

import com.velviria.talvavan.login.http.TalvavanUserInFo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The device's time zone as a whole-hour UTC offset (what contacts and orders store), and the
 * profile helpers that depend on it.
 */
public class TimeZoneHelper {

    /** The current UTC offset in whole hours, daylight saving included: 8 in China. */
    public static int currentOffset() {
        // Integer division truncates toward zero. At +5:30 the offset is 19,800,000 ms, giving 5;
        // at -3:30 it gives -3.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);
    }

    public static int getTimeZone() {
        return currentOffset();
    }

    public static int getTimezone() {
        return currentOffset();
    }

    public static int getTimeZoneId() {
        return currentOffset();
    }

    public static int getTimeZoneDiff() {
        return currentOffset();
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * A birthday given as a Unix time in seconds is shown as "yyyy-MM-dd HH:mm" in the zone
     * GMT+timezone; any other non-empty text is returned as it is, an empty one gives fallback.
     */
    public static String formatBirthday(String birthday, int timezone, String fallback) {
        if (TextUtils.isEmpty(birthday)) {
            return fallback;
        }
        // Up to ten digits, so Long.parseLong cannot overflow. Text with a sign, a space or more
        // digits is returned unchanged.
        if (!birthday.matches("\\d{1,10}")) {
            return birthday;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        // Builds "GMT+8" for 8, "GMT+0" for 0 and "GMT-5" for -5. With birthday "0" and timezone 8
        // the result is "1970-01-01 08:00".
        format.setTimeZone(TimeZone.getTimeZone(timezone >= 0 ? "GMT+" + timezone : "GMT" + timezone));
        return format.format(new Date(Long.parseLong(birthday) * 1000L));
    }

    /** A profile without a nickname or a birthday still has to be filled in. */
    public static boolean needsProfileSetup(TalvavanUserInFo user) {
        // A null user gives false, so missing profile data never triggers setup on its own.
        return user != null && (TextUtils.isEmpty(user.getNickName()) || TextUtils.isEmpty(user.getBirthday()));
    }
}
