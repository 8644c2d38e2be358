package compat;

import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * 通知兼容：NotificationBuilder 即 AndroidX 的 NotificationCompat.Builder，带渠道 id
 */
public class Notifications {

    public static class NotificationBuilder extends NotificationCompat.Builder {
        public NotificationBuilder(Context context, String channelId) {
            super(context, channelId);
        }
    }
}
