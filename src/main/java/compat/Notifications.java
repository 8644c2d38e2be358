/*
 * Holds NotificationCompat helpers; NotificationBuilder only passes its context and channel id on
 * to NotificationCompat.Builder.
 */
package compat;

import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * Notification building across Android versions.
 */
public class Notifications {

    /** A NotificationCompat builder whose channel may be set after it is made. */
    public static class NotificationBuilder extends NotificationCompat.Builder {
        public NotificationBuilder(Context context, String channelId) {
            super(context, channelId);
        }
    }
}
