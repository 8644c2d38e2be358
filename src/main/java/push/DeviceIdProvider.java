/*
 * Reads the push token from the private push_device preferences, returning null while none has
 * been saved.
 */
package push;

import android.content.Context;

/**
 * The push device token the push side kept, null until it has one.
 */
public class DeviceIdProvider {
    /**
     * Whatever stores the token must use this file name and key, or getToken keeps returning null.
     */
    public static final String PREFS = "push_device";
    public static final String KEY_TOKEN = "device_token";

    public static String getToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
    }
}
