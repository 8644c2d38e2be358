/*
 * Formats a Date as wall-clock time in another zone by shifting the instant by the difference
 * between two zone offsets and formatting the shifted Date. formatInChinaTime builds the source
 * zone from the device's current offset via getGmtOffsetString and targets GMT+8.
 */
package bc;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeZoneFormatter {

    /**
     * getRawOffset excludes daylight time. The output shows target-zone wall time only when df
     * itself formats in fromTimeZone. For example, from GMT+5:30 to GMT+8 the shift is 28,800,000
     * − 19,800,000 = 9,000,000 ms, which is 2.5 hours added.
     */
    public static String convertAndFormat(Date date, DateFormat df,
                                          TimeZone fromTimeZone,
                                          TimeZone toTimeZone) {
        // 计算时区偏移量
        long timezoneOffset = toTimeZone.getRawOffset() - fromTimeZone.getRawOffset();

        // 应用偏移量
        Date convertedDate = new Date(date.getTime() + timezoneOffset);

        return formatDate(convertedDate, df);
    }

    public static String formatInChinaTime(Date date, SimpleDateFormat df) {
        return convertAndFormat(date, df,
                TimeZone.getTimeZone("GMT" + getGmtOffsetString()),
                TimeZone.getTimeZone("GMT+8"));
    }

    public static String formatDate(Date date, DateFormat df) {
        return df.format(date);
    }

    public static String getGmtOffsetString() {
        // Partial hours are kept as minutes, so +5:30 (19,800,000 ms) gives "+5:30". Zero gives
        // "+0", and negative values get a minus sign.
        int offsetMillis = Calendar.getInstance()
                .getTimeZone()
                .getOffset(System.currentTimeMillis());
        int offsetMinutes = Math.abs(offsetMillis) / (60 * 1000);
        // For -3:30 the offset is -12,600,000 ms, which gives 210 minutes, so this builds "-3" and
        // the remainder of 30 appends ":30".
        String result = (offsetMillis >= 0 ? "+" : "-") + (offsetMinutes / 60);
        int minutePart = offsetMinutes % 60;
        if (minutePart != 0) {
            // Minutes under 10 get a leading zero, so a 5-minute remainder is written as ":05".
            result += ":" + (minutePart < 10 ? "0" : "") + minutePart;
        }
        return result;
    }
}
