package guideconfig;

import paymodule.AdsConfig;

/**
 * What the first-run guide shows: its page drawables, the dot drawables, and the optional ad page
 * (the ad key is the promoted app's link). The app sets it up before opening the guide.
 */
public class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();

    public int[] guidePages;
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
