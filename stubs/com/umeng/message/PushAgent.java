package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushRegisterCallback;

/**
 * Stand-in for Umeng push (not on Maven Central). It keeps the handlers the app sets and sends
 * nothing anywhere: registration answers a local token, and a test delivers a message itself with
 * {@code getMessageHandler().handleMessage(...)} or {@code getNotificationClickHandler().handleMessage(...)}.
 */
public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private String notificationChannelName;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setResourcePackageName(String name) {
    }

    public void setNotificationChannelName(String name) {
        notificationChannelName = name;
    }

    public String getNotificationChannelName() {
        return notificationChannelName;
    }

    /**
     * The mode is ignored here, while Umeng's PushAgent uses it to decide how notification sound
     * is played.
     */
    public void setNotificationPlaySound(int mode) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }

    public void register(UPushRegisterCallback callback) {
        // Answers synchronously before register returns, while Umeng's agent reports later, after
        // contacting its servers.
        callback.onSuccess("local-" + context.getPackageName());
    }
}
