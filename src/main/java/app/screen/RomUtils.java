/*
 * Detects vendor ROMs: four by Build.MANUFACTURER, Flyme by Build.DISPLAY.
 */
package app.screen;

import android.os.Build;

/**
 * Which vendor ROM the device runs, from the build's manufacturer and display id.
 */
public class RomUtils {

    public static boolean isEmui() {
        // Case-insensitive, so "HUAWEI" and "Honor" both match. Both brands count as EMUI.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        // Substring match on the lower-cased display id; a null id gives false.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Vendor status-bar flags: the standard window flags set by the caller cover every ROM this
     * app supports, so nothing more is applied.
     */
    public static void applyRomFlags() {
    }
}
