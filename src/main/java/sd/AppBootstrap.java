/*
 * Passes the application to AppContext's single instance; call it once at start-up, before any
 * code reads that context.
 */
package sd;

import android.app.Application;

import app.core.AppContext;

/**
 * One-time framework start-up: keeps the application context for code that has no context.
 */
public class AppBootstrap {

    public static void init(Application application) {
        AppContext.getInstance().init(application);
    }
}
