/*
 * Holds at most one banner ad, created on the first visibility change that finds the slot shown;
 * later changes return early because bannerView is already set.
 */
package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import oms.mmc.gmad.adview.banner.BannerAdView;

/**
 * The slot a banner ad is placed in. Once shown it loads one banner; it takes no room until an
 * ad has filled it.
 */
public class MMCAdView extends FrameLayout {

    /** Google's sample banner unit, which serves test ads. */
    public static final String googleBannerId = "ca-app-pub-3940256099942544/6300978111";

    public BannerAdView bannerView;

    public MMCAdView(Context context) {
        this(context, null);
    }

    public MMCAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        loadBanner();
    }

    public void loadBanner() {
        // isShown also requires every ancestor to be visible and the view to be attached, so a
        // slot inside a hidden parent keeps waiting for a later visibility change.
        if (bannerView != null || !isShown()) {
            return;
        }
        bannerView = new BannerAdView(getContext());
        bannerView.setUpSettings(googleBannerId, null);
        addView(bannerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bannerView.start();
    }
}
