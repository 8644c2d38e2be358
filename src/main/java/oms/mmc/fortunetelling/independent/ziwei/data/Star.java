/*
 * Holds one star's identity, category, palace, brightness and attached hua, and orders stars for
 * drawing. MingGongFactory creates a fresh Star for each placement. Layers use copyWithHua to give
 * a natal star a different hua without touching the natal object. Many getters are aliases of the
 * same few fields.
 */
package oms.mmc.fortunetelling.independent.ziwei.data;

/**
 * 命盘中的一颗星。id：0–13 十四主星，14–27 辅星（14 天马 15 禄存 16 左辅 17 右弼 18 文昌 19 文曲
 * 20 天魁 21 天钺 22 擎羊 23 陀罗 24 火星 25 铃星 26 地空 27 地劫），28–31 四化（化禄 化权 化科 化忌），
 * 32 起杂曜，60 起长生、博士、岁前、将前十二神。
 * category：0 紫微系、1 天府系、2 四化、3 辅星、4 杂曜、5 十二神；type：6 吉、7 煞。
 * 每张命盘都新建星，分析代码会改动 fullName 与 paired。
 */
public class Star implements Comparable<Star> {

    public int id;
    public String name;
    public String fullName;
    public int category;
    public int type;
    /**
     * Holds the partner's id taken from AUX_PAIRS, or -1 when there is none.
     */
    public int pairedId = -1;
    public boolean paired;
    public int palaceIndex;
    /**
     * 庙旺等级 0 庙 1 旺 2 得 3 利 4 平 5 闲 6 不 7 陷；-1 表示不标。
     */
    public int brightness = -1;
    public String brightnessName = "";
    /**
     * 所带的四化星，以及其类型 0 禄 1 权 2 科 3 忌（-1 无）。
     */
    public Star siHua;
    public int huaType = -1;

    public Star(int id, String name, int category, int type) {
        this.id = id;
        this.name = name;
        // fullName starts equal to name and can be replaced through setFullName.
        this.fullName = name;
        this.category = category;
        this.type = type;
    }

    /**
     * 同一颗星在某一层（流年、流月…）的样子：复制身份与宫位，带上该层的四化星。
     */
    public Star copyWithHua(Star hua, int huaType) {
        // fullName and the paired flag are not copied, so the copy starts with fullName equal to
        // name and paired false.
        Star star = new Star(id, name, category, type);
        star.pairedId = pairedId;
        star.palaceIndex = palaceIndex;
        star.brightness = brightness;
        star.brightnessName = brightnessName;
        star.siHua = hua;
        star.huaType = huaType;
        return star;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String r() {
        return getName();
    }

    public String getKey() {
        // The id as text; layer builds its map keys as "sihua" + this value.
        return String.valueOf(id);
    }

    public String k() {
        return getKey();
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public int getPalaceIndex() {
        return palaceIndex;
    }

    public int getCategory() {
        return category;
    }

    public int getType() {
        return type;
    }

    public int getPairedId() {
        return pairedId;
    }

    public boolean isPaired() {
        return paired;
    }

    public void setPaired(boolean paired) {
        this.paired = paired;
    }

    public int getLevel() {
        return brightness;
    }

    public int getBrightness() {
        return brightness;
    }

    public String getBrightnessName() {
        return brightnessName;
    }

    /**
     * getLimitAge through getHaoXiong all return the brightness fields.
     */
    public int getLimitAge() {
        return brightness;
    }

    public String getLimitText() {
        return brightnessName;
    }

    public int getHaoXiongType() {
        return brightness;
    }

    public String getHaoXiong() {
        return brightnessName;
    }

    public Star getSiHua() {
        return siHua;
    }

    public Star getAttachedStar() {
        return siHua;
    }

    public Star getSubStar() {
        return siHua;
    }

    public Star c() {
        return siHua;
    }

    public int getHuaType() {
        return huaType;
    }

    /**
     * 画盘顺序：主星在前，再辅星、杂曜，同类按 id。
     */
    @Override
    public int compareTo(Star other) {
        // Category 1 counts as 0, so the ziwei and tianfu series sort together by id 0..13. For
        // example tianfu (6) comes before zuo fu (16, category 3), and hua stars (2) come before
        // aux stars.
        int a = category == 1 ? 0 : category;
        int b = other.category == 1 ? 0 : other.category;
        return a != b ? a - b : id - other.id;
    }
}
