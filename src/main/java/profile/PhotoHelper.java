/*
 * Launches the camera app with an image-capture intent. On the matching activity result it writes
 * the returned bitmap as a PNG in the cache folder and passes the file's absolute path to the
 * listener. The activity must forward onActivityResult to handleActivityResult, and the listener
 * must be set before the result arrives or the photo is dropped.
 */
package profile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import oms.mmc.permissionshelper.PermissionHelper;

/**
 * Takes a head photo with the camera app; the picture it returns is stored in the cache folder
 * and its path handed to the listener.
 */
public class PhotoHelper {
    /**
     * Used both to launch the camera and to recognise its result; results with any other code are
     * ignored.
     */
    public static final int REQUEST_CAMERA = 2101;

    public interface PhotoListener {
        void onPhotoSelected(String path);
    }

    private final Activity activity;
    /**
     * Exposed through getPermissionHelper so the activity can use it and forward permission
     * results to it.
     */
    private final PermissionHelper permissionHelper = new PermissionHelper();
    private PhotoListener listener;

    public PhotoHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListener(PhotoListener listener) {
        this.listener = listener;
    }

    public PermissionHelper getPermissionHelper() {
        return permissionHelper;
    }

    public void openCamera() {
        try {
            // No output URI is given, so the camera app returns only a small bitmap in the "data"
            // extra.
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            // With no camera app, the failure is only logged and no result ever arrives.
            e.printStackTrace();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other requests, cancellation and a missing intent all return without calling the
        // listener.
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bundle extras = data.getExtras();
        Object picture = extras == null ? null : extras.get("data");
        // A missing or non-bitmap extra, or no listener, ends here before any file is written.
        if (!(picture instanceof Bitmap) || listener == null) {
            return;
        }
        // The fixed name means each photo overwrites the previous one, so the listener should use
        // the file before the next capture.
        File file = new File(activity.getCacheDir(), "contact_photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Bitmap) picture).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error the listener is not called.
            return;
        }
        listener.onPhotoSelected(file.getAbsolutePath());
    }
}
