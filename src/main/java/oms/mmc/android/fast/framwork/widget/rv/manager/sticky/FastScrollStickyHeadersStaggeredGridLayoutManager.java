/*
 * Sticky-header staggered grid layout manager that hands smooth scrolling to FastScrollHelper; its
 * type parameter limits it to adapters that also implement StickyHeaderAdapter, and it is built
 * from XML attributes.
 */
package oms.mmc.android.fast.framwork.widget.rv.manager.sticky;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import oms.mmc.android.fast.framwork.widget.rv.sticky.StickyHeaderAdapter;
import oms.mmc.android.fast.framwork.widget.rv.sticky.StickyHeadersStaggeredGridLayoutManager;

import scroll.FastScrollHelper;

/**
 * 带快速滚动的StickyHeadersStaggeredGridLayoutManager。
 */
public class FastScrollStickyHeadersStaggeredGridLayoutManager<T extends RecyclerView.Adapter & StickyHeaderAdapter>
        extends StickyHeadersStaggeredGridLayoutManager<T> {
    public FastScrollStickyHeadersStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A fresh helper is made per request, so no scroll state outlives a call; the
        // RecyclerView, this manager and the position are passed, and State is dropped.
        FastScrollHelper helper = new FastScrollHelper();
        helper.smoothScrollToPosition(recyclerView, this, position);
    }
}
