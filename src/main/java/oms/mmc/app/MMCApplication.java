/*
 * Runs a fixed startup sequence from onCreate. initApp is final, so the order cannot change:
 * storage, third-party setup, bootstrap, channel check, analytics, and then the version helper.
 * Each step is public and can be overridden on its own. getVersionHelper returns null until
 * initVersionHelper has run.
 */
package oms.mmc.app;

import android.app.Application;

import com.tencent.mmkv.MMKV;

import app.pay.PluginRegistry;

import oms.mmc.util.AppUtilInitializer;
import oms.mmc.util.LogUtil;
import sd.AppBootstrap;
import channel.ChannelUtil;
import df.AnalyticsHelper;

public class MMCApplication extends Application {

    private static final String CHANNEL = "67F9AFC6729316FEDFBE540A68BD481774CDB695";
    public PluginRegistry versionHelper;

    public PluginRegistry getVersionHelper() {
        return versionHelper;
    }

    public final void initApp() {
        initStorage();
        initThirdParty();
        initBootstrap();
        verifyChannel();
        initAnalytics();
        initVersionHelper();
    }

    public void initBootstrap() {
        AppBootstrap.init(this);
    }

    public void verifyChannel() {
        // The channel read from the app is compared case-insensitively with the constant above.
        // The result is only recorded through LogUtil, so a mismatch does not stop startup.
        final boolean isCorrect = CHANNEL.equalsIgnoreCase(ChannelUtil.getChannel(this));
        LogUtil.setChannelVerified(isCorrect);
    }

    public void initAnalytics() {
        AnalyticsHelper.init(this);
    }

    public void initStorage() {
        // MMKV and the utility initializer are set up first, so the later steps can rely on them.
        // prepare() is called before init().
        MMKV.initialize(this);
        AppUtilInitializer.prepare();
        AppUtilInitializer.init(this);
    }

    public void initThirdParty() {
        AnalyticsHelper.initThirdParty(this);
    }

    public void initVersionHelper() {
        versionHelper = new PluginRegistry();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initApp();
    }
}
