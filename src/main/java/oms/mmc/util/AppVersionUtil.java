/*
 * Looks up this app's own package info to report its version name.
 */
package oms.mmc.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version name from its package info; empty when it cannot be read.
 */
public class AppVersionUtil {

    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package without a versionName also yields "", so callers never get null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
