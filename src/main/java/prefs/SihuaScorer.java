/*
 * Computes four percentage scores from a chart component: for each of four chart positions it sums
 * weighted points from stars at that position and three related positions, tracks the part of that
 * sum from particular matches (the last four-transform type, auxiliary stars from the third on,
 * the last two month stars), and stores (total minus that part) as a percent. The constructor
 * loads three string arrays from resources, then runs the whole computation, so scores is filled
 * once construction returns. Weight tables and selfScore are instance fields rewritten on every
 * pass, so the scoring methods rely on the caller having set them first.
 */
package prefs;

import android.content.Context;

import java.util.List;

import oms.mmc.fortunetelling.independent.ziwei.data.GongData;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanLiuYueComponent;
import oms.mmc.fortunetelling.independent.ziwei.data.Star;

/**
 * 对四个宫位进行四化评分，输出四个百分比
 * - 每个宫位的评分由本宫、对宫及两个三合宫中星曜的四化、附属星与月系星组成
 * - 每宫自分百分比 = (该宫总分 - 自己宫内获得的分数) / 该宫总分 * 100
 * - Four Gong scores are recorded in fields rather than returned by the constructor.
 */
public class SihuaScorer {
    public Context context;
    public MingPanLiuYueComponent mingPan;
    public int startIndex;
    public String[] sihuaTypes;
    public String[] otherStarNames;//附属星
    public String[] yueStarNames;//月系星
    public final int indexFirst = 0;
    public final int indexSecond = 1;
    public final int indexThird = 2;
    public final int indexFourth = 3;
    /**
     * Filled by computeScores in trineIndexes order: the start position, then -2, +4 and -4 from
     * it.
     */
    public int[] scores = new int[4];
    // 自己宫内获得的分数（四化+附属星+月系星）
    public int selfScore;
    // 当前计算某一宫时使用的权重表
    public int[] sihuaWeightsA;//四化类型 2、3 使用的权重值
    public int[] sihuaWeightsB;//四化类型 0、1 使用的权重值
    /**
     * Set together with the two tables before each scoreGong call: 2 for the position being
     * scored, 1 for its related positions.
     */
    public int sihuaWeight;//附属星、月系星每颗的分值

    public SihuaScorer(Context context, MingPanLiuYueComponent mingPan) {
        this.context = context;
        this.mingPan = mingPan;
        // The resource arrays must be loaded before computeScores runs below, since every match
        // compares against them.
        this.startIndex = mingPan.g();
        sihuaTypes = this.context.getResources().getStringArray(oms.mmc.fortunetelling.fate.ziwei2014.library.R.array.elrevan_sihua_type);
        otherStarNames = this.context.getResources().getStringArray(oms.mmc.fortunetelling.fate.ziwei2014.library.R.array.elrevan_other_star_names);
        yueStarNames = this.context.getResources().getStringArray(oms.mmc.fortunetelling.fate.ziwei2014.library.R.array.elrevan_yue_star_names);
        computeScores();
    }


    /**
     * 计算四宫百分比（结果写入 {@link #scores}）。
     */
    public void computeScores() {
        // 四个待评分宫位：起始宫及其 -2、+4、-4 位置的宫位
        int[] trineIndices = trineIndexes(startIndex);

        // 逐个宫位计算
        for (int i = 0; i < trineIndices.length; i++) {
            // With startIndex 0 the positions are 0, 10, 4 and 8, each scored on its own.
            scores[i] = computeScorePercent(trineIndices[i]);
        }

    }


    /**
     * 对某一宫位计算其自分百分比。
     */
    public final int computeScorePercent(int index) {
        // Reset per position so the percent reflects only matches found in this pass.
        selfScore = 0;
        // 本宫、对宫（+6）及两个三合宫（-4、+4）
        int[] oppositeIndices = oppositeIndexes(index);
        // 该宫总分
        int totalScore = 0;

        // 累加各宫的四化、附属星与月系星分数
        for (int j = 0; j < oppositeIndices.length; j++) {
            int opIndex = oppositeIndices[j];
            // The first entry from oppositeIndexes is the position itself, so only it gets the
            // doubled tables.
            if (j == 0) {
                // 本宫使用较高的权重
                sihuaWeightsA = new int[]{2, 4, 8, 8};
                sihuaWeightsB = new int[]{1, 2, 4, 4};
                sihuaWeight = 2;
            } else {
                sihuaWeightsA = new int[]{1, 2, 4, 4};
                sihuaWeightsB = new int[]{1, 1, 2, 2};
                sihuaWeight = 1;
            }
            int subTotal = scoreGong(opIndex);
            totalScore += subTotal;
        }

        // 自分百分比 = (总分 - 自己宫内获得的分数) / 总分 * 100; 若总分为0，则自分百分比为0
        int selfPercent = 0;
        if (totalScore != 0) {
            // Integer division truncates: a total of 10 with selfScore 3 gives (10 - 3) * 100 / 10
            // = 70.
            selfPercent = (totalScore - selfScore) * 100 / totalScore;
        }

        return selfPercent;
    }

    /**
     * 计算某宫的总得分
     */
    public int scoreGong(int index) {
        GongData gong = mingPan.D(index);

        GongData oppositeGong = mingPan.p(index);

        List<Star> starList = gong.j();
        List<Star> opStarList = oppositeGong.j();


        // Stars from D(index) get four-transform and auxiliary-star points; stars from p(index)
        // get only month-star points, and a null list from p adds nothing.
        return sumStarScores(starList) + (opStarList == null ? 0 : scoreYueStars(opStarList));
    }

