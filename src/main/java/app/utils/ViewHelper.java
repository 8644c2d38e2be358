/*
 * Groups small view and broadcast helpers. The lookups return a view typed to the caller's
 * variable, and one of them can also bind a click listener. The other helpers register and
 * unregister a receiver for the user-change action; unregistering takes the same context and
 * receiver that were registered.
 */
package app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.view.View;

import com.velviria.lib.jieyizhuanqu.bean.LanvaVikWebIntentParams;

import account.AccountManager;

public class ViewHelper {
    public static <T extends View> T findView(View parent, int id) {
        try {
            return parent.findViewById(id);
        } catch (ClassCastException e) {
            // The rethrown exception keeps only the message, not the original exception as its
            // cause.
            throw new ClassCastException(e.getMessage());
        }
    }

    public static <T extends View> T findViewAndBindClick(View parent, int id, View.OnClickListener listener) {
        try {
            final View target = parent.findViewById(id);
            // An absent id gets no listener and returns null, so callers must check the result.
            if (null != target) {
                target.setOnClickListener(listener);
            }
            return (T) target;
        } catch (ClassCastException e) {
            throw new ClassCastException();
        }
    }

    public static LanvaVikWebIntentParams parseWebIntent(String url) {
       return parseWebIntentChecked(url, false);
    }

    public static LanvaVikWebIntentParams parseWebIntentChecked(String url, boolean checked) {
        LanvaVikWebIntentParams params = new LanvaVikWebIntentParams();
        AccountManager accountManager = AccountManager.getInstance();
        accountManager.getCallback();
        throw null;
    }

    public static void registerUserChangeReceiver(Context context, BroadcastReceiver receiver) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            // Only broadcasts with this one action reach the receiver. A registration failure is
            // printed and swallowed, which leaves the receiver unregistered.
            intentFilter.addAction("com.velviria.jieyizhuanqu.action.userchange");
            context.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregisterUserChangeReceiver(Context context, BroadcastReceiver receiver) {
        try {
            // Unregistering a receiver that isn't registered throws; the exception is caught here,
            // so a repeat call only prints a trace.
            context.unregisterReceiver(receiver);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }
}
