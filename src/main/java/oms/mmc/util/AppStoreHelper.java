/*
 * Adds a PNG to the device's shared pictures collection through MediaStore, and rounds dp values
 * to pixels.
 */
package oms.mmc.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * Saves pictures to the gallery and converts dp to px.
 */
public class AppStoreHelper {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Writes the bitmap as a PNG into the shared pictures collection; false when it fails.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The row must exist first; its uri is then opened for writing.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // The quality of 100 is ignored for PNG; a null stream or a failed compress returns
            // false.
            return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            LogUtil.error("saveBitmap", e);
            return false;
        }
    }
}
