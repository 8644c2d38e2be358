/*
 * Static date helpers: the lunar-to-solar conversion is left to LunarConverter, and today's date
 * is formatted here.
 */
package dates;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import lunar.LunarConverter;

public class DateUtils {

    /**
     * 农历 year 年 month 月 day 日（月份键 yyyyMM 中的农历年月）对应的公历日期。
     */
    public static Calendar createDate(int year, int month, int day) {
        return LunarConverter.toSolarCalendar(year, month, day);
    }

    /**
     * 今天的公历日期，如 2024-05-01。
     */
    public static String getToday() {
        // Locale.US keeps the digits ASCII whatever the device locale; a new formatter per call
        // avoids sharing a SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
    }
}
