package paymodule;

/**
 * App-wide ads and pay-module configuration.
 */
public class AdsConfig {

    private static final AdsConfig INSTANCE = new AdsConfig();

    public boolean adsEnabled = true;

    public static AdsConfig getInstance() {
        return INSTANCE;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }
}
