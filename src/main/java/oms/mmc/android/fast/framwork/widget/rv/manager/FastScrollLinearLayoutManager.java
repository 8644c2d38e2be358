/*
 * Linear layout manager that hands smooth scrolling to FastScrollHelper instead of the default
 * scroller, passing the RecyclerView, this manager and the target position.
 */
package oms.mmc.android.fast.framwork.widget.rv.manager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import scroll.FastScrollHelper;

/**
 * 带快速滚动的LinearLayoutManager。
 */
public class FastScrollLinearLayoutManager extends LinearLayoutManager {
    public FastScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Each call makes a fresh helper, so nothing is shared between scrolls; the State argument
        // is ignored.
        FastScrollHelper helper = new FastScrollHelper();
        helper.smoothScrollToPosition(recyclerView, this, position);
    }
}
