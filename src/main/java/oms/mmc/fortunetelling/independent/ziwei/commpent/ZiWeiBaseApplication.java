/*
 * Publishes the application object in a static field so code without a Context can reach it. Also
 * offers a hook that runs after start-up and a check for a debuggable build.
 */
package oms.mmc.fortunetelling.independent.ziwei.commpent;

import android.content.Context;

import oms.mmc.app.MMCApplication;

/**
 * 紫微模块的 Application 基类：保存进程内的静态实例，供没有 Context 的地方取用。
 */
public class ZiWeiBaseApplication extends MMCApplication {

    public static ZiWeiBaseApplication instance;

    @Override
    public void onCreate() {
        // Set before super.onCreate, so anything that runs inside it can already call getInstance.
        instance = this;
        super.onCreate();
    }

    /**
     * Runs after the application's own start-up steps; subclasses add to it.
     */
    public void onPostInit() {
    }

    /** True in a debuggable build. */
    public boolean isDebug() {
        // Reads the debuggable flag from the installed application's info at run time.
        return (getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static ZiWeiBaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        // instance is null until onCreate assigns it, so calling this earlier throws a
        // NullPointerException.
        return instance.getApplicationContext();
    }
}
