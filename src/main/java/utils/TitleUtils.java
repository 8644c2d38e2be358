/*
 * Gives an activity's title as a String, or the caller's fallback when the title is missing.
 */
package utils;

import android.app.Activity;
import android.text.TextUtils;

public class TitleUtils {

    /**
     * The activity's title, else the fallback.
     */
    public static String getTitle(Activity activity, String fallback) {
        CharSequence title = activity.getTitle();
        // TextUtils.isEmpty covers both a null and a zero-length title, so either one yields the
        // fallback.
        return TextUtils.isEmpty(title) ? fallback : title.toString();
    }
}
