/*
 * Fetches images on a shared two-thread pool and answers on the main thread. loadUrlImage and
 * loadUrlImageToRound go through load, which shows the placeholder, tags the view with the URL and
 * calls loadImageToBitmap. That method runs download on the pool and posts one result through
 * mainHandler. When the bitmap arrives, load checks the view's tag so that only the latest URL is
 * drawn, and the round variant wraps the bitmap in a circular drawable.
 */
package mmc.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.image.ImageCallback;
import oms.mmc.util.LogUtil;

/**
 * A plain loader: the bitmap is fetched over HttpURLConnection on a background thread, decoded
 * with BitmapFactory and handed back on the main thread. The placeholder shows until then and
 * stays when the load fails.
 */
public class GlideImageLoader implements ImageLoader {

    /**
     * Static, so all instances share the two threads; pending loads beyond two queue up in order.
     */
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread started the
     * load.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void loadUrlImage(Activity activity, ImageView imageView, String url, int placeHolderId) {
        load(activity, imageView, url, placeHolderId, false);
    }

    @Override
    public void loadUrlImageToRound(Activity activity, ImageView imageView, String url, int placeHolderId) {
        load(activity, imageView, url, placeHolderId, true);
    }

    @Override
    public void loadImageToBitmap(Activity activity, final String url, final ImageCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // download catches its own exceptions, so every run posts exactly one callback:
                // onLoaded with a bitmap or onFailed.
                final Bitmap bitmap = download(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            callback.onLoaded(bitmap);
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            }
        });
    }

    /**
     * Touches the view directly, so it must be called on the main thread.
     */
    public void load(final Activity activity, final ImageView imageView, final String url, int placeHolderId, final boolean round) {
        if (placeHolderId != 0) {
            imageView.setImageResource(placeHolderId);
        }
        // The view remembers the last URL asked for, so a late answer for an older URL is dropped.
        imageView.setTag(url);
        loadImageToBitmap(activity, url, new ImageCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // The view may have been given another URL while this one downloaded, for example
                // when a recycled list row was rebound.
                if (!TextUtils.equals(url, (String) imageView.getTag())) {
                    return;
                }
                if (round) {
                    // The activity's resources give the drawable its target density.
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
                    drawable.setCircular(true);
                    imageView.setImageDrawable(drawable);
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Null for an empty URL or any failure.
     */
    public static Bitmap download(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read waits are each capped at 15 seconds, so a stalled server ends in
            // the null result instead of holding a pool thread.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // An HTTP error status (400 or above) makes getInputStream throw, which lands in the
            // catch; data that is not an image makes decodeStream return null.
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtil.error("GlideImageLoader", e);
            return null;
        } finally {
            // disconnect runs on success and failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
