/*
 * Runs a fixed list of pattern tests against the ming palace and returns the id of each that
 * holds, in test order, so ids ascend except that the joint 17/60 test sits between 16 and 18.
 * Every test reduces to star positions and levels from mingPan.getStar, with palace offsets
 * wrapped into 0..11, so tests pass offsets such as m - 4 unnormalised.
 */
package oms.mmc.ziwei.model;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.independent.ziwei.data.MingPan;
import oms.mmc.fortunetelling.independent.ziwei.data.Star;

/**
 * 格局判断：按命宫及其三方四正（命、财帛、官禄、迁移）的星曜判出古典格局。返回的 id 对应分析库
 * geju 表（query.GeJuQuery）：1–23 吉格，51–60 凶格。
 */
public class GeJuPanDuan {

    public static final int ZIWEI = 0, TIANJI = 1, TAIYANG = 2, WUQU = 3, TIANTONG = 4, LIANZHEN = 5,
            TIANFU = 6, TAIYIN = 7, TANLANG = 8, JUMEN = 9, TIANXIANG = 10, TIANLIANG = 11, QISHA = 12,
            POJUN = 13, TIANMA = 14, LUCUN = 15, ZUOFU = 16, YOUBI = 17, WENCHANG = 18, WENQU = 19,
            TIANKUI = 20, TIANYUE = 21, QINGYANG = 22, TUOLUO = 23, HUOXING = 24, LINGXING = 25,
            DIKONG = 26, DIJIE = 27, HUALU = 28, HUAQUAN = 29, HUAKE = 30, HUAJI = 31;

    public MingPan mingPan;
    public int ming;

    public GeJuPanDuan(MingPan mingPan) {
        this.mingPan = mingPan;
        this.ming = mingPan.getMingGongIndex();
    }

    /**
     * @param score 命宫三方四正吉星所占的百分比（殺破狼格在 50 以下时作凶格 60）
     */
    public List<Integer> getGeJuIndex(float score) {
        int m = ming;
        List<Integer> ids = new ArrayList<>();
        add(ids, 1, at(ZIWEI, m) && at(TIANFU, m));
        add(ids, 2, at(ZIWEI, m) && inSanFang(ZUOFU, YOUBI));
        // m - 4 and m + 4 wrap, so for ming 1 this checks palaces 9 and 5 in either pairing.
        add(ids, 3, (at(TIANFU, m - 4) && at(TIANXIANG, m + 4)) || (at(TIANFU, m + 4) && at(TIANXIANG, m - 4)));
        add(ids, 4, inSanFang(TIANJI, TAIYIN, TIANTONG, TIANLIANG));
        // level gives -1 for a missing star, which would pass <= 1; the inSanFang check before it
        // has already required both stars.
        add(ids, 5, inSanFang(TAIYANG, TAIYIN) && level(TAIYANG) <= 1 && level(TAIYIN) <= 1);
        add(ids, 6, inSanFang(TAIYANG, TIANLIANG, WENCHANG) && (inSanFang(LUCUN) || inSanFang(HUALU)));
        add(ids, 7, m == 7 && !hasMainStar(m) && at(TAIYANG, 3) && at(TAIYIN, 11));
        // m % 6 == 0 holds only for palaces 0 and 6.
        add(ids, 8, at(JUMEN, m) && m % 6 == 0);
        add(ids, 9, luMa());
        add(ids, 10, at(TANLANG, m) && at(HUOXING, m));
        add(ids, 11, at(TANLANG, m) && at(LINGXING, m));
        add(ids, 12, inSanFang(HUALU, HUAQUAN, HUAKE));
        add(ids, 13, inSanFang(LUCUN, HUALU));
        add(ids, 14, flanked(ZUOFU, YOUBI));
        add(ids, 15, flanked(WENCHANG, WENQU));
        add(ids, 16, inSanFang(TIANKUI, TIANYUE));
        if (at(QISHA, m) || at(POJUN, m) || at(TANLANG, m)) {
            // One of 60 or 17 is always added when QISHA, POJUN or TANLANG sits in ming: score 42
            // gives 60, score 50 gives 17.
            ids.add(score < 50 ? 60 : 17);
        }
        add(ids, 18, at(TAIYIN, m) && m == 11);
        add(ids, 19, at(TAIYANG, m) && m == 3);
        add(ids, 20, at(POJUN, m) && m % 6 == 0);
        // Matches palaces 0, 2, 6 and 8.
        add(ids, 21, at(QISHA, m) && (m % 6 == 0 || m % 6 == 2));
        add(ids, 22, at(ZIWEI, m) && m == 6 && !hasAny(m, QINGYANG, TUOLUO, HUOXING, LINGXING, DIKONG, DIJIE));
        add(ids, 23, at(WUQU, m) && at(TANLANG, m));
        add(ids, 51, at(HUAJI, m) && flanked(QINGYANG, TUOLUO));
        add(ids, 52, flanked(HUOXING, LINGXING));
        add(ids, 53, flanked(DIKONG, DIJIE));
        add(ids, 54, !hasMainStar(m));
        add(ids, 55, at(LIANZHEN, m) && at(TIANXIANG, m) && at(QINGYANG, m));
        add(ids, 56, (at(LUCUN, m) || at(HUALU, m))
                && (hasAny(m, HUAJI, DIKONG, DIJIE) || hasAny(m + 6, HUAJI, DIKONG, DIJIE)));
        add(ids, 57, inSanFang(TAIYANG, TAIYIN) && level(TAIYANG) >= 6 && level(TAIYIN) >= 6);
        add(ids, 58, at(DIKONG, m) || at(DIJIE, m));
        add(ids, 59, at(QINGYANG, m) && m == 6);
        return ids;
    }

