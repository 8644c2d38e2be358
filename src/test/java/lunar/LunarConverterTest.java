/*
 * Checks LunarConverter against fixed dates. solar() builds a local Calendar, and assertLunar
 * converts it to lunar and back again. The other tests cover the 23:00 hour boundary, the
 * stem-branch pillars read through Lunar, the hour search in BaZiUtils and the month range from
 * LunarCalendarUtils. Leap months are written as month + 12 throughout.
 */
package lunar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import braridor.calendar.LunarCalendarUtils;
import oms.mmc.numerology.Lunar;
import oms.mmc.util.BaZiUtils;

@RunWith(RobolectricTestRunner.class)
public class LunarConverterTest {

    static Calendar solar(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so getTimeInMillis() lands exactly on the
        // minute; month - 1 is needed because Calendar months count from 0.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar;
    }

    static void assertLunar(int year, int month, int day, int lunarYear, int lunarMonth, int lunarDay) {
        // Noon keeps every case away from the 23:00 boundary where the hour becomes late 子.
        Lunar lunar = LunarConverter.toLunar(solar(year, month, day, 12, 0));
        // The parts are compared as one "year/month/day" string, so a failure shows all three at
        // once.
        assertEquals(lunarYear + "/" + lunarMonth + "/" + lunarDay,
                lunar.getLunarYear() + "/" + lunar.getLunarMonth() + "/" + lunar.getLunarDay());
        Calendar back = LunarConverter.lunarToSolar(lunarYear, lunarMonth, lunarDay);
        // Both dates are packed as year * 10000 + month * 100 + day, so 1990-05-06 becomes
        // 19900506 and one assertEquals covers the whole round trip.
        assertEquals(year * 10000 + month * 100 + day, back.get(Calendar.YEAR) * 10000
                + (back.get(Calendar.MONTH) + 1) * 100 + back.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void convertsBothWaysOverTheYearsWithLeapMonthsAndNewYear() {
        // Published lunar calendar: 1990-05-06 is 四月十二, 2000-01-01 is 1999 十一月廿五, 2100-12-31
        // is 2100 十二月初一; 2023 has a leap 二月 whose first day is 2023-03-22 (month 2 + 12 = 14),
        // the plain 二月 starting 2023-02-20; 2024-02-09 is 除夕 (2023 十二月三十) and 2024-02-10 is
        // 正月初一 of 2024.
        assertLunar(1990, 5, 6, 1990, 4, 12);
        assertLunar(2000, 1, 1, 1999, 11, 25);
        assertLunar(2100, 12, 31, 2100, 12, 1);
        assertLunar(2023, 3, 22, 2023, 14, 1);
        assertLunar(2023, 2, 20, 2023, 2, 1);
        assertLunar(2024, 2, 9, 2023, 12, 30);
        assertLunar(2024, 2, 10, 2024, 1, 1);
    }

    @Test
    public void hourBoundaryAndFourPillars() {
        Context context = RuntimeEnvironment.getApplication();
        // From 23:00 the hour is late 子 (12), 22:59 still 亥 (11). 1984-02-02 is a 丙寅 day
        // (day count), and the late 子 hour takes the next (丁) day's 子 stem: 丁壬庚子居 gives 庚子.
        Lunar late = LunarConverter.toLunar(solar(1984, 2, 2, 23, 30));
        assertEquals(12, late.getLunarTime());
        // One minute earlier still counts as the earlier hour, so the boundary sits exactly at
        // 23:00.
        assertEquals(11, LunarConverter.toLunar(solar(1984, 2, 2, 22, 59)).getLunarTime());
        assertEquals("丙寅", Lunar.getLunarDayGanzhi(context, late));
        assertEquals("庚子", Lunar.getLunarTimeGanzhi(context, late));
        // 2000-01-01: Julian day 2451545, (2451545 + 49) % 60 = 54 = 戊午.
        assertEquals("戊午", Lunar.getLunarDayGanzhi(context, LunarConverter.toLunar(solar(2000, 1, 1, 12, 0))));
        // 立春 2024 falls on 02-04 16:27 Beijing time: at 16:00 the year and month are still 癸卯 and
        // 乙丑 (癸 year: 甲寅 then 乙卯 … 乙丑); at 17:00 they are 甲辰 and 丙寅 (甲己之年丙作首).
        Lunar before = LunarConverter.toLunar(solar(2024, 2, 4, 16, 0));
        Lunar after = LunarConverter.toLunar(solar(2024, 2, 4, 17, 0));
        assertEquals("癸卯乙丑", Lunar.getLunarYearGanzhi(context, before) + Lunar.getLunarMonthGanzhi(context, before));
        assertEquals("甲辰丙寅", Lunar.getLunarYearGanzhi(context, after) + Lunar.getLunarMonthGanzhi(context, after));
        // At 23:30 the date still formats as the same lunar day, 1984年正月初一; only the hour pillar
        // takes the next day's stem.
        assertEquals("1984年正月初一 子時",
                LunarConverter.formatLunarDate(context, solar(1984, 2, 2, 23, 30), true));
    }

    @Test
    public void fourPillarSearchFindsTheBirthHour() {
        // 2024-02-10 12:00 is 甲辰年 丙寅月 甲辰日 庚午时 (甲己还加甲: 午 hour of a 甲 day is 庚午).
        List<Long> times = BaZiUtils.INSTANCE.getSuitableHourTimes(RuntimeEnvironment.getApplication(),
                "甲", "辰", "丙", "寅", "甲", "辰", "庚", "午");
        // The search returns epoch milliseconds and contains() needs an exact match, which solar()
        // gives by clearing seconds and milliseconds.
        assertTrue(times.contains(solar(2024, 2, 10, 12, 0).getTimeInMillis()));
        // 立春 day 2024-02-04 (戊戌, term at 16:27): the 酉 hour (18:00) is already 丙寅月, the 申 hour
        // (16:00) still 乙丑月.
        assertTrue(BaZiUtils.INSTANCE.getSuitableHourTimes(RuntimeEnvironment.getApplication(),
                "甲", "辰", "丙", "寅", "戊", "戌", "辛", "酉").contains(solar(2024, 2, 4, 18, 0).getTimeInMillis()));
        // At 16:00 the month is still 乙丑, so a 丙寅 month paired with a 庚申 hour does not yield that
        // time.
        assertFalse(BaZiUtils.INSTANCE.getSuitableHourTimes(RuntimeEnvironment.getApplication(),
                "甲", "辰", "丙", "寅", "戊", "戌", "庚", "申").contains(solar(2024, 2, 4, 16, 0).getTimeInMillis()));
    }

    @Test
    public void monthRangeOfALeapMonth() {
        // 2023-03-25 lies in 閏二月 (from 03-22); the next month 三月 starts 04-20, so the range ends 4.19.
        assertEquals("3.22-4.19", LunarCalendarUtils.formatLunarMonthRange(LunarConverter.toLunar(solar(2023, 3, 25, 12, 0))));
    }
}
