/*
 * Holds one moment's lunar date, Gregorian date and sexagenary indexes as plain public fields, and
 * supplies static helpers around them. The string helpers index resource arrays by those numbers,
 * reducing them with mod so any integer picks a valid entry. The astronomy path runs
 * getSolarTermCalendar into getSolarTermJulianDay, which iterates sunLongitude toward a target
 * longitude and corrects with deltaT. fromJulianDayNumber then maps the result back to a date,
 * while julianDayNumber supplies the starting guess.
 */
package oms.mmc.numerology;

import android.content.Context;

import java.util.Calendar;

import oms.mmc.fortunetelling.fate.ziweicore.R;

/**
 * 一个时刻的农历日期与干支（年柱按立春、月柱按节、日柱按六十甲子、时辰 0..12）。
 * 农历闰月记作 月 + 12；公历月从 0 起（与 Calendar.MONTH 相同）。由 LunarConverter 生成。
 */
public class Lunar {

    public int lunarYear;
    public int lunarMonth;
    public int lunarDay;
    /**
     * 时辰：0 子 … 11 亥；12 为 23 点的晚子时。
     */
    public int lunarTime;
    public int solarYear;
    public int solarMonth;
    public int solarDay;
    /**
     * 六十甲子序号（0 = 甲子）。年以立春为界，月以节为界。
     */
    public int cyclicalYear;
    public int cyclicalMonth;
    public int cyclicalDay;
    /**
     * 当日子时的天干序号，时辰 h 的天干为 cyclicalTime + h。
     */
    public int cyclicalTime;

    public int getLunarYear() {
        return lunarYear;
    }

    public int getLunarMonth() {
        return lunarMonth;
    }

    public int getLunarDay() {
        return lunarDay;
    }

    public int getLunarTime() {
        return lunarTime;
    }

    public boolean isLeapMonth() {
        return lunarMonth > 12;
    }

    public int getSolarYear() {
        return solarYear;
    }

    public int getSolarMonth() {
        return solarMonth;
    }

    public int getSolarDay() {
        return solarDay;
    }

    public int getCyclicalYear() {
        return cyclicalYear;
    }

    public int getCyclicalDay() {
        return cyclicalDay;
    }

    /**
     * 六十甲子序号转为“甲子”…
     */
    public static String getCyclicalString(Context context, int cyclical) {
        // The stem uses the index mod 10 and the branch mod 12, so both advance together through
        // the sixty pairs; indexes 1 and 61 give the same pair.
        return getTianGanString(context, cyclical) + context.getResources().getStringArray(R.array.oms_mmc_di_zhi)[mod(cyclical, 12)];
    }

    public static String getTianGanString(Context context, int gan) {
        return context.getResources().getStringArray(R.array.oms_mmc_tian_gan)[mod(gan, 10)];
    }

    /**
     * “正月”…，闰月前加“闰”。
     */
    public static String getLunarMonthString(Context context, Lunar lunar) {
        // Subtracting 1 and taking mod 12 folds a leap month onto its base name: 14 becomes index
        // 1, the same entry as month 2, and the leap prefix is added below.
        String month = context.getResources().getStringArray(R.array.oms_mmc_lunar_month)[(lunar.lunarMonth - 1) % 12];
        return lunar.isLeapMonth() ? context.getString(R.string.oms_mmc_leap) + month : month;
    }

    public static String getLunarDayString(Context context, Lunar lunar) {
        // lunarDay must be 1 or more; day 1 is index 0.
        return context.getResources().getStringArray(R.array.oms_mmc_lunar_day)[lunar.lunarDay - 1];
    }

    public static String getLunarYearGanzhi(Context context, Lunar lunar) {
        return getCyclicalString(context, lunar.cyclicalYear);
    }

    public static String getLunarMonthGanzhi(Context context, Lunar lunar) {
        return getCyclicalString(context, lunar.cyclicalMonth);
    }

    public static String getLunarDayGanzhi(Context context, Lunar lunar) {
        return getCyclicalString(context, lunar.cyclicalDay);
    }

    /**
     * 晚子时（12）的天干为 cyclicalTime + 12，即次日子时的天干。
     */
    public static String getLunarTimeGanzhi(Context context, Lunar lunar) {
        // The branch index is lunarTime mod 12, so hour 12 shows the same branch as hour 0.
        return getTianGanString(context, lunar.cyclicalTime + lunar.lunarTime)
                + context.getResources().getStringArray(R.array.oms_mmc_di_zhi)[lunar.lunarTime % 12];
    }

    /**
     * 某年第 term 个节气（0 小寒、1 大寒、2 立春 … 23 冬至）的北京时间，以本地日历的同一钟点给出。
     * 取整到其后的一分钟，以便用这一时刻换算时已算入该节气。
     */
    public static Calendar getSolarTermCalendar(int year, int term) {
        // Adding 0.5 moves the day boundary from noon, where Julian days start, to midnight, so
        // floor gives the calendar day's number and the fraction is the time past midnight.
        double jd = getSolarTermJulianDay(year, term) + 0.5;
        long day = (long) Math.floor(jd);
        // Example: a fraction of 0.2501 is 360.14 minutes, rounded up to 361, giving 06:01. A
        // fraction just under 1 can round up to 1440, which the next lines carry into the
        // following day.
        int minutes = (int) Math.ceil((jd - day) * 1440);
        if (minutes == 1440) {
            day++;
            minutes = 0;
        }
        int[] ymd = fromJulianDayNumber(day);
        Calendar calendar = Calendar.getInstance();
        // clear() zeros the fields set() does not touch, such as milliseconds, so only the
        // computed minute remains.
        calendar.clear();
        // ymd holds a 1-based month while Calendar months start at 0.
        calendar.set(ymd[0], ymd[1] - 1, ymd[2], minutes / 60, minutes % 60, 0);
        return calendar;
    }

