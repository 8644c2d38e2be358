package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push (not on Maven Central): takes a delivered message; a custom message goes
 * to {@link #dealWithCustomMessage}, a notification message is built by {@link #getNotification}
 * and shown.
 */
public class UmengMessageHandler {
    public static final String CHANNEL_ID = "upush_default";

    public void handleMessage(Context context, UMessage msg) {
        if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
            dealWithCustomMessage(context, msg);
        } else {
            Notification notification = getNotification(context, msg);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String name = PushAgent.getInstance(context).getNotificationChannelName();
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name == null ? CHANNEL_ID : name,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            nm.notify((int) (System.currentTimeMillis() & 0xffff), notification);
        }
    }

    public Notification getNotification(Context context, UMessage msg) {
        // Unlike Umeng's handler, this builder ignores the message's play_sound, play_vibrate and
        // play_lights flags.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setSmallIcon(getSmallIconId(context, msg))
                .setLargeIcon(getLargeIcon(context, msg))
                .setAutoCancel(true)
                .build();
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public Bitmap getLargeIcon(Context context, UMessage msg) {
        return BitmapFactory.decodeResource(context.getResources(), getSmallIconId(context, msg));
    }

    public int getSmallIconId(Context context, UMessage msg) {
        int icon = context.getApplicationInfo().icon;
        return icon != 0 ? icon : android.R.drawable.sym_def_app_icon;
    }
}
