package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/** Stand-in for Google Mobile Ads' rewarded video (see com.google.android.gms.ads.MobileAds). */
public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    RewardedVideoAdListener getRewardedVideoAdListener();

    void loadAd(String adUnitId, AdRequest request);

    /**
     * Lacks the SDK's isLoaded() method.
     */
    void show();

    void resume(Context context);

    void pause(Context context);

    void destroy(Context context);
}
