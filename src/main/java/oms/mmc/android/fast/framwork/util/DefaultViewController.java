/*
 * setup keeps the list view and the click listener. show, dismiss, enable and disable only flip
 * the showing and enabled flags, which record the last call.
 */
package oms.mmc.android.fast.framwork.util;

import android.view.View;

import app.ui3.ControllerProvider;
import recycler.RecyclerListView;

/**
 * The default list overlay controller: a list without an overlay, so show and dismiss only keep
 * the state.
 */
public class DefaultViewController implements ControllerProvider.ViewController {
    public RecyclerListView listView;
    public View.OnClickListener selectOnClickListener;
    public boolean showing;
    /**
     * Starts true, so a fresh controller counts as enabled before any enable() call; showing
     * starts false.
     */
    public boolean enabled = true;

    @Override
    public void setup(RecyclerListView listView, View.OnClickListener selectOnClickListener, boolean navigationBarDark) {
        this.listView = listView;
        this.selectOnClickListener = selectOnClickListener;
    }

    @Override
    public void show() {
        showing = true;
    }

    @Override
    public void dismiss() {
        showing = false;
    }

    @Override
    public void enable() {
        enabled = true;
    }

    @Override
    public void disable() {
        enabled = false;
    }
}
