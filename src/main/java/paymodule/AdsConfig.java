/*
 * Keeps the flags and classes init receives in one static instance that the rest of the code reads
 * through getInstance.
 */
package paymodule;

import android.app.Application;

import app.pay.ContextHolder;
import oms.mmc.app.MMCApplication;

/**
 * App-wide ads and pay-module configuration. init registers the app's pay manager in the
 * application's PluginRegistry under {@link #PAY_PLUGIN_KEY}, the key the chart screens create
 * it by.
 */
public class AdsConfig {

    private static final AdsConfig INSTANCE = new AdsConfig();

    public static final String PAY_PLUGIN_KEY = "elrevan_pay_version_helper";

    /**
     * Starts true and init never changes it, so ads stay enabled unless code sets this field.
     */
    public boolean adsEnabled = true;
    public boolean debug;
    public String bizCode;
    public Class<?> orderClass;
    public Class<?> providerClass;
    public RouterConfig routerConfig = new RouterConfig();

    /**
     * The application's PluginRegistry must exist (MMCApplication.initApp has run).
     */
    public static void init(Application application, boolean debug, String bizCode, Class<? extends ContextHolder> payClass,
                            Class<?> orderClass, Class<?> providerClass, RouterConfig config) {
        INSTANCE.debug = debug;
        INSTANCE.bizCode = bizCode;
        INSTANCE.orderClass = orderClass;
        INSTANCE.providerClass = providerClass;
        // A null config falls back to a RouterConfig with every page off. The application must be
        // an MMCApplication, or the cast on the next line throws ClassCastException.
        INSTANCE.routerConfig = config == null ? new RouterConfig() : config;
        ((MMCApplication) application).getVersionHelper().registerPlugin(PAY_PLUGIN_KEY, payClass);
    }

    public boolean isEnabled() {
        return isAdsEnabled();
    }

    public boolean isShopEnabled() {
        // Reads routerConfig at call time, so a later init that replaces it changes the answer.
        return routerConfig.enableShop;
    }

    public static AdsConfig getInstance() {
        return INSTANCE;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }
}
