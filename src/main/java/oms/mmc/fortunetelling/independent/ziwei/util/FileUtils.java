/*
 * Reports true only for the mounted state; read-only media counts as unavailable.
 */
package oms.mmc.fortunetelling.independent.ziwei.util;

import android.os.Environment;

public class FileUtils {

    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
