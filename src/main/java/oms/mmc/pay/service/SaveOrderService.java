/*
 * Runs an order upload as a foreground IntentService. The start method picks the start call by API
 * level, and onCreate promotes the service to the foreground. Each delivered intent then triggers
 * one asynchronous upload with the application context, off the main thread.
 */
package oms.mmc.pay.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import oms.mmc.pay.GMPayOrderUpload;
import oms.mmc.util.SystemUiUtils;

public class SaveOrderService extends IntentService {

    private static final String TAG = SaveOrderService.class.getSimpleName();

    public SaveOrderService() {
        super(TAG);
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SaveOrderService.class);
        // From Android 12 it is started as a foreground service, which relies on the foreground
        // promotion done in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    @SuppressLint("ForegroundServiceType")
    public void onCreate() {
        super.onCreate();
        SystemUiUtils.startForegroundWithChannel(this, "mmc_save_order_service");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        new GMPayOrderUpload(context).startAsync();
    }
}
