/*
 * Sends image requests through one shared ImageLoader, which is created as a GlideImageLoader on
 * first use. Any request whose Activity is null, finishing or destroyed is dropped, so nothing
 * loads into a screen that is going away. Each load method adds only that guard and then delegates
 * to the loader.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import mmc.image.GlideImageLoader;
import mmc.image.ImageLoader;

public class ImageLoadHelper {

    public ImageLoader imageLoader;

    public static final ImageLoadHelper getInstance() {
        return ImageLoadHelper.SingletonHolder.getInstance();
    }

    /**
     * Creation on first use is not synchronized, and a different loader can be set through the
     * public field before the first call.
     */
    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new GlideImageLoader();
        }
        return imageLoader;
    }

    /**
     * A Context that is not an Activity always counts as valid; only null, or an Activity that is
     * finishing or destroyed, is rejected.
     */
    public boolean isActivityInvalid(final Context activity) {
        if (activity == null) {
            return true;
        }
        if (activity instanceof Activity) {
            if (((Activity) activity).isFinishing()) {
                return true;
            }
            if (((Activity) activity).isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    public void loadBitmap(Activity activity, String url, final ImageCallback callback) {
        // When the guard rejects the Activity, the callback is never called, so onFailed does not
        // report a dropped request.
        if (!isActivityInvalid(activity)) {
            getImageLoader().loadImageToBitmap(activity, url, callback);
        }
    }

    public void loadUrlImage2(Activity activity, String path, ImageView imageView, int placeHolderId) {
        if (!isActivityInvalid(activity)) {
            getImageLoader().loadUrlImage(activity, imageView, path, placeHolderId);
        }
    }

    public void loadRoundImage(Activity activity, String path, ImageView imageView, int placeHolderId) {
        if (!isActivityInvalid(activity)) {
            getImageLoader().loadUrlImageToRound(activity, imageView, path, placeHolderId);
        }
    }

    /**
     * INSTANCE is created when SingletonHolder is first initialized, and the JVM does that exactly
     * once even when several threads ask at the same time.
     */
    public static class SingletonHolder {
        public static final ImageLoadHelper INSTANCE = new ImageLoadHelper();

        public static ImageLoadHelper getInstance() {
            return INSTANCE;
        }
    }
}
