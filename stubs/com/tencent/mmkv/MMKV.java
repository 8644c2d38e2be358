package com.tencent.mmkv;

import android.content.Context;

/**
 * Stand-in for MMKV (served, but its native library does not load on the JVM). The app only
 * initialises it; its key-value calls go through SharedPreferences.
 */
public class MMKV {

    private static String rootDir;

    public static String initialize(Context context) {
        // Loads no native library, unlike MMKV's initialize, and only works out the root path.
        rootDir = context.getFilesDir().getAbsolutePath() + "/mmkv";
        return rootDir;
    }
}
