/*
 * Builds yyyyMMdd strings, zero-padding month and day to two digits. formatCalendar first adds one
 * to Calendar's zero-based month.
 */
package navigation;

import java.util.Calendar;

public class DateFormatter {

    /** Format: yyyyMMdd */
    public static String formatDate( int year, int month, int day ) {
        String sm, sd;
        // For example, formatDate(2026, 6, 9) gives "20260609". The year is never padded.
        sm = month <=9 ? "0" + month : "" + month;
        sd = day <=9 ? "0" + day : "" + day;
        return "" + year + sm + sd;
    }

    public static String formatCalendar( Calendar c ) {
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        return formatDate(year, month, day);
    }


}
