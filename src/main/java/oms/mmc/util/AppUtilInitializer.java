/*
 * Stores typed app settings in one private preferences file. get and put choose the
 * SharedPreferences method from the runtime type of the default or the value. Boolean, int, long
 * and float values round-trip; anything else is kept as its String.valueOf text.
 */
package oms.mmc.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-wide key-value store (strings, booleans, numbers), kept in one preferences file.
 */
public class AppUtilInitializer {

    public static final String FILE_NAME = "mmc_app_util";

    /**
     * Nothing is set up before the file is opened.
     */
    public static void prepare() {
    }

    /**
     * Opens the file early, so that the first read does not wait for the disk.
     */
    public static void init(Context context) {
        getPreferences(context);
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads the value stored under key, of the type of the default.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getPreferences(context);
        // The default must match the stored type; reading an int key with a String default throws
        // ClassCastException from SharedPreferences.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value goes to putString, which removes the key; a Double such as 1.5 is saved
            // as the text "1.5".
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply writes to disk asynchronously, but later reads see the new value right away.
        editor.apply();
    }
}
