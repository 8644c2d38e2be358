/*
 * Grid layout manager whose smooth scrolling is handed to FastScrollHelper, passing the
 * RecyclerView, this manager and the target position.
 */
package oms.mmc.android.fast.framwork.widget.rv.manager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import scroll.FastScrollHelper;

/**
 * 带快速滚动的GridLayoutManager。
 */
public class FastScrollGridLayoutManager extends GridLayoutManager {
    public FastScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new helper is made for each request, so no scroll state carries over between calls;
        // the State argument is not used.
        FastScrollHelper helper = new FastScrollHelper();
        helper.smoothScrollToPosition(recyclerView, this, position);
    }
}
