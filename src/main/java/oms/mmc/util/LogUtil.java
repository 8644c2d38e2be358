/*
 * Both debug flags are checked, so setting either one turns on debug and info output. Every error
 * method ends in e.
 */
package oms.mmc.util;

import android.util.Log;

/**
 * Debug-gated wrapper over android.util.Log. Nothing is printed unless debug is on; errors are
 * always printed.
 */
public class LogUtil {

    public static String TAG = "MMC";
    public static String tag = TAG;
    // The application turns this off after start-up; DEBUG is read by older callers.
    public static boolean debug = false;
    public static boolean DEBUG = false;
    public static String mode = "release";
    public static boolean channelVerified = true;

    public static void setChannelVerified(boolean verified) {
        channelVerified = verified;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (debug || DEBUG) {
            // String.valueOf turns a null message into "null" instead of passing null to Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (debug || DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * Prints regardless of the debug flags, with the throwable's stack trace.
     */
    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    /**
     * error, logError and printError all route to e; error and printError use the shared TAG.
     */
    public static void error(String msg, Throwable e) {
        e(TAG, msg, e);
    }

    public static void logError(String tag, String msg, Throwable e) {
        e(tag, msg, e);
    }

    public static void printError(String msg, Throwable e) {
        e(TAG, msg, e);
    }
}
