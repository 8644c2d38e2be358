/*
 * Checks that MingGongFactory builds a 紫微 chart from a solar birth moment passed through
 * LunarConverter, with palace indices counted 子 = 0 to 亥 = 11 as the tests' comments use them.
 * chart() turns a year, a 1-based month, a day and an hour into a Calendar and asks the factory's
 * shared instance for a MingPan. positions() and assertSiHua() then read placements and
 * transformations back out by star id. Each test pairs a hand count in its comments with the
 * indices the factory must give, so a changed placement rule shows up as a mismatched number. The
 * last test builds the flowing year, month and day components on top of the natal chart, each from
 * the one before.
 */
package oms.mmc.fortunetelling.independent.ziwei.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lunar.LunarConverter;

@RunWith(RobolectricTestRunner.class)
public class MingGongFactoryTest {

    /**
     * Month is 1-based here and shifted to Calendar's 0-based month. Minutes are fixed at 30, so
     * the moment sits inside the hour's branch and not on its edge: 12:30 falls in 午 and 00:30 in
     * 子.
     */
    static MingPan chart(int year, int month, int day, int hour, int gender) {
        Context context = RuntimeEnvironment.getApplication();
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current seconds and milliseconds, so only the fields set below decide
        // the moment.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, 30);
        return MingGongFactory.getInstance(context).createMingPan(context, LunarConverter.toLunar(calendar), gender);
    }

    /**
     * Returns each star's palace index from fromId to toId inclusive, in id order. For example,
     * positions(pan, 0, 13) has 14 entries, and the first belongs to id 0.
     */
    static int[] positions(MingPan pan, int fromId, int toId) {
        int[] result = new int[toId - fromId + 1];
        for (int id = fromId; id <= toId; id++) {
            result[id - fromId] = pan.getStar(id).getPalaceIndex();
        }
        return result;
    }

    /**
     * hostIds lists the four host stars in the order 禄, 权, 科, 忌 and needs at least four entries.
     * Transformation t must be the star with id 28 + t, and the host's hua type must be t, so 化禄
     * is id 28 with type 0 and 化忌 is id 31 with type 3.
     */
    static void assertSiHua(MingPan pan, int... hostIds) {
        for (int t = 0; t < 4; t++) {
            Star hua = pan.getStar(hostIds[t]).getSiHua();
            assertEquals(28 + t, hua.getId());
            assertEquals(t, pan.getStar(hostIds[t]).getHuaType());
        }
    }

    @Test
    public void maleBornGengWuFourthMonthTwelfthDayWuHour() {
        // 1990-05-06 12:30 = 庚午年四月十二 午时 (hour 6), male.
        MingPan pan = chart(1990, 5, 6, 12, 1);
        // 命宫: 寅 + (4 - 1) = 巳, back 6 hours = 亥 (11); 身宫: 巳 forward 6 = 亥.
        assertEquals(11, pan.getMingGongIndex());
        // In this chart the 命宫 and the 身宫 fall on the same palace, 亥.
        assertEquals(11, pan.getShenGongIndex());
        // 乙庚之岁戊为头: 寅 is 戊, so 亥 is 丁 (3); 丁亥 屋上土 gives 土五局, the 命宫 大限 starts at 5.
        GongData ming = pan.getGong(11);
        // Tian gan 3 is 丁, counting 甲 as 0. Order 0 marks the 命宫 as the first palace of the chart.
        assertEquals(3, ming.getTianGan());
        assertEquals(0, ming.getOrder());
        // Ages are an inclusive ten-year span, [start, end]: 5 to 14 for a 土五局.
        assertArrayEquals(new int[]{5, 14}, ming.getAges());
        // 庚 is yang and the person male, so the 大限 go forward: 子 holds 15-24.
        assertArrayEquals(new int[]{15, 24}, pan.getGong(0).getAges());
        // 紫微: 12 + 3 = 15 = 5 × 3, from 寅 count 3 to 辰, 3 is odd so back 3 to 丑 (1). 天府 = 4 - 1 = 卯.
        // 紫微系 0, -1, -3, -4, -5, -8: 丑 子 戌 酉 申 巳; 天府系 0..6, +10: 卯 辰 巳 午 未 申 酉 丑.
        assertArrayEquals(new int[]{1, 0, 10, 9, 8, 5, 3, 4, 5, 6, 7, 8, 9, 1}, positions(pan, 0, 13));
        // 天马 (寅午戌 → 申), 禄存 (庚 → 申), 左辅 (辰 + 3), 右弼 (戌 - 3), 文昌 (戌 - 6), 文曲 (辰 + 6),
        // 魁钺 (庚 → 丑 未), 羊陀 (禄存 ± 1), 火 (丑 + 6), 铃 (卯 + 6), 空 (亥 - 6), 劫 (亥 + 6).
        assertArrayEquals(new int[]{8, 8, 7, 7, 4, 10, 1, 7, 9, 7, 7, 9, 5, 5}, positions(pan, 14, 27));
        // 庚: 太阳禄 武曲权 太阴科 天同忌.
        assertSiHua(pan, 2, 3, 7, 4);
        // The transformation's display name is in traditional characters, while the test comments
        // use simplified ones.
        assertEquals("化祿", pan.getStar(2).getSiHua().getName());
        // 紫微 in 丑 is 庙 (0).
        assertEquals(0, pan.getStar(0).getLevel());
    }

