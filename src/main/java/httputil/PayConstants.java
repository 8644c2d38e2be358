package httputil;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The tag the HTTP layer sends as mmc_code_tag / mmc_operate_tag: the app's version name; the
 * pay screens' countdown text.
 */
public class PayConstants {
    public static String getTag(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** mm:ss, e.g. 899 gives "14:59". */
    public static String formatSeconds(int seconds) {
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
