package com.lzy.okgo.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Stand-in for OkGo's com.lzy.okgo.utils.OkLogger. */
public class OkLogger {
    public static final Logger LOGGER = Logger.getLogger("OkGo");

    public static void d(String msg) {
        LOGGER.fine(msg);
    }

    public static void e(String msg) {
        LOGGER.warning(msg);
    }

    public static void printStackTrace(Throwable t) {
        if (t != null) {
            // FINE is below the default logging level, so nothing shows by default, while OkGo's
            // OkLogger prints the stack trace.
            LOGGER.log(Level.FINE, t.toString(), t);
        }
    }
}
