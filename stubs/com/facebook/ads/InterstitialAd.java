package com.facebook.ads;

import android.content.Context;

/** Stand-in for Facebook Audience Network's InterstitialAd: no fill unless a test set one (see {@link AdView}). */
public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        final boolean fill = AdView.testFill;
        AdView.later(() -> {
            loaded = fill;
            if (adListener == null) return;
            if (fill) adListener.onAdLoaded(this);
            else adListener.onError(this, AdError.NO_FILL);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    /**
     * Only reports the display. No full-screen ad opens and onInterstitialDismissed never follows,
     * unlike the SDK, which calls it when the user closes the ad.
     */
    public boolean show() {
        if (!loaded || adListener == null) return false;
        adListener.onInterstitialDisplayed(this);
        return true;
    }

    public void destroy() {
        loaded = false;
    }
}
