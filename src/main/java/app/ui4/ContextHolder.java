/*
 * Row event sink that only carries the activity the list's rows belong to.
 */
package app.ui4;

import android.app.Activity;

import app.base.ItemEventSink;

/**
 * Event sink of the rows of a list that keeps the list's activity.
 */
public class ContextHolder implements ItemEventSink {
    public final Activity activity;

    public ContextHolder(Activity activity) {
        this.activity = activity;
    }
}
