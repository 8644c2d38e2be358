/*
 * Full-screen splash screen that opens the home screen after 800 ms. On the first run it also
 * records that reminders are set up, schedules today's reminder and triggers the user reminder
 * receiver. When the order handler's needsUpdate() returns false, it syncs pay orders on a
 * background thread. The delayed runnable is removed in onDestroy, and navigateToHome checks
 * isFinishing, so a splash that is already closed never launches home.
 */
package oms.mmc.fortunetelling.independent.elrevan;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import app.ui.YunchengNotifyPrefs;
import channel.ChannelUtil;
import com.talvavan.elrevan.lib.system.ui.activity.HomeActivity;
import oms.mmc.fortunetelling.gmpay.lingdongziwei2.MyGuideViewPagerActivity;
import oms.mmc.fortunetelling.independent.elrevan.provider.OrderSyncHandler;
import oms.mmc.fortunetelling.independent.ziwei.ElreVanRemindReceiver;
import oms.mmc.fortunetelling.independent.ziwei.ElreVanRemindReceiverUser;

public class WelcomeActivity extends AppCompatActivity {

    public Handler handler = null;
    /**
     * Hides the navigation and status bars; immersive sticky lets them reappear briefly on swipe
     * and then hide again.
     */
    public int uiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();

        ChannelUtil.init(getApplicationContext());

        handler = new Handler();
        handler.postDelayed(launchRunnable, 800L);

        if (!YunchengNotifyPrefs.isNotifySetup(this)) {
            YunchengNotifyPrefs.markNotifySetup(this);
            ElreVanRemindReceiver.scheduleToday(this);
            ElreVanRemindReceiverUser.triggerReceiver(this);
        }

        final OrderSyncHandler orderSyncHandler = OrderSyncHandler.getInstance(this);
        // Sync runs only when needsUpdate() returns false.
        if (!orderSyncHandler.needsUpdate()) {
            // sync off the main thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    orderSyncHandler.syncPayOrders();
                }
            }).start();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the pending launch so home is not opened after this activity is destroyed.
        handler.removeCallbacks(launchRunnable);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }

    public Runnable launchRunnable = new Runnable() {

        @Override
        public void run() {
            launchHome(WelcomeActivity.this);
        }

    };

    public final void navigateToHome() {
        if (!isFinishing()) {
            Intent intent = new Intent(this, HomeActivity.class);
            // Passes the person id extra from the notification through to the home screen.
            intent.putExtra("main_yuncheng_person_ids", getIntent().getStringExtra("main_yuncheng_person_ids"));
            startActivity(intent);
            // On the first start the guide opens over home and closes onto it.
            if (!YunchengNotifyPrefs.getPrefs(this).getBoolean("guide_shown", false)) {
                // commit writes the flag synchronously, so the guide shows only once even if the
                // app closes right after.
                YunchengNotifyPrefs.getPrefs(this).edit().putBoolean("guide_shown", true).commit();
                startActivity(new Intent(this, MyGuideViewPagerActivity.class));
            }
            // Closing the splash leaves home, plus the guide on the first run, on the back stack.
            finish();
        }
    }

    public static void launchHome(WelcomeActivity activity) {
        activity.navigateToHome();
    }

    /**
     * API 19 is needed for SYSTEM_UI_FLAG_IMMERSIVE_STICKY.
     */
    @TargetApi(19)
    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
    }

}
