/*
 * Reports the result of a bitmap load: onLoaded receives the bitmap, and onFailed signals failure.
 */
package app.image;

import android.graphics.Bitmap;

public interface ImageCallback {
    public void onLoaded(Bitmap bitmap);
    public void onFailed();
}
