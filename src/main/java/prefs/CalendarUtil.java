/*
 * Moves a date by whole lunar months. It jumps an average month length from the middle of the
 * current lunar month, reads which lunar month it landed in, then snaps back to the original lunar
 * day.
 */
package prefs;

import java.util.Calendar;

import lunar.LunarConverter;
import oms.mmc.numerology.Lunar;

public class CalendarUtil {

    /**
     * 返回 base（为 null 时取当前时间）所在农历月之后（months 为负时之前）第 months 个农历月的新日历，
     * 闰月算作单独一个月，农历日不变（超过该月天数时取月末），时刻不变；months 为 0 时日期不变。base 本身不变。
     */
    public static Calendar shiftMonth(int months, Calendar base) {
        Calendar calendar = Calendar.getInstance();
        if (base != null) {
            calendar.setTimeInMillis(base.getTimeInMillis());
        }
        // 从本月十五按平均朔望月（29.530589 天）走 months 个月，落在目标月的月中
        Lunar lunar = LunarConverter.toLunar(calendar);
        // Example: lunar day 3 and months 2 add 15 - 3 + round(59.06) = 71 days, landing near day
        // 15 of the target month and well away from its boundaries.
        calendar.add(Calendar.DATE, 15 - lunar.getLunarDay() + (int) Math.round(months * 29.530589));
        Lunar target = LunarConverter.toLunar(calendar);
        int days = target.isLeapMonth() ? LunarConverter.leapDays(target.getLunarYear())
                : LunarConverter.monthDays(target.getLunarYear(), target.getLunarMonth());
        // E.g. original day 30 in a 29-day target month: min gives 29, so the result is the last
        // day of that month.
        calendar.add(Calendar.DATE, Math.min(lunar.getLunarDay(), days) - target.getLunarDay());
        return calendar;
    }
}
