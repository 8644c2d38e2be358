/*
 * Creates quiet notification channels on Android 8.0 and later and builds ongoing service
 * notifications through the compat builder. createChannel passes a null builder, so it only
 * registers the channel. createChannelAndSetGroup can also point a builder at the new channel id.
 */
package navigation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import compat.Notifications;

import oms.mmc.util.LogUtil;

public class NotificationHelper {

    public static void createChannel(NotificationManager notificationManager, String channelId, String channelName) {
        createChannelAndSetGroup(notificationManager, null, channelId, channelName);
    }

    /**
     * The channel id goes to the builder's constructor. The notification is marked ongoing, uses
     * the app's icon as its small icon, and gets priority 1 and category "service".
     */
    public static Notification buildServiceNotification(Context context, String channel) {
        return new Notifications.NotificationBuilder(context, channel)
                .setOngoing( true )
                .setSmallIcon(context.getApplicationInfo().icon)
                .setPriority( 1 )
                .setCategory( "service" )
                .build();
    }

    /**
     * gid becomes the channel id and sonId becomes its visible name; createChannel passes
     * channelId and channelName in that order.
     */
    public static void createChannelAndSetGroup(NotificationManager manager, Notifications.NotificationBuilder builder, String gid, String sonId) {

        // An empty id or name is only logged, and execution continues to the channel creation
        // below.
        if (TextUtils.isEmpty(gid) || TextUtils.isEmpty(sonId)){
            LogUtil.log("NotifyCompatYc:  ".concat("安卓8.0的通知兼容库中 channeId 与 channelName 不能为empty"));
        }

        // Below API 26 the method does nothing at all, including setting no channel id on the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(gid, sonId,
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.canBypassDnd();
            notificationChannel.canShowBadge();
            // The channel stays silent: no lights, no vibration, permission to bypass Do Not
            // Disturb, and hidden on the lock screen.
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setBypassDnd(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

            // A null manager skips registration, but a given builder is still pointed at gid.
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
            if (builder != null) {
                builder.setChannelId(gid);
            }
        }
    }

}
