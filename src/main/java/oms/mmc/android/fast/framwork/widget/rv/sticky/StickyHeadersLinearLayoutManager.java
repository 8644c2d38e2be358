/*
 * Wraps passes the same way as the grid variant, over LinearLayoutManager: each layout and
 * vertical scroll detaches the pinned view, runs the list's own pass, updates the header and
 * attaches it back.
 */
package oms.mmc.android.fast.framwork.widget.rv.sticky;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that keeps the adapter's sticky rows pinned at the top (see StickyHeaderHelper).
 */
public class StickyHeadersLinearLayoutManager<T extends RecyclerView.Adapter & StickyHeaderAdapter> extends LinearLayoutManager {
    public final StickyHeaderHelper stickyHelper = new StickyHeaderHelper(this);

    /**
     * LinearLayoutManager(Context) lays out vertically, the only direction in which the helper
     * pins.
     */
    public StickyHeadersLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The adapter is read when the manager is attached and again on each swap, so the helper's
        // observer tracks the current adapter.
        stickyHelper.setAdapter(view.getAdapter());
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        stickyHelper.setAdapter(newAdapter);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        stickyHelper.detach();
        super.onLayoutChildren(recycler, state);
        // Skipped in pre-layout, which still shows the old positions.
        if (!state.isPreLayout()) {
            stickyHelper.update(recycler);
        }
        stickyHelper.attach();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        stickyHelper.detach();
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        stickyHelper.update(recycler);
        stickyHelper.attach();
        return scrolled;
    }
}
