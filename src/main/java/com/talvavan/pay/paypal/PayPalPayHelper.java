/*
 * Holds the activity and the polling limits, and clears the activity reference on ON_DESTROY so
 * that it does not outlive the screen. That happens only after the helper has been added as an
 * observer of a Lifecycle. interval and maxTimes are only stored here.
 */
package com.talvavan.pay.paypal;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Watches a PayPal payment of the pay screen it is observing: it may ask again every interval
 * milliseconds, at most maxTimes, and lets go of the screen when it is destroyed.
 */
public class PayPalPayHelper implements LifecycleEventObserver {
    public Activity activity;
    public final long interval;
    public final int maxTimes;

    public PayPalPayHelper(Activity activity, long interval, int maxTimes) {
        this.activity = activity;
        this.interval = interval;
        this.maxTimes = maxTimes;
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // From here on activity is null, so any later use of it must check for null first.
            activity = null;
        }
    }
}
