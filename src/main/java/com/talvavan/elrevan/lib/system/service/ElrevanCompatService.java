/*
 * Bound service with minimal lifecycle logic. onCreate loads the default SharedPreferences from
 * the application context. Each onBind creates a new LocalBinder. onDestroy drops every pending
 * handler message before cancelling ElrevanApi work for this service.
 */
package com.talvavan.elrevan.lib.system.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import app.api.ElrevanApi;

public class ElrevanCompatService extends Service {
    public LocalBinder binder;
    public Handler handler;
    public SharedPreferences preferences;

    @Override
    public IBinder onBind(Intent intent) {
        binder = new LocalBinder();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // A null token removes every pending callback and message, so none runs against the
            // destroyed service.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Asks ElrevanApi to cancel work for this service before the superclass teardown.
        ElrevanApi.getInstance().cancel(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the default restart behaviour, with no extra start handling.
        return super.onStartCommand(intent, flags, startId);
    }

    public class LocalBinder extends Binder {
    }
}
