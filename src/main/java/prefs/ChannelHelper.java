/*
 * Finds the current process name by trying the API 28 platform call first, then matching this pid
 * among running processes, and finally falling back to the package name.
 */
package prefs;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

/**
 * Process helpers: the name of the process this code runs in.
 */
public class ChannelHelper {

    public static String getCurrentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Application.getProcessName() != null) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // Reached when the service or process list is unavailable or no entry matches this pid.
        return context.getPackageName();
    }
}
