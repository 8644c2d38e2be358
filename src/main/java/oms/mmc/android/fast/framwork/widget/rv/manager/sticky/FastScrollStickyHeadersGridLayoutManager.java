/*
 * Sticky-header grid layout manager that sends smooth scrolling to FastScrollHelper; the type
 * parameter limits it to adapters that also implement StickyHeaderAdapter, and it is built from
 * XML attributes.
 */
package oms.mmc.android.fast.framwork.widget.rv.manager.sticky;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import oms.mmc.android.fast.framwork.widget.rv.sticky.StickyHeaderAdapter;
import oms.mmc.android.fast.framwork.widget.rv.sticky.StickyHeadersGridLayoutManager;

import scroll.FastScrollHelper;

/**
 * 带快速滚动的StickyHeadersGridLayoutManager。
 */
public class FastScrollStickyHeadersGridLayoutManager<T extends RecyclerView.Adapter & StickyHeaderAdapter>
        extends StickyHeadersGridLayoutManager<T> {
    public FastScrollStickyHeadersGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new helper is made for every call, and the State argument is not passed on; the helper
        // gets the RecyclerView, this manager and the position.
        FastScrollHelper helper = new FastScrollHelper();
        helper.smoothScrollToPosition(recyclerView, this, position);
    }
}
