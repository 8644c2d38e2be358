package httputil;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The tag the HTTP layer sends as mmc_code_tag / mmc_operate_tag: the app's version name.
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
}
