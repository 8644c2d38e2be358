package prefs;

import java.util.Calendar;

public class CalendarUtil {

    /**
     * 返回 base（为 null 时取当前时间）加 months 个月后的新日历，base 本身不变。
     */
    public static Calendar shiftMonth(int months, Calendar base) {
        Calendar calendar = Calendar.getInstance();
        if (base != null) {
            calendar.setTimeInMillis(base.getTimeInMillis());
        }
        calendar.add(Calendar.MONTH, months);
        return calendar;
    }
}
