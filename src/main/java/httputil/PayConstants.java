/*
 * Static helpers: getTag reads the installed package's version name, and formatSeconds renders a
 * countdown. The constant fields are fixed ids that the pay code sends.
 */
package httputil;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The tag the HTTP layer sends as mmc_code_tag / mmc_operate_tag: the app's version name; the
 * pay screens' countdown text.
 */
public class PayConstants {
    /** The product line the order service recovers old orders for (placeholder, as the app keys). */
    public static final String BIZ_CODE = "YOUR_BIZ_CODE";
    /**
     * The pay server's products: marriage, health, career, wealth, master, one / three / six months,
     * the years 2019, 2020, 2021 and the future year (the ids the pay screens send).
     */
    public static final String[] PRODUCT_IDS = {"102380001", "102380002", "102380003", "102380004", "102380005",
            "102380010", "102380011", "102380012", "102380006", "102380007", "102380008", "102380009"};

    public static String getTag(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing version name gives the empty string, just like a missing package, so
            // callers never receive null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** mm:ss, e.g. 899 gives "14:59". */
    public static String formatSeconds(int seconds) {
        // Locale.US keeps ASCII digits whatever the device locale, and minutes are not capped, so
        // 3600 gives "60:00".
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
