/*
 * Staggered grid layout manager whose smooth scrolling goes to FastScrollHelper, which gets the
 * RecyclerView, this manager and the target position; it is built from XML attributes.
 */
package oms.mmc.android.fast.framwork.widget.rv.manager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import scroll.FastScrollHelper;

/**
 * 带快速滚动的StaggeredGridLayoutManager。
 */
public class FastScrollStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public FastScrollStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A fresh helper is made for every scroll request, so no state is kept between calls, and
        // the State parameter is ignored.
        FastScrollHelper helper = new FastScrollHelper();
        helper.smoothScrollToPosition(recyclerView, this, position);
    }
}
