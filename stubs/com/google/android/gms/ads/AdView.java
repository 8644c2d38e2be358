package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' banner view: loads fail with no fill (see {@link MobileAds}); a
 * filled one takes its ad size.
 */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Neither adUnitId nor a missing ad size is checked here. The SDK throws IllegalStateException
     * when either is unset before loadAd.
     */
    public void loadAd(AdRequest request) {
        final boolean fill = MobileAds.testFill;
        MobileAds.post(() -> {
            if (adListener == null) return;
            if (fill) {
                // a filled banner takes its ad size, shown as one plain block
                float density = getResources().getDisplayMetrics().density;
                setMinimumWidth(Math.round(adSize.width * density));
                setMinimumHeight(Math.round(adSize.height * density));
                setBackgroundColor(0xFFDDDDDD);
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void destroy() {
        adListener = null;
    }
}