    /**
     * 对某一星曜的四化（包含星曜自身的四化，以及命盘中对它产生的四化）进行记分
     */
    public final int scoreStarSihua(Star star) {
        int score = 0;
        Star science;
        Star power;
        Star test;
        Star fate;
        // Besides star.c(), three more sources are looked up on the chart with this key, each
        // scored with its own source number 0 to 3; a null source adds nothing.
        String sh = "sihua" + star.k();
        science = star.c();
        power = mingPan.w(sh);
        test = mingPan.h(sh);
        fate = mingPan.z(sh);

        score += science != null ? scoreSihua(science, 0) : 0;
        score += power != null ? scoreSihua(power, 1) : 0;
        score += test != null ? scoreSihua(test, 2) : 0;
        score += fate != null ? scoreSihua(fate, 3) : 0;


        return score;
    }

    /**
     * 对星对应属性（四化类型）进行记分；累计分数并在满足条件时增加 selfScore。
     *
     * @param star    四化星
     * @param starAtt 四化来源：0、1 使用 sihuaWeightsB，2、3 使用 sihuaWeightsA
     */
    public final int scoreSihua(Star star, int starAtt) {
        int score = 0;
        // Source 0 matches on the last character of the given star's r(), the others on the last
        // character of its c().r().
        String attribute = (starAtt == 0) ? lastChar(star.r()) : lastChar(star.c().r());
        for (int k = 0; k < sihuaTypes.length; k++) {

            String sihuaPattern = sihuaTypes[k];
            if (!attribute.equals(sihuaPattern)) continue;
            // Sources 0 and 1 use the lower table and 2 and 3 the higher one; the match index k
            // picks the entry, so a match at k 2 on the position itself adds 4 or 8.
            if (starAtt == 0 || starAtt == 1) {
                score += sihuaWeightsB[k];
                // 最后一种四化同时计入自分
                if (k == sihuaTypes.length - 1)
                    selfScore += sihuaWeightsB[sihuaTypes.length - 1];
            } else if (starAtt == 2 || starAtt == 3) {
                score += sihuaWeightsA[k];
                // 最后一种四化同时计入自分
                if (k == sihuaTypes.length - 1)
                    selfScore += sihuaWeightsA[sihuaTypes.length - 1];
            }

        }
        return score;
    }

    /**
     * 对星曜的附属星进行判断，若在列表则记分，并按序号计入自分。
     */
    public final int scoreOtherStar(Star star) {
        int score = 0;
        String starName = star.r();
        for (int k = 0; k < otherStarNames.length; k++) {
            String otherStar = otherStarNames[k];
            if (otherStar.equals(starName)) {
                // With weight 2 on the position itself, a match at index 3 adds 2 to both the
                // returned score and selfScore.
                score += sihuaWeight;
                // 列表中前两颗附属星不计入自分
                if (k > 1) {
                    selfScore += sihuaWeight;
                }
            }
        }
        return score;
    }


    /**
     * 对月系星记分；列表中最后两颗同时计入自分
     */
    public final int scoreYueStars(List<Star> stars) {
        int score = 0;
        for (int i = 0; i < stars.size(); i++) {
            for (int j = 0; j < yueStarNames.length; j++) {
                String pattern = yueStarNames[j];
                if (stars.get(i).r().equals(pattern)) {
                    // j > length - 3 picks the last two names: with five names, j 3 and 4.
                    score += sihuaWeight;
                    // 最后两颗月系星计入自分
                    if (j > yueStarNames.length - 3) {
                        selfScore += sihuaWeight;
                    }
                }
            }
        }
        return score;
    }


    /**
     * 取字符串末尾字符（最后一个汉字）
     */
    public final String lastChar(String s) {
        // Requires a non-empty string; an empty one makes substring throw.
        return s.substring(s.length() - 1);
    }

    /**
     * 本宫、对宫（+6）及两个三合宫（-4、+4）
     */
    public final int[] oppositeIndexes(int index) {
        // For index 2 this gives opposite 8, before 10 and after 6.
        int opposite = wrap12(index + 6);
        int trineBefore = wrap12(index - 4);
        int trineAfter = wrap12(index + 4);
        return new int[]{index, opposite, trineBefore, trineAfter};
    }

    /**
     * 起始宫及其 -2、+4、-4 位置的宫位
     */
    public final int[] trineIndexes(int index) {
        int before = wrap12(index - 2);
        int after = wrap12(index + 4);
        return new int[]{index, before, after, wrap12(index - 4)};
    }

    /**
     * 保证索引在0-11范围内（允许负数索引）
     */
    public static int wrap12(int i) {
        // Adding 12 times the absolute value makes a negative input non-negative before the
        // modulo: -4 gives 44 % 12 = 8, and 14 gives 182 % 12 = 2.
        return (i + 12 * Math.abs(i)) % 12;
    }

    public int sumStarScores(List<Star> sl) {
        int score = 0;
        for (Star s : sl) {
            // Each star adds its four-transform points plus its auxiliary-star points under
            // whatever weights are current.
            score += scoreStarSihua(s) + scoreOtherStar(s);
        }
        return score;
    }
}