    public static void add(List<Integer> ids, int id, boolean found) {
        if (found) {
            ids.add(id);
        }
    }

    /**
     * 星（四化星为其所化之星）所在的宫位，盘中没有时为 -1。
     */
    public int position(int starId) {
        Star star = mingPan.getStar(starId);
        return star == null ? -1 : star.getPalaceIndex();
    }

    public boolean at(int starId, int palace) {
        // An absent star has position -1, which wrap never returns, so it matches no palace.
        return position(starId) == wrap(palace);
    }

    public int level(int starId) {
        Star star = mingPan.getStar(starId);
        return star == null ? -1 : star.getLevel();
    }

    public boolean hasAny(int palace, int... starIds) {
        for (int id : starIds) {
            if (at(id, palace)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 每颗星都在命宫的三方四正之内。
     */
    public boolean inSanFang(int... starIds) {
        for (int id : starIds) {
            // Each star may sit in any one of the four palaces, so inSanFang(ZUOFU, YOUBI) holds
            // with one in ming and the other six away; with no ids it returns true.
            if (!hasAny(ming, id) && !hasAny(ming + 4, id) && !hasAny(ming - 4, id) && !hasAny(ming + 6, id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 两星分居命宫前后一宫。
     */
    public boolean flanked(int a, int b) {
        // For ming 0 the neighbours wrap to 11 and 1.
        return (at(a, ming - 1) && at(b, ming + 1)) || (at(a, ming + 1) && at(b, ming - 1));
    }

    /**
     * 三方四正中有一宫同时有天马与禄存或化禄。
     */
    public boolean luMa() {
        for (int p : new int[]{ming, ming + 4, ming - 4, ming + 6}) {
            // Unlike inSanFang, TIANMA and LUCUN or HUALU must share one palace.
            if (at(TIANMA, p) && hasAny(p, LUCUN, HUALU)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasMainStar(int palace) {
        for (Star star : mingPan.getGong(wrap(palace)).getStars()) {
            if (star.getCategory() == 0 || star.getCategory() == 1) {
                return true;
            }
        }
        return false;
    }

    public static int wrap(int palace) {
        // Java's % keeps the dividend's sign, so the + 12 step maps -3 to 9; any int lands in
        // 0..11.
        return ((palace % 12) + 12) % 12;
    }
}
