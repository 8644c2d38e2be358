/*
 * Starts the module: init saves the application context through AppContext, passes the channel to
 * EventManager, then registers an analytics activity lifecycle callback on the Application. One
 * shared instance comes from the holder class, and enabled starts as true.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import app.analytics.AnalyticsActivityCallbacks;
import event.EventManager;

public class ModuleManager {

    public boolean initialized = false;
    public boolean enabled = true;

    public ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return ModuleManager.ManagerHolder.get();
    }

    /**
     * 初始化模块
     */
    public void init(Context context, String channel) {
        // 保存静态化 AppContext
        AppContext.getInstance().init(context);
        EventManager.getInstance().init(channel);
        // 注册生命周期回调
        registerLifecycleCallbacks(context);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public final void registerLifecycleCallbacks(Context context) {
        // The cast throws ClassCastException if the application context is not an Application;
        // each call registers a new callback, so calling init twice adds a second one.
        Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new AnalyticsActivityCallbacks());
    }

    public static class ManagerHolder {
        public static ModuleManager instance = new ModuleManager();

        public static ModuleManager get() {
            return instance;
        }
    }
}
