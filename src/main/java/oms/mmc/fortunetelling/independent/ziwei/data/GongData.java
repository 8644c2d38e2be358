/*
 * One palace of a chart or layer: its branch position and stem, its role order and name, the stars
 * and layer hua stars drawn in it, and its decade and minor-limit ages. MingGongFactory constructs
 * twelve at a time and fills the lists and arrays afterwards. A new instance therefore has empty
 * lists, and level and limit at -1. Many getters are aliases that return the same field.
 */
package oms.mmc.fortunetelling.independent.ziwei.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个宫位（本命宫，或流年、流月、流日、大限的叠盘宫）。宫位序号即地支序号（0 = 子）。
 */
public class GongData {

    public int position;
    public int tianGan;
    /**
     * 宫职：从命宫逆数，0 命宫 1 兄弟 2 夫妻 … 11 父母。
     */
    public int order;
    public String name;
    /**
     * Filled by MingGongFactory in the order stars are added; createMingPan sorts it with
     * Star.compareTo once every star is in.
     */
    public List<Star> stars = new ArrayList<>();
    /**
     * 该层四化落在本宫的四化星。
     */
    public List<Star> siHuaStars = new ArrayList<>();
    /**
     * 大限起止虚岁。
     */
    public int[] ages = new int[2];
    public int limit = -1;
    /**
     * 小限落在本宫的虚岁。
     */
    public int[] numbers = new int[0];
    public Star noteStar;
    public Star suiQianStar;
    public Star jiangQianStar;
    public Star boShiStar;
    /**
     * createMingPan sets it to the brightness of the first star after sorting when that star is
     * category 0 or 1; otherwise it stays -1.
     */
    public int level = -1;

    public GongData(int position, int tianGan, int order, String name) {
        this.position = position;
        this.tianGan = tianGan;
        this.order = order;
        this.name = name;
    }

    public List<Star> getStars() {
        return stars;
    }

    public List<Star> j() {
        return stars;
    }

    /**
     * 画在宫内星列的星：主星与辅星。
     */
    public List<Star> getMainStars() {
        List<Star> list = new ArrayList<>();
        for (Star star : stars) {
            // Categories 0 to 3 pass; minor stars (4) and twelve gods (5) are dropped, and the
            // order follows stars.
            if (star.getCategory() <= 3) {
                list.add(star);
            }
        }
        return list;
    }

    public List<Star> getSiHuaStars() {
        return siHuaStars;
    }

    public String getName() {
        return name;
    }

    public String getPalaceName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public int getOrder() {
        return order;
    }

    /**
     * 宫位等级：第一颗主星的庙旺等级，无主星为 -1。
     */
    public int getLevel() {
        return level;
    }

    public int getTianGan() {
        return tianGan;
    }

    public int getTianGanIndex() {
        return tianGan;
    }

    public int getDiZhi() {
        return position;
    }

    public int getDiZhiIndex() {
        return position;
    }

    /**
     * Returns the live array, not a copy, as do getAgeRange and getNumbers.
     */
    public int[] getAges() {
        return ages;
    }

    public int[] getAgeRange() {
        return ages;
    }

    public int getLimit() {
        return limit;
    }

    public int[] getNumbers() {
        return numbers;
    }

    public Star getNoteStar() {
        return noteStar;
    }

    public Star getChangSheng() {
        return noteStar;
    }

    public Star getAgeStar() {
        return suiQianStar;
    }

    public Star getUpperStar() {
        return suiQianStar;
    }

    public Star getLuStar() {
        return suiQianStar;
    }

    public Star getSpouseStar() {
        return jiangQianStar;
    }

    public Star getMiddleStar() {
        return jiangQianStar;
    }

    public Star getQuanStar() {
        return jiangQianStar;
    }

    public Star getWealthStar() {
        return boShiStar;
    }

    public Star getLowerStar() {
        return boShiStar;
    }

    public Star getKeStar() {
        return boShiStar;
    }
}
