/*
 * Builds the natal chart through MingGongFactory, then layers the yearly, monthly and daily flow
 * components for one date, each built from the previous one. A SihuaScorer over the daily
 * component supplies scores indexed by palace. The health score is computed once in create and
 * stored, while the other four scores are read from the scorer's arrays when asked for.
 */
package prefs;

import android.content.Context;

import java.util.Calendar;

import lunar.LunarConverter;
import oms.mmc.fortunetelling.independent.ziwei.data.GongData;
import oms.mmc.fortunetelling.independent.ziwei.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPan;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanLiuRiComponent;
import oms.mmc.numerology.Lunar;

/**
 * 某人某日的运势：本命盘叠上当日的流年、流月、流日，以流日命宫为准用 {@link SihuaScorer} 给宫位打分。
 */
public class ElrevanChart {

    public MingPan mingPan;
    public MingPanLiuRiComponent component;
    public SihuaScorer scorer;
    /**
     * 疾厄宫（流日命宫 - 5）的分数；其余三宫在 scorer.scores 中。
     */
    public int jiankang;

    public static ElrevanChart create(Context context, int gender, Lunar birth, Calendar day) {
        ElrevanChart chart = new ElrevanChart();
        MingGongFactory factory = MingGongFactory.getInstance(context);
        Lunar today = LunarConverter.toLunar(day);
        chart.mingPan = factory.createMingPan(context, birth, gender);
        // 出生之前的日子按出生那年的流年排
        MingPanLiuNianComponent liuNian = factory.getLiuNianComponent(chart.mingPan,
                Math.max(today.getLunarYear(), birth.getLunarYear()));
        // Order matters: the monthly component is built from the yearly one and the daily one from
        // the monthly one, both for the same lunar date.
        chart.component = factory.getLiuRiComponent(factory.getLiuYueComponent(liuNian, today), today);
        chart.scorer = new SihuaScorer(context, chart.component);
        // Passed through wrap12 because the difference can be negative, e.g. daily life palace 2
        // gives 2 - 5 = -3.
        chart.jiankang = chart.scorer.computeScorePercent(SihuaScorer.wrap12(chart.component.getMingGong() - 5));
        return chart;
    }

    /**
     * 本命命宫。
     */
    public GongData getMinggong() {
        return mingPan.getGong(mingPan.getMingGongIndex());
    }

    /**
     * The four getters below read the scores array at indexes held by the scorer, so they need the
     * scorer that create builds.
     */
    public int getMing() {
        return scorer.scores[scorer.indexFirst];
    }

    public int getFuqi() {
        return scorer.scores[scorer.indexSecond];
    }

    public int getShiyue() {
        return scorer.scores[scorer.indexThird];
    }

    public int getCaiyun() {
        return scorer.scores[scorer.indexFourth];
    }

    public int getJiankang() {
        return jiankang;
    }
}
