/*
 * Caches the channel in a static field on the first call. The default is stored first and then
 * replaced by the meta-data value when the manifest has one. Later calls return the cache without
 * reading the manifest again.
 */
package channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel, read once from the manifest meta-data "UMENG_CHANNEL".
 */
public class ChannelUtil {

    public static final String DEFAULT_CHANNEL = "google";

    public static String channel;

    public static void init(Context context) {
        getChannel(context);
    }

    public static String getChannel(Context context) {
        if (channel == null) {
            channel = DEFAULT_CHANNEL;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                    // String.valueOf turns non-string meta-data, such as a number, into its text.
                    channel = String.valueOf(info.metaData.get("UMENG_CHANNEL"));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return channel;
    }
}
