/*
 * Checks that the query classes return texts for keys that real charts produce, and empty values
 * for keys they don't know. mainIds keeps only ids below 14, the main stars, of one palace. The
 * second test rebuilds every main-star grouping: for each 紫微 position it places the 紫微 group by
 * ZIWEI_OFFSETS and the 天府 group by TIANFU_OFFSETS from 4 minus that position, then asks each
 * query for it.
 */
package query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lunar.LunarConverter;
import oms.mmc.fortunetelling.independent.ziwei.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPan;
import oms.mmc.fortunetelling.independent.ziwei.data.Star;
import oms.mmc.ziwei.model.DaShiZhenYan;

@RunWith(RobolectricTestRunner.class)
public class AnalysisQueryTest {

    Context context = RuntimeEnvironment.getApplication();

    static List<Integer> mainIds(MingPan pan, int palace) {
        List<Integer> ids = new ArrayList<>();
        for (Star star : pan.getGong(palace).getStars()) {
            if (star.getId() < 14) {
                ids.add(star.getId());
            }
        }
        return ids;
    }

    @Test
    public void realChartKeysHaveTexts() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months are 0-based, so 4 is May. This gives the 1990-05-06 12:30 male chart,
        // whose 命宫 is at 亥.
        calendar.set(1990, 4, 6, 12, 30);
        MingPan pan = MingGongFactory.getInstance(context).createMingPan(context, LunarConverter.toLunar(calendar), 1);
        int ming = pan.getMingGongIndex();
        // 命宫在亥：亥属水，为四马之地
        assertTrue(new GongWeiQuery(context).query(0, ming).startsWith("宮五行屬水，為四馬之地"));
        // If the 命宫 has no main star, the main stars of the opposite palace, (ming + 6) % 12, are
        // used instead.
        List<Integer> ids = mainIds(pan, ming).isEmpty() ? mainIds(pan, (ming + 6) % 12) : mainIds(pan, ming);
        assertFalse(new MingGongQuery(context).query(ids.toArray(new Integer[0])).getAdvantage().isEmpty());
        // 夫妻宫的配偶称谓随性别
        int spouse = (ming + 10) % 12;
        // When that palace has no main star, the key "0" is used.
        String star = String.valueOf(mainIds(pan, spouse).isEmpty() ? 0 : mainIds(pan, spouse).get(0));
        // The second argument is gender: 1 gives text containing 妻子 and 0 gives text containing
        // 丈夫.
        assertTrue(new StarAnalysisQuery(context).query(2, 1, star).contains("妻子"));
        assertTrue(new StarAnalysisQuery(context).query(2, 0, star).contains("丈夫"));
        assertTrue(DaShiZhenYan.getZhonghefen(context, pan, ming).startsWith("宮位吉凶："));
    }

    @Test
    public void everyKeyAChartCanProduceHasAnEntry() {
        StarAnalysisQuery stars = new StarAnalysisQuery(context);
        for (int role = 0; role < 12; role++) {
            assertFalse(new ShenGongQuery(context).query(role).isEmpty());
            for (int i = 0; i < 12; i++) {
                assertFalse(new GongWeiQuery(context).query(role, i).isEmpty());
            }
            for (int id = 0; id < 28; id++) {
                // role % 2 switches gender from role to role, so both genders are covered.
                assertFalse(role + "/" + id, stars.query(role, role % 2, String.valueOf(id)).isEmpty());
            }
        }
        // 紫微在各宫时，每宫的主星组合
        for (int ziwei = 0; ziwei < 12; ziwei++) {
            for (int palace = 0; palace < 12; palace++) {
                List<Integer> ids = new ArrayList<>();
                for (int id = 0; id < 14; id++) {
                    // Adding an offset can take p outside 0..11. mod brings it back into range
                    // before it is compared with palace.
                    int p = id < 6 ? ziwei + MingGongFactory.ZIWEI_OFFSETS[id]
                            : 4 - ziwei + MingGongFactory.TIANFU_OFFSETS[id - 6];
                    if (MingGongFactory.mod(p, 12) == palace) {
                        ids.add(id);
                    }
                }
                // Palaces with no main star give no key and are skipped.
                if (!ids.isEmpty()) {
                    Integer[] key = ids.toArray(new Integer[0]);
                    assertFalse(ids.toString(), new MingGongQuery(context).query(key).getTitle().isEmpty());
                    assertFalse(ids.toString(), new WealthQuery(context).query(1, key).getText().isEmpty());
                    assertFalse(ids.toString(), new NatureQuery(context).query(key).getPalaceText().isEmpty());
                }
            }
        }
    }

    @Test
    public void unknownKeysGiveEmptyTexts() {
        assertEquals("", new StarAnalysisQuery(context).query(0, 1, "99"));
        // Ids 1 and 2 sit at 紫微 offsets -1 and -3, so no chart puts them in one palace. Unknown
        // keys give empty strings or empty lists, not null.
        assertEquals("", new MingGongQuery(context).query(new Integer[]{1, 2}).getTitle());
        assertEquals("", new HuaLuQuery(context).query(12, "0"));
        assertTrue(new GeJuQuery(context).query(Arrays.asList(99)).isEmpty());
        assertTrue(new LoveQuery(context).query(Arrays.asList("22")).isEmpty());
    }
}
