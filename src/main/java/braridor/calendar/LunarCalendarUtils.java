/*
 * Maps lunar months to Gregorian dates and formats them. getLunarMonthCalendar returns the
 * Gregorian date of the first day of a lunar month, the two format methods render a Calendar as
 * "M.d" or as Chinese month-day text and can step it back one day, and the range methods combine
 * these to show the Gregorian span of a lunar month. It also formats millisecond timestamps and
 * builds yyyyMM keys for consecutive lunar months.
 */
package braridor.calendar;

import lunar.LunarConverter;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import oms.mmc.numerology.Lunar;

public class LunarCalendarUtils {

    /**
     * 农历月转换为本月第一天的公历日期
     *
     * @param lunar         当前农历公历日期
     * @param isThisMoth    是否是本月, isThisMoth为`true`,返回本月第一天; isThisMoth为`false`,返回加addMonthCount个月后的第一天
     * @param addMonthCount 加几个月
     */
    public static Calendar getLunarMonthCalendar(Lunar lunar, boolean isThisMoth, int addMonthCount) {
        int month;
        int year;
        year = lunar.getLunarYear();
        // When isThisMoth is true, addMonthCount is ignored and a month value above 12 is passed
        // to LunarConverter unchanged.
        if (isThisMoth) {
            month = lunar.getLunarMonth();
        } else {
            // A month value above 12 is first reduced by 12 (15 becomes 3) before addMonthCount is
            // added.
            month = (lunar.getLunarMonth() > 12 ? lunar.getLunarMonth() - 12 : lunar.getLunarMonth()) + addMonthCount;
            // Past 12, the month wraps and the year advances once per twelve months. For example,
            // month 11 plus 3 gives 14, which becomes month 2 of the next year.
            if (month > 12) {
                year += (month - 1) / 12;
                month = (month - 1) % 12 + 1;
            }
        }
        // Day 1 is always requested, so the result is the first day of the chosen lunar month.
        return LunarConverter.toSolarCalendar(year, month, 1);
    }

    /**
     * 用点拼接日期,isCheckMonth为`true`时日期减去一天
     *
     * @return 月.日
     */
    public static String formatDotDate(Calendar calendar, boolean isCheckMonth) {
        // Calendar.MONTH is zero-based, hence the +1. With isCheckMonth the passed Calendar itself
        // moves back one day; for example, 1 March gives "2.28" or "2.29" and leaves the caller's
        // Calendar on that date.
        int month = calendar.get(Calendar.MONTH) + 1;
        if (isCheckMonth) {//月初第一天,减一天后为上个月
            if (calendar.get(Calendar.DATE) == 1) {
                month = month == 1 ? 12 : month - 1;
            }
            //上一天的日期
            calendar.add(Calendar.DATE, -1);
        }
        return month + "." + calendar.get(Calendar.DATE);
    }

    /**
     * XX月XX日,isCheckMonth为`true`时日期减去一天
     *
     * @return XX月XX日
     */
    public static String formatChineseDate(Calendar calendar, boolean isCheckMonth) {
        // Same steps as formatDotDate but with Chinese units; 1 January with isCheckMonth gives
        // "12月31日" and leaves the Calendar on 31 December of the previous year.
        int month = calendar.get(Calendar.MONTH) + 1;
        if (isCheckMonth) {//月初第一天,减一天后为上个月
            if (calendar.get(Calendar.DATE) == 1) {
                month = month == 1 ? 12 : month - 1;
            }
            //上一天的日期
            calendar.add(Calendar.DATE, -1);
        }
        return month + "月" + calendar.get(Calendar.DATE) + "日";
    }

    /**
     * 返回当前农历日期对应的公历,向后ran个月农历日期的公历文字
     * 如:10月10日~11月9日
     *
     * @param lunar 传入的当前农历公历日期
     * @param ran   向后几个月
     */
    public static String formatLunarRange(Lunar lunar, int ran) {
        // The start is the first day of the current lunar month (ran has no effect there), and the
        // end is the day before the lunar month ran later. For example, if the current month
        // starts on 10 October and the next on 10 November, ran 1 gives "10月10日~11月9日".
        Calendar startCalendar = getLunarMonthCalendar(lunar, true, ran);
        Calendar endCalendar = getLunarMonthCalendar(lunar, false, ran);
        return formatChineseDate(startCalendar, false) + "~" + formatChineseDate(endCalendar, true);
    }

    /**
     * 返回当前农历日期对应的公历本月或者下月的农历日期公历文字
     * 如: 10.8-11.7
     *
     * @param lunar 传入的当前农历公历日期
     * @return 10.8-11.7
     */
    public static String formatLunarMonthRange(Lunar lunar) {
        // A one-month span in dot form: from the current lunar month's first day to the day before
        // the next month's first day.
        Calendar thisMonthCalendar = getLunarMonthCalendar(lunar, true, 1);
        Calendar nextMonthCalendar = getLunarMonthCalendar(lunar, false, 1);
        return formatDotDate(thisMonthCalendar, false)
                + "-" +
                formatDotDate(nextMonthCalendar, true);
    }

    /**
     * 毫秒时间戳格式化为 yyyy/MM/dd
     *
     * @param time1000 毫秒时间戳
     */
    public static String formatTimestamp(long time1000) {
        Timestamp t = new Timestamp(time1000);
        String timeTemp;
        // A new formatter on each call, using the default time zone and locale, avoids sharing
        // SimpleDateFormat, which is not thread-safe, across callers.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM/dd");
        try {
            timeTemp = simpleDate.format(t);
            return timeTemp;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns count keys in yyyyMM form, starting at the lunar month (reduced by 12 if above 12)
     * and moving forward one month per entry. A count of 0 gives an empty array, and a negative
     * count throws NegativeArraySizeException.
     */
    public static String[] getYearMonthKeys(Lunar lunar, int count) {
        String[] liujiangKey = new String[count];
        int year = lunar.getLunarYear();
        int month = lunar.getLunarMonth() > 12 ? lunar.getLunarMonth() - 12 : lunar.getLunarMonth();
        int tempYear = year;
        int tempMonth;
        for (int i = 0; i < liujiangKey.length; i++) {
            tempMonth = month + i;
            if (tempMonth > 12) {
                // For example, with year 2023 and month 11: i=1 gives 12, which stays "202312";
                // i=3 gives 14, so mo is 2 and the key is "202402"; 24 gives mo 0, so the month
                // becomes 12 of year + 1.
                int mo = tempMonth % 12;
                if (mo != 0) {
                    tempYear = year + tempMonth / 12;
                } else {
                    tempYear = year + tempMonth / 12 - 1;
                }
                if (mo == 0) {
                    tempMonth = 12;
                } else {
                    tempMonth = mo;
                }
            }
            // %02d pads single-digit months, so month 2 becomes "02".
            liujiangKey[i] = tempYear + String.format("%02d", tempMonth);
        }
        return liujiangKey;
    }
}
