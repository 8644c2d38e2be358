package com.umeng.commonsdk;

/**
 * Stand-in for Umeng's common SDK configuration (not on Maven Central): keeps the log flag.
 */
public class UMConfigure {
    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isDebugLog() {
        return logEnabled;
    }
}
