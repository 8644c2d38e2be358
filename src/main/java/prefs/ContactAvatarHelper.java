package prefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A person's head photo, one PNG per contact digest in the app's files folder.
 */
public class ContactAvatarHelper {

    private static File avatarFile(Context context, String digest) {
        File dir = new File(context.getFilesDir(), "avatars");
        dir.mkdirs();
        return new File(dir, digest + ".png");
    }

    public static boolean saveAvatar(Context context, Bitmap bitmap, String digest) {
        try (FileOutputStream out = new FileOutputStream(avatarFile(context, digest))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The stored photo, or null when the person has none. */
    public static Bitmap loadAvatar(Context context, String digest) {
        File file = avatarFile(context, digest);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }
}
