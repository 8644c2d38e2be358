/*
 * Names a page after the activity's runtime class: the simple name for display and the canonical
 * name as a key.
 */
package utils;

import android.app.Activity;

public class PageUtils {

    public static String getPageName(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    public static String getPageKey(Activity activity) {
        // Returns null for anonymous or local activity classes.
        return activity.getClass().getCanonicalName();
    }
}
