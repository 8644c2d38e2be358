package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google Mobile Ads' old InterstitialAd: loads fail with no fill (see {@link MobileAds}). */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = MobileAds.testFill;
        MobileAds.post(() -> {
            loaded = fill;
            if (adListener == null) return;
            if (fill) adListener.onAdLoaded();
            else adListener.onAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Only calls onAdOpened. No full-screen ad appears and onAdClosed never follows, unlike the
     * SDK.
     */
    public void show() {
        if (loaded && adListener != null) adListener.onAdOpened();
    }
}
