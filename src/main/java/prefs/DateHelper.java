/*
 * Alias that passes both arguments unchanged to CalendarUtil.shiftMonth.
 */
package prefs;

import java.util.Calendar;

public class DateHelper {

    /**
     * 同 {@link CalendarUtil#shiftMonth(int, Calendar)}。
     */
    public static Calendar offset(int months, Calendar base) {
        return CalendarUtil.shiftMonth(months, base);
    }
}