    /**
     * 节气时刻的儒略日（北京时间钟点）：太阳视黄经到 285° + 15° × term 的时刻，
     * 黄经按 Meeus《天文算法》第 25 章低精度公式（约 0.01°，即十余分钟）。
     */
    public static double getSolarTermJulianDay(int year, int term) {
        // Term 0 targets 285 degrees and term 2 targets 315; mod 360 wraps later terms, so term 23
        // targets 270.
        double target = (285 + 15 * term) % 360;
        // The first guess is midnight of January 6, advanced by a fixed number of days per term.
        double jd = julianDayNumber(year, 1, 6) - 0.5 + term * 15.2184;
        for (int i = 0; i < 6; i++) {
            double delta = target - sunLongitude(jd);
            // Brings the gap into the range -180 to 180 degrees so the step goes the short way
            // round: target 0 against longitude 359 gives -359, then 181 mod 360 minus 180, which
            // is 1.
            delta = ((delta + 540) % 360) - 180;
            // The gap in degrees is turned into days at the Sun's mean rate; exactly six rounds
            // run, with no convergence test.
            jd += delta * 365.2422 / 360;
        }
        // Subtracting deltaT converts dynamical time to universal time, and adding 8 hours gives
        // the Beijing clock time.
        return jd - deltaT(year) / 86400 + 8 / 24.0;
    }

    static double sunLongitude(double jde) {
        // t counts Julian centuries from the J2000.0 epoch at JD 2451545.0.
        double t = (jde - 2451545.0) / 36525;
        double r = Math.PI / 180;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = (357.52911 + 35999.05029 * t - 0.0001537 * t * t) * r;
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
        double omega = (125.04 - 1934.136 * t) * r;
        double longitude = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
        // Java's % keeps the sign of the dividend, so the extra +360 and second mod bring negative
        // longitudes into 0 to 360.
        return ((longitude % 360) + 360) % 360;
    }

    /**
     * 力学时与世界时之差（秒），Espenak 与 Meeus 的分段多项式。
     */
    static double deltaT(int year) {
        // t starts as years from 2000, which the 1986–2004 and 2005–2049 branches use as-is; the
        // other branches rebase it.
        double t = year - 2000;
        // Every year before 1920 uses this 1900-based polynomial.
        if (year < 1920) {
            t = year - 1900;
            return -2.79 + 1.494119 * t - 0.0598939 * t * t + 0.0061966 * t * t * t - 0.000197 * t * t * t * t;
        } else if (year < 1941) {
            t = year - 1920;
            return 21.20 + 0.84493 * t - 0.0761 * t * t + 0.0020936 * t * t * t;
        } else if (year < 1961) {
            t = year - 1950;
            return 29.07 + 0.407 * t - t * t / 233 + t * t * t / 2547;
        } else if (year < 1986) {
            t = year - 1975;
            return 45.45 + 1.067 * t - t * t / 260 - t * t * t / 718;
        } else if (year < 2005) {
            return 63.86 + 0.3345 * t - 0.060374 * t * t + 0.0017275 * t * t * t + 0.000651814 * t * t * t * t;
        } else if (year < 2050) {
            return 62.92 + 0.32217 * t + 0.005589 * t * t;
        }
        // From 2050 on, the value is a parabola in centuries from 1820 plus a linear term that
        // reaches zero at 2150.
        double u = (year - 1820) / 100.0;
        return -20 + 32 * u * u - 0.5628 * (2150 - year);
    }

    /**
     * 公历日期的儒略日数（该日正午）。
     */
    public static long julianDayNumber(int year, int month, int day) {
        // a is 1 for January and February and 0 otherwise, so the year is counted from March and
        // the leap day falls at its end.
        long a = (14 - month) / 12;
        long y = year + 4800 - a;
        long m = month + 12 * a - 3;
        // Example: 2000-01-01 gives a = 1, y = 6799, m = 10 and a result of 2451545.
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }

    public static int[] fromJulianDayNumber(long jdn) {
        // Inverse of julianDayNumber with the same March-based year: 2451545 gives b = 67, d = 99,
        // e = 306, m = 10 and so {2000, 1, 1}.
        long a = jdn + 32044;
        long b = (4 * a + 3) / 146097;
        long c = a - 146097 * b / 4;
        long d = (4 * c + 3) / 1461;
        long e = c - 1461 * d / 4;
        long m = (5 * e + 2) / 153;
        int day = (int) (e - (153 * m + 2) / 5 + 1);
        int month = (int) (m + 3 - 12 * (m / 10));
        int year = (int) (100 * b + d - 4800 + m / 10);
        return new int[]{year, month, day};
    }

    public static int mod(int a, int n) {
        // Adding n after the first % lifts negative remainders into 0 to n - 1: mod(-1, 10) is 9.
        return ((a % n) + n) % n;
    }
}
