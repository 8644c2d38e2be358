/*
 * Both requests post to the same main-looper handler, so they run in the order they were called,
 * and a hide posted after a show dismisses that show. The wait-dialog holder is made lazily by the
 * first showLoading and reused after that.
 */
package app.ui4;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import navigation.DefaultNavigatorFactory;
import ui.dialog.WaitDialogHolder;

/**
 * Shows and hides the activity's wait dialog on the main thread, whichever thread asks.
 */
public class ContextMainHandler implements ItemCallback {
    public final Activity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read and written only inside the posted runnables, so only on the main thread. It stays null
     * until the first show, and until then hideLoading does nothing.
     */
    public WaitDialogHolder waitDialogHolder;

    public ContextMainHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showLoading(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (waitDialogHolder == null) {
                    waitDialogHolder = new DefaultNavigatorFactory().create(activity);
                }
                waitDialogHolder.getWaitDialog().show(activity, message, false);
            }
        });
    }

    @Override
    public void hideLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (waitDialogHolder != null) {
                    waitDialogHolder.getWaitDialog().dismiss();
                }
            }
        });
    }
}
