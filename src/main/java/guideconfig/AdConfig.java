/*
 * One shared instance holds guide settings that callers fill in through its public fields, and the
 * getters read them back. At start only guidePages has a value: pointDrawables and adKey are null,
 * the flags are false and backgroundRes is 0. isAdEnabled also consults the app-wide AdsConfig.
 */
package guideconfig;

import oms.mmc.fortunetelling.gmpay.lingdongziwei2.R;
import paymodule.AdsConfig;

/**
 * What the first-run guide shows: its page drawables (the app's own, set here), the dot
 * drawables, and the optional ad page (the ad key is the promoted app's link).
 */
public class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();

    public int[] guidePages = {R.drawable.elrevan_plug_guide_02, R.drawable.elrevan_plug_guide_03, R.drawable.elrevan_plug_guide_04};
    public int[] pointDrawables;
    public boolean adEnabled;
    public String adKey;
    public boolean adShown;
    public int backgroundRes;

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public int[] getGuidePages() {
        return guidePages;
    }

    public int[] getPointDrawables() {
        return pointDrawables;
    }

    /**
     * The ad page needs the guide's own switch and the app-wide ads switch.
     */
    public boolean isAdEnabled() {
        // Both switches must be on; if either is off, the guide shows no ad page.
        return adEnabled && AdsConfig.getInstance().isAdsEnabled();
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdShown(boolean adShown) {
        this.adShown = adShown;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }
}
