package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for Facebook Audience Network's banner (5.x API, not on Maven Central). No ad server
 * here: every load fails with no fill, unless a test's own call to {@link #setTestFill} says
 * otherwise (for interstitials too).
 */
public class AdView extends FrameLayout implements Ad {
    static boolean testFill;
    private AdListener adListener;

    /**
     * The placementId and adSize are ignored, so this view requests nothing and keeps no banner
     * height, unlike the SDK's banner.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    /** Results come later on the main thread, as the SDK's do (callers set listeners after loadAd). */
    static void later(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        final boolean fill = testFill;
        later(() -> {
            if (adListener == null) return;
            if (fill) adListener.onAdLoaded(this);
            else adListener.onError(this, AdError.NO_FILL);
        });
    }

    public void destroy() {
        adListener = null;
    }
}
