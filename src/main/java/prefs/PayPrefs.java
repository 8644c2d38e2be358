/*
 * Stores the payment-cancel flag in the app's default shared preferences.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PayPrefs {

    public static SharedPreferences getPayPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setCancelPay(Context context, boolean isCancel) {
        // commit() writes synchronously, and its boolean result is ignored.
        getPayPrefs(context).edit().putBoolean("is_cancle_pay", isCancel).commit();
    }
}
