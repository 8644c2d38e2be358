/*
 * Checks DailyFortune's scores, built from a gender, a birth Lunar and a calendar day. date()
 * makes a Calendar at half past the hour from a 1-based month. scores() gathers the five scores in
 * a fixed order so that whole results can be compared. The first test reaches into ElrevanChart's
 * scorer and its flowing-day transformations.
 */
package prefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lunar.LunarConverter;
import oms.mmc.numerology.Lunar;

@RunWith(RobolectricTestRunner.class)
public class DailyFortuneTest {

    static Calendar date(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, 30);
        return calendar;
    }

    static int[] scores(int gender, Lunar birth, Calendar day) {
        DailyFortune f = DailyFortune.compute(RuntimeEnvironment.getApplication(), gender, birth, day);
        return new int[]{f.getLoveScore(), f.getWorkScore(), f.getFengScore(), f.getYuScore(), f.getJinScore()};
    }

    @Test
    public void aHuaJiInTheScoredPalaceLowersItsScore() {
        Context context = RuntimeEnvironment.getApplication();
        // 庚午 male; 2024-04-18 is a 壬子 day, whose 化忌 falls on 武曲 (id 3) in 酉 (9).
        ElrevanChart chart = ElrevanChart.create(context, 1, LunarConverter.toLunar(date(1990, 5, 6, 12)), date(2024, 4, 18, 1));
        SihuaScorer scorer = chart.scorer;
        int withJi = scorer.computeScorePercent(9);
        // The 武曲 entry, keyed "sihua" plus host id 3, is the only thing changed between the two
        // computations. So the higher second score comes from removing the 化忌 alone, and the
        // scorer must read liuRiSiHua on each call.
        chart.component.liuRiSiHua.remove("sihua3");
        assertTrue(withJi + " < " + scorer.computeScorePercent(9), withJi < scorer.computeScorePercent(9));
    }

    @Test
    public void scoresDifferByPersonAndByDay() {
        Lunar man = LunarConverter.toLunar(date(1990, 5, 6, 12));
        Lunar woman = LunarConverter.toLunar(date(1984, 2, 2, 0));
        int[] manToday = scores(1, man, date(2024, 4, 18, 1));
        // Whole arrays are compared, so the check passes if any one of the five scores differs.
        assertFalse(Arrays.equals(manToday, scores(0, woman, date(2024, 4, 18, 1))));
        assertFalse(Arrays.equals(manToday, scores(1, man, date(2024, 4, 19, 1))));
    }
}
