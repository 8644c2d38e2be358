/*
 * start throws until init sets a dev key, and the kept listener is never called.
 */
package com.appsflyer;

import android.content.Context;

/**
 * Stand-in for the AppsFlyer attribution SDK: keeps the dev key and listener and records that it
 * was started; it reports nothing anywhere.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener listener;
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        if (devKey == null) {
            throw new IllegalStateException("AppsFlyerLib.init must be called before start");
        }
        started = true;
    }

    /** In-app events are dropped. */
    public void logEvent(Context context, String eventName, java.util.Map<String, Object> values) {
    }

    public boolean isStarted() {
        return started;
    }
}
