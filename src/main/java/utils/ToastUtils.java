/*
 * Shows short toasts through the application context, and every entry point ends in show(Context,
 * String).
 */
package utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; a null context shows nothing.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        if (context != null) {
            // The application context keeps the toast from holding on to the caller's activity.
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            // This null check is needed because getString uses the context before show's own check
            // runs.
            show(context, context.getString(resId));
        }
    }

    /**
     * showText and showToast behave exactly like show(Context, String).
     */
    public static void showText(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }
}
