/*
 * Reads the id from its own preferences file and creates it on the first call; getDeviceSn returns
 * the same value.
 */
package oms.mmc.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device id the app sends to its services: a random id made on first use and kept in the
 * app's preferences, so it stays the same for the installation.
 */
public class DeviceUtil {
    public static final String PREFS = "mmc_device";
    public static final String KEY_DEVICE_ID = "device_id";

    /**
     * Synchronized so that two threads on first use cannot each create and store a different id.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            // This gives 32 hex characters: a UUID without its dashes.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /** The device serial sent with the common params: the same id. */
    public static String getDeviceSn(Context context) {
        return getDeviceId(context);
    }
}
