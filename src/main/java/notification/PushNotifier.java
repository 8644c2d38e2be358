/*
 * Builds and posts a push notification from a UMessage. The constructor reads the title, content,
 * action and big image address from the message extras. applyBuilderSettings then fills the
 * builder, and showNotification attaches a service PendingIntent that carries the action. The
 * picture is fetched on a new thread, where the notification is also built; the main-thread
 * handler then sends the arrival broadcast and posts it. The builder, message and extracted fields
 * are shared across these steps, so applyBuilderSettings must run before build() is called.
 */
package notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velviria.push.core.notify.NotifyManagerIntentService;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import router.ActionRouter;
import app.dispatch.Dispatcher;
import androidx.core.app.NotificationCompat;

public class PushNotifier {
    public Context context;
    public NotificationCompat.Builder builder;
    public UMessage message;
    public NotificationManager notificationManager;
    public Handler handler;
    public Bitmap bitmap;
    public int priority;
    public String action;
    public String actionContent;
    public String title;
    public String content;
    public String bigImageUrl;

    /**
     * The extras map must be non-null, because every field below is read from it here. The bitmap
     * is used as the large icon and, in the big-picture style, as the big large icon.
     */
    public PushNotifier(final Context context, UMessage uMessage, Bitmap bitmap, int priority) {
        this.context = context;
        this.message = uMessage;
        builder = new NotificationCompat.Builder(context);
        notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        handler = new Handler(Looper.getMainLooper());
        this.bitmap = bitmap;
        this.priority = priority;

        Map<String, String> extras = this.message.extra;
        action = extras.get("action");
        actionContent = extras.get("actioncontent");
        title = extras.get("titletext");
        content = extras.get("contentext");
        bigImageUrl = extras.get("bigimgurl");
    }

    public void showNotification() {
        applyBuilderSettings();

        final ActionRouter router = new ActionRouter();

        router.setReporter(Dispatcher.getInstance().getReporter());

        router.setEnabled(true);

        Intent intent = new Intent(context, NotifyManagerIntentService.class);
        intent.putExtra("action", action);
        intent.putExtra("actioncontent", actionContent);

        // Request code 250 combined with FLAG_UPDATE_CURRENT makes every call reuse one
        // PendingIntent and overwrite its extras, so tapping an older notification delivers the
        // newest action.
        PendingIntent pendingIntent = PendingIntent.getService(context,
                250,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        message.getRaw().toString();
        // The notification is only shown when a big image url is present
        if (TextUtils.isEmpty(bigImageUrl) || TextUtils.isEmpty(bigImageUrl.trim())) {
            return;
        }
        // The image loads off the main thread. If loadBitmap returns null, the notification is
        // still built and shown, just without the big-picture style.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Bitmap bitmap = router.loadBitmap(context, bigImageUrl.trim());
                if (bitmap != null) {
                    final NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
                    s.bigPicture(bitmap);
                    s.bigLargeIcon(PushNotifier.this.bitmap);
                    s.setBigContentTitle(title);
                    s.setSummaryText(content);
                    builder.setStyle(s);
                }
                final Notification n = builder.build();
                // Broadcasting and notifying are posted to the main looper. Because notification
                // id 250 is fixed, each new push replaces the previous notification instead of
                // stacking.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendComingBroadcast();
                        notificationManager.notify(250, n);
                    }
                });
            }
        }).start();
    }

    /**
     * Action values are read again from the message extras, while title and content come from the
     * parsed fields; receivers match on this action string.
     */
    public final void sendComingBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.velviria.umpush.msg.coming");
        Map<String, String> map = message.extra;
        String action = map.get("action");
        String actionContent = map.get("actioncontent");
        intent.putExtra("action", action);
        intent.putExtra("actioncontent", actionContent);
        intent.putExtra("titletext", title);
        intent.putExtra("contentext", content);
        context.sendBroadcast(intent);
    }

    public final void applyBuilderSettings() {

        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setTicker(title);
        builder.setLargeIcon(bitmap);
        // The int field named priority is passed here as the small icon resource id.
        builder.setSmallIcon(priority);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        // A defaults bitmask is built from the message flags. For example, lights and sound on
        // gives DEFAULT_LIGHTS | DEFAULT_SOUND, and no flags gives 0, which turns off every system
        // default.
        int defaultValue = 0;
        if (message.play_lights) {
            defaultValue |= Notification.DEFAULT_LIGHTS;
        }
        if (message.play_vibrate) {
            defaultValue |= Notification.DEFAULT_VIBRATE;
        }
        if (message.play_sound) {
            defaultValue |= Notification.DEFAULT_SOUND;
        }
        builder.setDefaults(defaultValue);
    }

}
