/*
 * Two methods fill an ImageView in place, plain or cropped round, and one hands the Bitmap to an
 * ImageCallback; GlideImageLoader implements all three.
 */
package mmc.image;

import android.app.Activity;
import android.widget.ImageView;

import app.image.ImageCallback;

/**
 * Loads images from URLs into views or bitmaps. placeHolderId 0 means no placeholder.
 */
public interface ImageLoader {

    void loadUrlImage(Activity activity, ImageView imageView, String url, int placeHolderId);

    void loadUrlImageToRound(Activity activity, ImageView imageView, String url, int placeHolderId);

    void loadImageToBitmap(Activity activity, String url, ImageCallback callback);
}
