/*
 * Derives two reading parts from a MingPan: a kai yun text, built once in the constructor from an
 * analysis-database row for the first main star of the ming palace, and a 0..100 palace score with
 * a verdict line chosen by that score. The score sums starValue over a palace and three related
 * ones.
 */
package oms.mmc.ziwei.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.data.GongData;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPan;
import oms.mmc.fortunetelling.independent.ziwei.data.Star;
import query.AnalysisDatabase;

/**
 * 大师赠言页本地算出的部分：按命宫主星五行的开运方法；以及各宫位的综合吉凶分。
 */
public class DaShiZhenYan {

    public MingPan mingPan;
    public ZiweiContact contact;
    public KaiYunInfo kaiYunInfo;

    public DaShiZhenYan(MingPan mingPan, Activity activity, ZiweiContact contact) {
        this.mingPan = mingPan;
        this.contact = contact;
        // kaiYunInfo stays null if either argument is null, or if createKaiYun finds no main star
        // or no row.
        if (activity != null && mingPan != null) {
            kaiYunInfo = createKaiYun(activity);
        }
    }

    /**
     * 命宫（空宫时借对宫）第一颗主星的五行，取生扶它的五行开运。
     */
    public KaiYunInfo createKaiYun(Context context) {
        int ming = mingPan.getMingGongIndex();
        Star main = firstMainStar(mingPan.getGong(ming));
        if (main == null) {
            // The opposite palace is six away: ming 2 borrows from 8, ming 9 from 3.
            main = firstMainStar(mingPan.getGong((ming + 6) % 12));
        }
        if (main == null) {
            return null;
        }
        String name = contact == null ? null : contact.getName();
        // The name is bound twice, once per placeholder in the CASE, and a missing name selects
        // the heading without a name; the three columns become name, title and content of
        // KaiYunInfo in that order.
        String[] row = AnalysisDatabase.row(context,
                "SELECT CASE WHEN ? = '' THEN '開運方法' ELSE ? || '的開運方法' END,"
                        + " s.name || '坐命，五行屬' || s.element || '，宜以' || k.helper || '相生',"
                        + " '幸運色：' || k.color || char(10) || '有利方位：' || k.direction || char(10) || k.advice"
                        + " FROM star s JOIN kaiyun k ON k.element = s.element WHERE s.id = ?",
                TextUtils.isEmpty(name) ? "" : name, TextUtils.isEmpty(name) ? "" : name, String.valueOf(main.getId()));
        return row == null ? null : new KaiYunInfo(row[0], row[1], row[2]);
    }

    public KaiYunInfo getKaiYunFangFa() {
        return kaiYunInfo;
    }

    public static Star firstMainStar(GongData gong) {
        for (Star star : gong.getStars()) {
            if (star.getCategory() == 0 || star.getCategory() == 1) {
                return star;
            }
        }
        return null;
    }

    /**
     * 宫位吉凶一行，如“宮位吉凶：吉多凶少……（綜合評分 72 分）”。
     */
    public static String getZhonghefen(Context context, MingPan mingPan, int palaceIndex) {
        int score = getScore(mingPan, palaceIndex);
        return AnalysisDatabase.text(context,
                "SELECT '宮位吉凶：' || text || '（綜合評分 ' || ? || ' 分）' FROM verdict WHERE level = ?",
                String.valueOf(score), String.valueOf(Math.min(4, score / 20)));
    }

    /**
     * 0..100：50 加上本宫（权重 2）与三方四正另三宫（权重 1）星曜的得分的 4 倍。主星庙旺 +2、得利 +1、
     * 平闲 0、不陷 -1；吉星 +1，煞星 -1；化禄、化权、化科 +1，化忌 -2。
     */
    public static int getScore(MingPan mingPan, int palaceIndex) {
        int raw = 0;
        // Offsets 4, 8 and 6 can pass 11 and are wrapped by % 12 below: palace 10 reads 10, 2, 6
        // and 4.
        int[] palaces = {palaceIndex, palaceIndex + 4, palaceIndex + 8, palaceIndex + 6};
        for (int i = 0; i < palaces.length; i++) {
            int weight = i == 0 ? 2 : 1;
            for (Star star : mingPan.getGong(palaces[i] % 12).getStars()) {
                raw += weight * starValue(star);
            }
        }
        // raw 6 gives 74; raw 20 would give 130 and is cut to 100, raw -15 is cut to 0.
        return Math.max(0, Math.min(100, 50 + 4 * raw));
    }

    public static int starValue(Star star) {
        int value = 0;
        if (star.getCategory() == 0 || star.getCategory() == 1) {
            int level = star.getLevel();
            value = level <= 1 ? 2 : level <= 3 ? 1 : level <= 5 ? 0 : -1;
        } else if (star.getType() == 6) {
            value = 1;
        } else if (star.getType() == 7) {
            value = -1;
        }
        int hua = star.getHuaType();
        if (hua == 3) {
            value -= 2;
        } else if (hua >= 0) {
            value += 1;
        }
        return value;
    }
}