    @Test
    public void femaleBornJiaZiFirstMonthFirstDayZiHour() {
        // 1984-02-02 00:30 = 甲子年正月初一 子时 (hour 0), female.
        MingPan pan = chart(1984, 2, 2, 0, 0);
        // 命宫 and 身宫: 寅 + 0 ± 0 = 寅 (2).
        assertEquals(2, pan.getMingGongIndex());
        assertEquals(2, pan.getShenGongIndex());
        // 甲己之年丙作首: 丙寅 炉中火 gives 火六局; 甲 is yang and the person female, so the 大限 go
        // backward: 寅 6-15, 丑 16-25.
        assertArrayEquals(new int[]{6, 15}, pan.getGong(2).getAges());
        // Counting backward from 寅 puts the second span at 丑 (1): 16-25, one decade after 6-15.
        assertArrayEquals(new int[]{16, 25}, pan.getGong(1).getAges());
        // 紫微: 1 + 5 = 6 = 6 × 1, from 寅 count 1 stays at 寅, 5 is odd so back 5 to 酉 (9).
        // 天府 = 4 - 9 = 未 (7). 紫微系: 酉 申 午 巳 辰 丑; 天府系: 未 申 酉 戌 亥 子 丑 巳.
        assertArrayEquals(new int[]{9, 8, 6, 5, 4, 1, 7, 8, 9, 10, 11, 0, 1, 5}, positions(pan, 0, 13));
        // 甲: 廉贞禄 破军权 武曲科 太阳忌.
        assertSiHua(pan, 5, 13, 3, 2);
    }

    @Test
    public void flowingYearMonthAndDayPalaces() {
        Context context = RuntimeEnvironment.getApplication();
        MingGongFactory factory = MingGongFactory.getInstance(context);
        // The same person as above (庚午年四月十二 午时, male).
        MingPan pan = chart(1990, 5, 6, 12, 1);
        // A year before the 1990 birth year gives null, not a component.
        assertNull(factory.getLiuNianComponent(pan, 1989));
        MingPanLiuNianComponent year = factory.getLiuNianComponent(pan, 2024);
        // 2024 is 甲辰: the 流年命宫 is the 太岁 palace 辰 (4). 斗君: from 辰 as 正月 back to 四月 = 丑,
        // then from 丑 as 子 forward to 午 = 未 (7). Nominal age 2024 - 1990 + 1 = 35 lies in the
        // 大限 35-44 at 寅, whose palace becomes the 大限命宫.
        assertEquals(4, year.getMingGongIndex());
        assertEquals(7, year.getMonthBaseIndex());
        // getAge is the nominal age: 2024 - 1990 + 1.
        assertEquals(35, year.getAge());
        // Index 2 is 寅. Counting forward from the 命宫 at 亥 (5-14) gives 子 15-24, 丑 25-34 and 寅
        // 35-44, so 寅 takes order 0 in this year.
        assertEquals(0, year.getYuanNianGong(2).getOrder());
        // 甲 year: 廉贞 (id 5) 化禄, 太阳 (id 2) 化忌.
        assertEquals(0, year.getLiuNianSiHua("sihua5").getHuaType());
        assertEquals(3, year.getLiuNianSiHua("sihua2").getHuaType());
        // 2024-04-18 is 三月初十: the 流月命宫 counts 正月 at 未 forward to 三月 = 酉 (9); the 流日命宫
        // counts 初一 at 酉 forward to 初十 = 午 (6).
        Calendar day = Calendar.getInstance();
        day.clear();
        // Calendar.APRIL is 3, so this is 18 April. The month component is built from the year
        // component, and the day component from the month one, so they must be made in this order.
        day.set(2024, Calendar.APRIL, 18, 9, 0);
        MingPanLiuYueComponent month = factory.getLiuYueComponent(year, LunarConverter.toLunar(day));
        assertEquals(9, month.getMingGong());
        assertEquals(6, factory.getLiuRiComponent(month, LunarConverter.toLunar(day)).getMingGong());
    }
}
