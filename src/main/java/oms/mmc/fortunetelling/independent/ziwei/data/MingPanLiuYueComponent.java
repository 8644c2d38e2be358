/*
 * Filled by fillLiuYue, which reruns the year fill on this object and then adds the month and day
 * layers and their si hua maps. getMingGong returns the month ming palace, and the one-letter
 * methods forward to the named getters.
 */
package oms.mmc.fortunetelling.independent.ziwei.data;

import java.util.HashMap;
import java.util.Map;

import oms.mmc.numerology.Lunar;

/**
 * 流月盘：在流年盘上叠某一农历月的流月宫（斗君起正月）与当日的流日宫及其四化。
 */
public class MingPanLiuYueComponent extends MingPanLiuNianComponent {

    public Lunar lunar;
    public int liuYueMingGong;
    public int liuRiMingGong;
    public GongData[] liuYueGongs;
    public GongData[] liuRiGongs;
    public Map<String, Star> liuYueSiHua = new HashMap<>();
    public Map<String, Star> liuRiSiHua = new HashMap<>();

    public int getMingGong() {
        return liuYueMingGong;
    }

    public int g() {
        // Dispatches to getMingGong, so in MingPanLiuRiComponent it yields the day ming palace.
        return getMingGong();
    }

    public GongData D(int palaceIndex) {
        // Returns the natal palace through the inherited getGong.
        return getGong(palaceIndex);
    }

    public GongData getLiuYueGong(int palaceIndex) {
        return liuYueGongs[palaceIndex];
    }

    public GongData p(int palaceIndex) {
        return getLiuYueGong(palaceIndex);
    }

    public GongData getLiuRiGong(int palaceIndex) {
        return liuRiGongs[palaceIndex];
    }

    public Star getLiuYueSiHua(String key) {
        return liuYueSiHua.get(key);
    }

    public Star getLiuRiSiHua(String key) {
        return liuRiSiHua.get(key);
    }

    public Star w(String key) {
        return getLiuNianSiHua(key);
    }

    public Star h(String key) {
        return getLiuYueSiHua(key);
    }

    public Star z(String key) {
        return getLiuRiSiHua(key);
    }

    /**
     * 初一的流日命宫即流月命宫，其后每宫一日。
     */
    public int getLiuYueStart() {
        return liuYueMingGong;
    }

    public int getStartNumber() {
        // Always 1, because the day count starts at the first of the month.
        return 1;
    }

    /**
     * 斗君（流年正月）所在宫，用来标各宫的农历月名。
     */
    public int getLiuNianStart() {
        return monthBaseIndex;
    }
}
