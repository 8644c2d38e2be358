/*
 * Stores what createMingPan derives and serves palaces and stars to the layer components, which
 * delegate getGong and getShenGongIndex here.
 */
package oms.mmc.fortunetelling.independent.ziwei.data;

import java.util.HashMap;
import java.util.Map;

import oms.mmc.numerology.Lunar;

/**
 * 本命盘：十二宫（按地支序号）及命宫、身宫。由 MingGongFactory 排出。
 */
public class MingPan extends MingPanComponent {

    public Lunar lunar;
    public int gender;
    /**
     * 生年（农历年）天干、地支序号。
     */
    public int yearGan;
    public int yearZhi;
    /**
     * 五行局数 2..6。
     */
    public int wuXingJu;
    public int mingGongIndex;
    public int shenGongIndex;
    /**
     * 大限、博士、长生的走向：阳男阴女 +1，阴男阳女 -1。
     */
    public int direction;
    public GongData[] gongs = new GongData[12];
    /**
     * Holds the placed main, aux and minor stars plus the natal hua stars, keyed by id. Twelve
     * gods and liu stars are not in it, so getStar returns null for them.
     */
    public Map<Integer, Star> starMap = new HashMap<>();

    @Override
    public GongData getGong(int palaceIndex) {
        return gongs[palaceIndex];
    }

    public int getMingGongIndex() {
        return mingGongIndex;
    }

    @Override
    public int getShenGongIndex() {
        return shenGongIndex;
    }

    public Star getStar(int starId) {
        return starMap.get(starId);
    }
}
