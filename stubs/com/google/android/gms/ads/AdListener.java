package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener, pre-v20 callbacks (see {@link MobileAds}). */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
