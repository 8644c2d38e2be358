/*
 * Builds one chart for a person and a day and exposes its five palace scores under reminder names.
 * Instances come from compute, because every getter reads chart.
 */
package prefs;

import android.content.Context;

import java.util.Calendar;

import oms.mmc.numerology.Lunar;

/**
 * 每日提醒的五项分数：感情（夫妻）、事业（官禄）、财运（财帛）、健康（疾厄）与整体（命宫），取自 {@link ElrevanChart}。
 */
public class DailyFortune {

    /**
     * Set only by compute; on an instance made with new it is null, and the getters throw
     * NullPointerException.
     */
    public ElrevanChart chart;

    public static DailyFortune compute(Context context, int gender, Lunar birth, Calendar today) {
        DailyFortune fortune = new DailyFortune();
        fortune.chart = ElrevanChart.create(context, gender, birth, today);
        return fortune;
    }

    public int getLoveScore() {
        return chart.getFuqi();
    }

    public int getWorkScore() {
        return chart.getShiyue();
    }

    public int getFengScore() {
        return chart.getCaiyun();
    }

    public int getYuScore() {
        return chart.getJiankang();
    }

    public int getJinScore() {
        return chart.getMing();
    }
}
