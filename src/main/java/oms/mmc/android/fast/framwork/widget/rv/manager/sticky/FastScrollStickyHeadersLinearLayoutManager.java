/*
 * Sticky-header linear layout manager that routes smooth scrolling through FastScrollHelper;
 * unlike the other managers it has only a Context constructor, so it is built in code and not from
 * XML.
 */
package oms.mmc.android.fast.framwork.widget.rv.manager.sticky;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import oms.mmc.android.fast.framwork.widget.rv.sticky.StickyHeaderAdapter;
import oms.mmc.android.fast.framwork.widget.rv.sticky.StickyHeadersLinearLayoutManager;

import scroll.FastScrollHelper;

/**
 * 带快速滚动的StickyHeadersLinearLayoutManager。
 */
public class FastScrollStickyHeadersLinearLayoutManager<T extends RecyclerView.Adapter & StickyHeaderAdapter>
        extends StickyHeadersLinearLayoutManager<T> {
    public FastScrollStickyHeadersLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new helper is made for each scroll, and only the RecyclerView, this manager and the
        // target position reach it; State is not used.
        FastScrollHelper helper = new FastScrollHelper();
        helper.smoothScrollToPosition(recyclerView, this, position);
    }
}
