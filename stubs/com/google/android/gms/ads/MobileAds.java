package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Stand-in for Google Mobile Ads (pre-v20 API, not on Maven Central). No ad server here: every
 * load fails with no fill, unless a test's own call to {@link #setTestFill} says otherwise.
 */
public class MobileAds {
    public static final int ERROR_CODE_NO_FILL = 3;
    static boolean testFill;

    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    /** Like the SDK, results come later on the main thread (callers set listeners after loadAd). */
    static void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }

    /**
     * Each call builds a new ad with its own listener and loaded flag, where the SDK hands back
     * one shared instance; loadAd also ignores adUnitId.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd() {
            RewardedVideoAdListener listener;
            boolean loaded;

            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
                this.listener = listener;
            }

            public RewardedVideoAdListener getRewardedVideoAdListener() {
                return listener;
            }

            public void loadAd(String adUnitId, AdRequest request) {
                final boolean fill = testFill;
                post(() -> {
                    loaded = fill;
                    if (listener == null) return;
                    if (fill) listener.onRewardedVideoAdLoaded();
                    else listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
                });
            }

            /** Opens and starts the video; reward, completion and closing are the user's (a test's) doing. */
            public void show() {
                if (!loaded || listener == null) return;
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
            }

            public void resume(Context context) {
            }

            public void pause(Context context) {
            }

            public void destroy(Context context) {
                listener = null;
            }
        };
    }
}
