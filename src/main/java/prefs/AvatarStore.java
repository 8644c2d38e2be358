/*
 * Saves and loads contact avatars as PNG files named by digest. Every method builds the path
 * through avatarFile, so they all agree on where the file lives.
 */
package prefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 联系人头像：按 contact_digest 存成应用私有目录下的 PNG。
 */
public class AvatarStore {

    public static File avatarFile(Context context, String contactDigest) {
        // e.g. digest "abc" maps to files/avatar/abc.png in the app's internal storage.
        return new File(new File(context.getFilesDir(), "avatar"), contactDigest + ".png");
    }

    /**
     * 没有存过头像（或 digest 为空）时返回 null。
     */
    public static Bitmap loadAvatar(Context context, String contactDigest) {
        if (context == null || contactDigest == null) {
            return null;
        }
        File file = avatarFile(context, contactDigest);
        // A file that exists but cannot be decoded also gives null, because decodeFile returns
        // null.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public static boolean saveAvatar(Context context, Bitmap bitmap, String contactDigest) {
        File file = avatarFile(context, contactDigest);
        // The avatar directory is created on the first save, and a file with the same digest is
        // overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored; the method returns compress's
            // own success flag.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 首页头像：该联系人存过的头像。
     */
    public static Bitmap createDigestBitmap(Context context, String contactDigest) {
        return loadAvatar(context, contactDigest);
    }
}
