/*
 * Builds small charts by hand and checks which pattern indices GeJuPanDuan reports. chart() fixes
 * the 命宫 at 寅, gives every palace its order counted backward from there, and places stars through
 * MingGongFactory.addStar. The int passed to getGeJuIndex changes the answer: for one chart, 70
 * gives pattern 17 and 30 gives pattern 60.
 */
package oms.mmc.ziwei.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import oms.mmc.fortunetelling.independent.ziwei.data.GongData;
import oms.mmc.fortunetelling.independent.ziwei.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPan;
import oms.mmc.fortunetelling.independent.ziwei.data.Star;

public class GeJuPanDuanTest {

    /**
     * 命宫在寅（2）的空盘，再按 {id, 宫位} 放星（主星 id < 14 记作紫微系，其余作辅星）。
     */
    static MingPan chart(int[]... stars) {
        MingPan pan = new MingPan();
        pan.mingGongIndex = 2;
        for (int i = 0; i < 12; i++) {
            // The order is counted backward from 寅: 寅 0, 丑 1, 子 2, then 亥 3 and so on. The + 12
            // keeps the value non-negative for i > 2; for example, i = 5 gives (2 - 5 + 12) % 12 =
            // 9.
            pan.gongs[i] = new GongData(i, 0, (2 - i + 12) % 12, "");
        }
        for (int[] s : stars) {
            MingGongFactory.addStar(pan, new Star(s[0], "", s[0] < 14 ? 0 : 3, 0), s[1]);
        }
        return pan;
    }

    @Test
    public void ziFuTongGongOnlyWhenBothSitInMingGong() {
        assertTrue(new GeJuPanDuan(chart(new int[]{0, 2}, new int[]{6, 2})).getGeJuIndex(60).contains(1));
        // 紫微在命、天府在对宫：不成紫府同宫
        assertFalse(new GeJuPanDuan(chart(new int[]{0, 2}, new int[]{6, 8})).getGeJuIndex(60).contains(1));
    }

    @Test
    public void yangTuoJiaJiNeedsHuaJiInMingAndYangTuoOnBothSides() {
        // Using the ids from the factory test's ordering: 武曲 (3) and 禄存 (15) sit in 寅, and 擎羊 (22)
        // and 陀罗 (23) sit on either side at 卯 and 丑.
        MingPan pan = chart(new int[]{3, 2}, new int[]{15, 2}, new int[]{22, 3}, new int[]{23, 1});
        // The 化忌 (id 31) goes straight into starMap with its palaceIndex set, not through addStar.
        // Moving it to 申 then removes pattern 51, so the check reads that field.
        Star hua = new Star(31, "", 2, 0);
        hua.palaceIndex = 2;
        pan.starMap.put(31, hua);
        assertTrue(new GeJuPanDuan(pan).getGeJuIndex(60).contains(51));
        hua.palaceIndex = 8;
        assertFalse(new GeJuPanDuan(pan).getGeJuIndex(60).contains(51));
    }

    @Test
    public void shaPoLangTurnsMaleficBelowHalfAndEmptyMingIsMingWuZhengYao() {
        MingPan pan = chart(new int[]{12, 2});
        assertTrue(new GeJuPanDuan(pan).getGeJuIndex(70).contains(17));
        assertTrue(new GeJuPanDuan(pan).getGeJuIndex(30).contains(60));
        // 七杀 (12) moved to 申, the palace opposite the 命宫, leaves 寅 with no main star, and pattern
        // 54 appears.
        assertTrue(new GeJuPanDuan(chart(new int[]{12, 8})).getGeJuIndex(70).contains(54));
    }
}
