package app.screen;

import android.os.Build;

/**
 * Android API Level 辅助类
 */
public class ApiLevel {

    /**
     * 是否为 Android 9.0 及以上
     */
    public static boolean isApi28OrLater() {
        // P is API 28, the first level with display cutout support.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
