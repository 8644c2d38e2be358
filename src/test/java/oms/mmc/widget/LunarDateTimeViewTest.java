/*
 * Drives LunarDateTimeView's wheels directly and reads the listener's arguments after the confirm
 * click. result keeps them by slot: 0 type, 1 year, 2 month, 3 day, 6 formatted date and 7 leap
 * flag, while slots 4 and 5 are never written. In lunar mode, months are refreshed after the year
 * is set and days after the month, since each list depends on the choice before it.
 */
package oms.mmc.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LunarDateTimeViewTest {

    /**
     * Both tests' listeners write into this array. JUnit makes a new test instance for each
     * method, so values do not carry over between tests.
     */
    private final Object[] result = new Object[8];

    @Test
    public void lunarLeapMonthIsReportedAsItsMonthWithTheLeapFlag() {
        LunarDateTimeView view = new LunarDateTimeView(RuntimeEnvironment.getApplication());
        view.setOnDateSetListener((v, type, year, month, day, hour, date, leap) -> {
            result[0] = type; result[1] = year; result[2] = month; result[3] = day; result[6] = date; result[7] = leap;
        });
        view.setLunarEnabled(true);
        // Year items count from MIN_YEAR, so 2020 is item 2020 - MIN_YEAR.
        view.yearWheel.setCurrentItem(2020 - LunarDateTimeView.MIN_YEAR);
        view.refreshMonths();
        // 2020 has a leap 4th month: 正月..四月, 閏四月 is the fifth entry
        view.monthWheel.setCurrentItem(4);
        view.refreshDays();
        view.dayWheel.setCurrentItem(0);
        view.hourWheel.setCurrentItem(12);
        view.confirmButton.performClick();

        // Type 1 marks a lunar date and 0 a solar one, as the next test shows.
        assertEquals(1, result[0]);
        assertEquals(2020, result[1]);
        assertEquals(4, result[2]);
        assertEquals(true, result[7]);
        // 閏四月初一 of 2020 is 23 May 2020
        assertTrue(String.valueOf(result[6]), String.valueOf(result[6]).startsWith("2020年"));
        // The leap month has 29 days, so the day wheel's highest index is 28.
        assertEquals(29, view.dayWheel.getMaxValue() + 1);
    }

    @Test
    public void solarMonthsHaveTheirCalendarDays() {
        LunarDateTimeView view = new LunarDateTimeView(RuntimeEnvironment.getApplication());
        view.setOnDateSetListener((v, type, year, month, day, hour, date, leap) -> {
            result[0] = type; result[2] = month; result[3] = day; result[6] = date;
        });
        view.setLunarEnabled(false);
        view.yearWheel.setCurrentItem(2023 - LunarDateTimeView.MIN_YEAR);
        // Solar month items are 0-based: item 1 is February, reported as month 2.
        view.monthWheel.setCurrentItem(1);
        view.refreshDays();
        // 2023 is not a leap year, so February has 28 days, and item 27 is the 28th.
        assertEquals(28, view.dayWheel.getMaxValue() + 1);
        view.dayWheel.setCurrentItem(27);
        view.confirmButton.performClick();
        assertEquals(0, result[0]);
        assertEquals(2, result[2]);
        assertEquals(28, result[3]);
        assertTrue(String.valueOf(result[6]), String.valueOf(result[6]).startsWith("2023年2月28日"));
    }
}
