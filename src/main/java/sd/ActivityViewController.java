/*
 * Builds a vertical frame for a screen in onCreate. The frame stacks the top bar, a weighted
 * content area, an ad view and a bottom area holding the bottom bar. Each request* method stores
 * its flag and calls updateViews, which keeps the top bar's placement and the visibility of the
 * top bar, ad view and bottom area in step with the flags. setContentView replaces what is in the
 * content area. The view methods need onCreate to have run first.
 */
package sd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import oms.mmc.R;
import oms.mmc.widget.MMCAdView;
import oms.mmc.widget.MMCBottomBarView;
import oms.mmc.widget.MMCTopBarView;

/**
 * Builds a screen's frame: top bar, content, ad slot and bottom bar. The request* flags may be
 * set before or after the content; they take effect at once.
 */
public class ActivityViewController {

    public Activity activity;
    /**
     * The outer vertical layout; getContentView and findViewById work on it.
     */
    public LinearLayout contentView;
    /**
     * The content area. It takes all the height the other rows leave, and it also holds the top
     * bar while that bar floats.
     */
    public FrameLayout baseLayout;
    public FrameLayout bottomLayout;
    public MMCTopBarView topBarView;
    public MMCBottomBarView bottomBarView;
    public MMCAdView adView;

    public boolean showTopView = true;
    public boolean floatTopView = false;
    public boolean showBottomView = false;
    public boolean showAdsView = true;
    /**
     * The ad view shows only while both this flag and showAdsView are true.
     */
    public boolean showAdsSizeView = true;
    /**
     * Only stored and read back here.
     */
    public boolean firstActivity = false;

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        topBarView = new MMCTopBarView(activity);
        baseLayout = new FrameLayout(activity);
        baseLayout.setId(R.id.oms_mmc_base_layout);
        adView = new MMCAdView(activity);
        bottomLayout = new FrameLayout(activity);
        bottomLayout.setId(R.id.oms_mmc_bottom_layout);
        bottomBarView = new MMCBottomBarView(activity);
        bottomLayout.addView(bottomBarView);

        contentView.addView(topBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes this row fill the height the fixed-size rows leave.
        contentView.addView(baseLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        contentView.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.addView(bottomLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Applies flags set before onCreate, such as a floating top bar or a shown bottom bar.
        updateViews();
    }

    public void onDestroy() {
        activity = null;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void requestAds(boolean show) {
        showAdsView = show;
        updateViews();
    }

    public void requestAdsSize(boolean show) {
        showAdsSizeView = show;
        updateViews();
    }

    public void requestTopView(boolean show) {
        showTopView = show;
        updateViews();
    }

    /**
     * A floating top bar lies over the content instead of above it.
     */
    public void requestFloatTopView(boolean floating) {
        floatTopView = floating;
        updateViews();
    }

    public void requestBottomView(boolean show) {
        showBottomView = show;
        updateViews();
    }

    public void updateViews() {
        // Before onCreate the flags are only stored; onCreate applies them later.
        if (contentView == null) {
            return;
        }
        ViewGroup topParent = floatTopView ? baseLayout : contentView;
        // The bar is moved only when its parent differs, so repeated calls do not add it again.
        if (topBarView.getParent() != topParent) {
            if (topBarView.getParent() != null) {
                ((ViewGroup) topBarView.getParent()).removeView(topBarView);
            }
            if (floatTopView) {
                // Added after the content, so the frame draws the floating bar over it.
                baseLayout.addView(topBarView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                // Index 0 puts the bar back at the top of the column.
                contentView.addView(topBarView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        topBarView.setVisibility(showTopView ? View.VISIBLE : View.GONE);
        // For example requestAds(true) with requestAdsSize(false) still hides the ad.
        adView.setVisibility(showAdsView && showAdsSizeView ? View.VISIBLE : View.GONE);
        bottomLayout.setVisibility(showBottomView ? View.VISIBLE : View.GONE);
    }

    /**
     * The caller's view goes under the top bar (or beneath a floating one).
     */
    public void setContentView(View view) {
        // This also removes a floating top bar; updateViews below adds it back on top of the new
        // view.
        baseLayout.removeAllViews();
        baseLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        updateViews();
    }

    public View getContentView() {
        return contentView;
    }

    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * The bar shows the title only while it is shown; otherwise the caller sets the platform title.
     */
    public boolean setTitle(CharSequence title) {
        // Returns false before onCreate or while the bar is hidden, so the caller can fall back to
        // the platform title.
        if (topBarView == null || !showTopView) {
            return false;
        }
        topBarView.getTopTextView().setText(title);
        return true;
    }

    public boolean setTitle(int titleId) {
        // After onDestroy clears the activity, this returns false without touching the bar.
        return activity != null && setTitle(activity.getText(titleId));
    }

    public MMCTopBarView getTopBarView() {
        return topBarView;
    }

    public MMCBottomBarView getBottomBarView() {
        return bottomBarView;
    }

    public MMCAdView getAdView() {
        return adView;
    }

    public void setFirstActivity(boolean firstActivity) {
        this.firstActivity = firstActivity;
    }

    public boolean isFirstActivity() {
        return firstActivity;
    }

    public boolean isShowAdsView() {
        return showAdsView;
    }

    public boolean isShowAdsSizeView() {
        return showAdsSizeView;
    }

    public boolean isShowTopView() {
        return showTopView;
    }

    public boolean isShowBottomView() {
        return showBottomView;
    }
}
