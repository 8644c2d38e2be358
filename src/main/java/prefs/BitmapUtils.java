/*
 * Decodes an image file at reduced size: a bounds-only pass reads the dimensions, a power-of-two
 * sample size is chosen from them, and a second pass decodes the pixels with that sample size.
 */
package prefs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads a picture file, scaled down so its longer side is at most 512 px.
 */
public class BitmapUtils {
    private static final int MAX_SIDE = 512;

    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Doubles the sample until the longer side divided by it is at most 512; e.g. 3000 px
        // gives 3000, 1500 and 750 (still too big), then 375, so the sample is 8.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
