/*
 * Turns a pair of scores into a percentage band and keeps an ad-hiding flag in the ZIWEIFILE
 * preferences.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import oms.mmc.util.LogUtil;

public final class ScoreUtils {

    /**
     * 牛逼数值为80以上
     * 一般数值60~80
     * 傻逼数值为60以下
     */
    public static final int MAX_GRADE_INT = 60;
    public static final int MIN_GRADE_INT = 80;

    /**
     * The percentage is left / (left + right) * 100. For example, 70 and 30 give 70, which falls
     * in (60, 80] and returns 1. A value above 80 up to 100 returns 2; 60 or below, over 100, or
     * NaN from two zero scores returns 0.
     */
    public static int getLevel(float leftScore, float rightScore) {
        String tag = LogUtil.TAG;
        float sumScore = leftScore;
        float percentage = sumScore / (rightScore + sumScore) * 100;
        if (percentage > MAX_GRADE_INT && percentage <= MIN_GRADE_INT) {
            return 1;
        } else if (percentage > MIN_GRADE_INT && percentage <= 100) {
            return 2;
        } else {
            return 0;
        }
    }

    public static SharedPreferences getElrevanPrefs(Context context) {
        return context.getSharedPreferences("ZIWEIFILE", 0);
    }

    /**
     * Element 0 holds the percentage and element 1 a band from 0 to 4 in steps of 20, so 45 gives
     * band 2. A percentage of 0, over 100 or NaN leaves element 1 at its default 0, the same as
     * the lowest band.
     */
    public static float[] getScoreLevels(float leftScore, float rightScore) {
        float[] scoreLevel = new float[2];
        String tag = LogUtil.TAG;
        float sumScore = leftScore;
        float percent = sumScore / (rightScore + sumScore) * 100;
        scoreLevel[0] = percent;
        if (percent > 0 && percent <= 20) {
            scoreLevel[1] = 0;
        } else if (percent > 20 && percent <= 40) {
            scoreLevel[1] = 1;
        } else if (percent > 40 && percent <= 60) {
            scoreLevel[1] = 2;
        } else if (percent > 60 && percent <= 80) {
            scoreLevel[1] = 3;
        } else if (percent > 80 && percent <= 100) {
            scoreLevel[1] = 4;
        }
        return scoreLevel;
    }


    /**
     * Uses apply(), so the preference write happens asynchronously.
     */
    public static void markHeideAdShown(Context context) {
        getElrevanPrefs(context).edit().putBoolean("HEIDE_AD", true).apply();
    }

    /**
     * A contact with unlocks was shown: ads stay hidden from then on.
     */
    public static void markPaidShown(Context context) {
        markHeideAdShown(context);
    }

    public static boolean isHeideAdShown(Context context) {
        return getElrevanPrefs(context).getBoolean("HEIDE_AD", false);
    }

}
