/*
 * Compares another app's installed version with an AppInfo and opens that app through its launch
 * intent.
 */
package app.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.model.AppInfo;

public class AppUpdateHelper {
    /**
     * Example: installed versionCode 5 against app.versionCode 6 gives true, while 6 or 7 gives
     * false; any exception from the lookup also gives true.
     */
    public static boolean needsUpdate(Context context, AppInfo app) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES);
            if (packageInfo.versionCode >= app.versionCode) return false;
        } catch (Exception e) {
            // not installed: treated as needing an update
        }
        return true;
    }

    public static void launchApp(Context context, AppInfo app) {
        PackageManager packageManager = context.getPackageManager();
        // Null when the package is missing or has no launcher activity, and then nothing is
        // started.
        Intent intent = packageManager.getLaunchIntentForPackage(app.packageName);
        if (intent == null) {
            return;
        }
        // NEW_TASK lets the launch work when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // launch failures are ignored
        }
    }
}
