/*
 * Converts between Gregorian and lunar dates by counting days from BASE_JDN against the month
 * lengths packed in LUNAR_INFO, then adds the sixty-cycle indices of year, month, day and hour.
 * leapMonth, monthDays, leapDays and yearDays read the table. solarToLunar walks the table
 * forward, year by year and month by month. lunarToSolar sums it up to the wanted month and turns
 * the total back into a date through Lunar's Julian day helpers. The format methods convert a
 * Calendar and join the numbers with strings from Lunar and TimeLabels. Every year argument must
 * lie in 1900–2100, since each lookup indexes LUNAR_INFO at year - MIN_YEAR.
 */
package lunar;

import android.content.Context;

import java.util.Calendar;

import oms.mmc.fortunetelling.independent.elrevan.provider.TimeLabels;
import oms.mmc.numerology.Lunar;

/**
 * 公历与农历互转（1900–2100）。农历闰月记作 月 + 12。
 */
public class LunarConverter {

    /**
     * 农历 1900–2100 年的月表（公开的农历数据）：低 4 位为闰月（0 无闰），
     * 0x8000 >> (m - 1) 位为 m 月大（30 天），0x10000 位为闰月大。
     */
    public static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520
    };
    /**
     * MIN_YEAR is the year held at LUNAR_INFO index 0, so every lookup subtracts it; a year below
     * it or past MAX_YEAR indexes outside the table.
     */
    public static final int MIN_YEAR = 1900;
    public static final int MAX_YEAR = 2100;
    /**
     * 农历 1900 年正月初一 = 公历 1900-01-31。
     */
    public static final long BASE_JDN = Lunar.julianDayNumber(1900, 1, 31);
    /**
     * formatTime returns this in place of the hour label when the caller hides the hour.
     */
    public static final String UNKNOWN_TIME = "未知时辰";

    /**
     * Keeps the low four bits of the year's entry: 0 when the year has no leap month, otherwise
     * the regular month (1–12) that the leap month follows.
     */
    public static int leapMonth(int year) {
        return LUNAR_INFO[year - MIN_YEAR] & 0xf;
    }

    /**
     * Tests one bit per month, moving right as the month grows: month 1 checks 0x10000 >> 1 =
     * 0x8000 and month 12 checks 0x10. A set bit gives 30 days and a clear one 29. Leap months are
     * not covered here, and month must be 1–12.
     */
    public static int monthDays(int year, int month) {
        return (LUNAR_INFO[year - MIN_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    /**
     * The size bit of the leap month is read only when leapMonth reports one, so a year without a
     * leap month adds 0 days whatever that bit holds.
     */
    public static int leapDays(int year) {
        if (leapMonth(year) == 0) {
            return 0;
        }
        return (LUNAR_INFO[year - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
    }

    /**
     * Adds twelve regular months and the leap month, if any, so the result lies between 12 × 29 =
     * 348 and 13 × 30 = 390.
     */
    public static int yearDays(int year) {
        int days = leapDays(year);
        for (int m = 1; m <= 12; m++) {
            days += monthDays(year, m);
        }
        return days;
    }

    /**
     * Same as solarToLunar(Calendar); the format methods call it.
     */
    public static Lunar toLunar(Calendar calendar) {
        return solarToLunar(calendar);
    }

    /**
     * Calendar months count from 0, so one is added before calling the 1-based overload; seconds
     * and milliseconds are dropped.
     */
    public static Lunar solarToLunar(Calendar calendar) {
        return solarToLunar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * @param month 1..12
     */
    public static Lunar solarToLunar(int year, int month, int day) {
        // Midnight is assumed, so the hour index is 0 and the month pillar is decided against the
        // start of the day.
        return solarToLunar(year, month, day, 0, 0);
    }

    /**
     * @param isLunar 为 true 时 calendar 的年月日时是农历（闰月记作 月 + 12），先换成公历
     */
    public static Lunar calendarToLunar(Calendar calendar, boolean isLunar) {
        // The fields are read as a lunar date. lunarToSolar sets the minute to zero, so the minute
        // is copied back before converting forward again to fill every field.
        if (isLunar) {
            Calendar solar = lunarToSolar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY));
            solar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
            return solarToLunar(solar);
        }
        return solarToLunar(calendar);
    }

    /**
     * Throws IllegalArgumentException for a date before lunar 1900 day 1 or in a year after 2100;
     * otherwise it fills both the lunar date and the four sixty-cycle indices.
     */
    public static Lunar solarToLunar(int year, int month, int day, int hour, int minute) {
        long jdn = Lunar.julianDayNumber(year, month, day);
        int offset = (int) (jdn - BASE_JDN);
        if (offset < 0 || year > MAX_YEAR) {
            throw new IllegalArgumentException("date out of 1900-2100: " + year + "-" + month + "-" + day);
        }
        Lunar lunar = new Lunar();
        int lunarYear = MIN_YEAR;
        // offset starts as the number of days since BASE_JDN and loses whole lunar years until it
        // falls inside one. The year reached is the lunar year, which is the Gregorian year minus
        // one early in the Gregorian year.
        while (offset >= yearDays(lunarYear)) {
            offset -= yearDays(lunarYear);
            lunarYear++;
        }
        int leap = leapMonth(lunarYear);
        int lunarMonth = 1;
        // Walks the months in order, slipping the leap month in right after its regular month.
        // Example: with leap = 4, once months 1–4 are spent, an offset smaller than leapDays lands
        // in the leap month, stored as 4 + 12 = 16; otherwise its days are removed too and the
        // walk goes on at month 5.
        while (true) {
            int days = monthDays(lunarYear, lunarMonth);
            if (offset < days) {
                break;
            }
            offset -= days;
            if (lunarMonth == leap) {
                if (offset < leapDays(lunarYear)) {
                    lunarMonth += 12;
                    break;
                }
                offset -= leapDays(lunarYear);
            }
            lunarMonth++;
        }
        lunar.lunarYear = lunarYear;
        lunar.lunarMonth = lunarMonth;
        // offset is now the 0-based day within the month, so 0 becomes day 1.
        lunar.lunarDay = offset + 1;
        // Maps clock hours to two-hour indices starting at 23:00: hour 0 → 0, hours 1–2 → 1, 11–12
        // → 6 and 21–22 → 11, while hour 23 gives 12 instead of wrapping to 0.
        lunar.lunarTime = hour == 23 ? 12 : (hour + 1) / 2;
        lunar.solarYear = year;
        // solarMonth is stored 0-based, like Calendar.MONTH.
        lunar.solarMonth = month - 1;
        lunar.solarDay = day;

        // 年柱以立春、月柱以节（偶数节气）为界，按北京时间钟点比较
        double time = jdn - 0.5 + (hour * 60 + minute) / 1440.0;
        int termYear = year;
        int term = -1;
        // Scans this year's even terms from the latest down (k = 22, 20, …, 0) and keeps the first
        // one already passed.
        for (int k = 22; k >= 0; k -= 2) {
            if (time >= Lunar.getSolarTermJulianDay(year, k)) {
                term = k;
                break;
            }
        }
        if (term < 0) {
            // 小寒之前仍是上一年大雪后的子月
            term = 22;
            termYear = year - 1;
        }
        // The year pillar counts from this year only once term 2 or later of this year has passed;
        // before that, including the carried-over term 22, it counts from year - 1.
        int yearIndex = term >= 2 && termYear == year ? year : year - 1;
        // Year index example: for 1984, 1984 - 4 = 1980, and 1980 mod 60 = 0, so 1984 starts the
        // cycle.
        lunar.cyclicalYear = Lunar.mod(yearIndex - 4, 60);
        // Branch index from the term: term 0 → 1, term 2 → 2, and term 22 → (11 + 1) % 12 = 0.
        int monthBranch = (term / 2 + 1) % 12;
        // The month stem steps with the branch counted from branch 2, starting at an offset set by
        // the year index mod 5. For example, year index 0 with branch 2 gives stem 2, and with
        // branch 0 gives (0 + 2 + 10) mod 10 = 2.
        int monthStem = Lunar.mod(lunar.cyclicalYear % 5 * 2 + 2 + Lunar.mod(monthBranch - 2, 12), 10);
        lunar.cyclicalMonth = cyclical(monthStem, monthBranch);
        // Takes the day index straight from the day number, so consecutive days step by one and
        // wrap after 60.
        lunar.cyclicalDay = (int) ((jdn + 49) % 60);
        // Takes an even value from 0 to 8 from the day index mod 5; for example, day index 7 gives
        // 7 % 5 * 2 = 4.
        lunar.cyclicalTime = lunar.cyclicalDay % 5 * 2;
        return lunar;
    }

    /**
     * 天干、地支序号合为六十甲子序号。
     */
    public static int cyclical(int stem, int branch) {
        // For a stem and branch of the same parity, this gives the n in 0–59 with n % 10 = stem
        // and n % 12 = branch. Example: stem 2 and branch 0 give mod(12, 60) = 12, and 12 % 10 =
        // 2, 12 % 12 = 0.
        return Lunar.mod(6 * stem - 5 * branch, 60);
    }

    /**
     * 农历日期转公历（当日 0 点）；month 大于 12 表示闰月。
     */
    public static Calendar lunarToSolar(int year, int month, int day) {
        // The result is 00:00 of that day.
        return lunarToSolar(year, month, day, 0);
    }

    public static Calendar lunarToSolar(int year, int month, int day, int hour) {
        // m is the regular month number; leap marks a request for the extra month that follows m.
        boolean leap = month > 12;
        int m = leap ? month - 12 : month;
        long offset = 0;
        // Sums whole lunar years from 1900 up to the year before, so the cost grows with the year.
        for (int y = MIN_YEAR; y < year; y++) {
            offset += yearDays(y);
        }
        int leapMonth = leapMonth(year);
        // Adds each earlier month, plus the leap month when it follows one of them. Example: with
        // leapMonth 4, month 5 adds months 1–4 and the leap month, while month 16 adds months 1–3
        // here and regular month 4 below.
        for (int i = 1; i < m; i++) {
            offset += monthDays(year, i);
            if (i == leapMonth) {
                offset += leapDays(year);
            }
        }
        // A leap request also skips regular month m itself.
        if (leap && m == leapMonth) {
            offset += monthDays(year, m);
        }
        // Subtracts 1 because day 1 is the month's first day at offset 0.
        int[] ymd = Lunar.fromJulianDayNumber(BASE_JDN + offset + day - 1);
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field, so minute, second and millisecond are 0 and nothing carries
        // over from the current time.
        calendar.clear();
        calendar.set(ymd[0], ymd[1] - 1, ymd[2], hour, 0, 0);
        return calendar;
    }

    /**
     * Alias of lunarToSolar(year, month, day).
     */
    public static Calendar toSolarCalendar(int year, int month, int day) {
        return lunarToSolar(year, month, day);
    }

    /**
     * Alias of lunarToSolar(year, month, day).
     */
    public static Calendar toCalendar(int year, int month, int day) {
        return lunarToSolar(year, month, day);
    }

    /**
     * 如“1990年四月十二 午时”；showHour 为 false 时时辰写作“未知时辰”。
     */
    public static String formatLunarDate(Context context, Calendar calendar, boolean showHour) {
        // The year is printed as the lunar year number; month and day use Lunar's strings.
        Lunar lunar = toLunar(calendar);
        return lunar.getLunarYear() + "年" + Lunar.getLunarMonthString(context, lunar)
                + Lunar.getLunarDayString(context, lunar) + " " + formatTime(context, lunar, showHour);
    }

    /**
     * 如“1990年5月6日 午时”。
     */
    public static String formatSolarDate(Context context, Calendar calendar, boolean showHour) {
        // The date part is the Gregorian date as given; the calendar is still converted to lunar,
        // but only to get the hour index for the label.
        return calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月"
                + calendar.get(Calendar.DAY_OF_MONTH) + "日 " + formatTime(context, toLunar(calendar), showHour);
    }

    /**
     * unknownHour is the inverse of showHour, here and in getSolarString.
     */
    public static String getLunarString(Context context, Calendar calendar, boolean unknownHour) {
        return formatLunarDate(context, calendar, !unknownHour);
    }

    public static String getSolarString(Context context, Calendar calendar, boolean unknownHour) {
        return formatSolarDate(context, calendar, !unknownHour);
    }

    static String formatTime(Context context, Lunar lunar, boolean showHour) {
        // Passes the hour index set by solarToLunar to TimeLabels; when the hour is hidden, the
        // constant is returned without reading it.
        return showHour ? TimeLabels.getTimeLabel(context, lunar.getLunarTime(), false, false) : UNKNOWN_TIME;
    }
}
