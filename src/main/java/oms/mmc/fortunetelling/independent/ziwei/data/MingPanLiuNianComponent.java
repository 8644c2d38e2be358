/*
 * Filled by fillLiuNian, which sets the year, age, tai sui palace and dou jun palace and builds
 * the year and decade layers with their si hua maps. Palace lookups and the shen index go to the
 * wrapped natal pan, while layer palaces come from the two arrays.
 */
package oms.mmc.fortunetelling.independent.ziwei.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 流年盘：包着本命盘，叠上某一农历年的流年宫（太岁宫为流年命宫）与所在大限（“元年”层）的宫、星与四化。
 */
public class MingPanLiuNianComponent extends MingPanComponent {

    public MingPan mingPan;
    public int year;
    public int age;
    public int mingGongIndex;
    /**
     * 流年斗君（正月）所在宫。
     */
    public int monthBaseIndex;
    public GongData[] liuNianGongs;
    public GongData[] daXianGongs;
    /**
     * Keys are "sihua" + star id; values are copies of the natal host that carry this layer's hua.
     */
    public Map<String, Star> liuNianSiHua = new HashMap<>();
    public Map<String, Star> daXianSiHua = new HashMap<>();

    /**
     * Returns natal palaces, not layer palaces.
     */
    @Override
    public GongData getGong(int palaceIndex) {
        return mingPan.getGong(palaceIndex);
    }

    @Override
    public int getShenGongIndex() {
        return mingPan.getShenGongIndex();
    }

    public int getMingGongIndex() {
        return mingGongIndex;
    }

    public GongData getLiuNianGong(int palaceIndex) {
        return liuNianGongs[palaceIndex];
    }

    public GongData getYuanNianGong(int palaceIndex) {
        return daXianGongs[palaceIndex];
    }

    /**
     * @param key "sihua" + 星的 key；返回该星在流年中的样子（带流年四化），无则 null
     */
    public Star getLiuNianSiHua(String key) {
        return liuNianSiHua.get(key);
    }

    public Star getYuanNianSiHua(String key) {
        return daXianSiHua.get(key);
    }

    public int getAge() {
        return age;
    }

    /**
     * 当年虚岁所在宫（太岁宫），其后各宫依次加一岁。
     */
    public int getAgeBaseIndex() {
        return mingGongIndex;
    }

    public int getMonthBaseIndex() {
        return monthBaseIndex;
    }
}
