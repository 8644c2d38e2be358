/*
 * Reads two values from PrefsUtils string storage: an index string, which is empty if unset, and a
 * hot year that falls back to the current calendar year.
 */
package app.telrivia;

import android.content.Context;
import android.text.TextUtils;

import prefs.PrefsUtils;

import java.util.Calendar;

public class TelriViaHelper {
    public static String getIndexTelriVia(Context context) {
        return PrefsUtils.getInstance().getString(context, "indexTelriVia","");
    }

    public static int getHotYear(Context context) {
        String year = PrefsUtils.getInstance().getString(context, "HotYear", "");

        if (!TextUtils.isEmpty(year)) {
            // A stored value that is not numeric makes parseInt throw NumberFormatException.
            return Integer.parseInt(year);
        }

        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
