/*
 * Keeps the application context in a static field reached through one shared AppContext instance;
 * getContext returns null until init has run.
 */
package app.core;

import android.content.Context;

public class AppContext {
    public static Context appContext;

    public void init(Context context) {
        // Keeping the application context rather than the caller's context means the static field
        // never holds on to an activity.
        appContext = context.getApplicationContext();
    }

    public static AppContext getInstance() {
        return AppContextHolder.get();
    }

    public Context getContext() {
        return appContext;
    }

    public static class AppContextHolder {
        public static AppContext instance = new AppContext();

        public static AppContext get() {
            return instance;
        }
    }
}
