/*
 * Lets list-screen code reach the adapter and item views through the RecyclerListView and ListHost
 * interfaces, without depending on RecyclerView directly.
 */
package oms.mmc.helper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import host.ListHost;
import recycler.RecyclerListView;
import ui.list.DataListView;

/**
 * The RecyclerView of the list screens.
 */
public class ScrollableRecyclerView extends RecyclerView implements RecyclerListView, ListHost {

    public ScrollableRecyclerView(Context context) {
        super(context);
    }

    public ScrollableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public DataListView getListAdapter() {
        Adapter adapter = getAdapter();
        // Returns null when no adapter is set or when the adapter does not implement DataListView.
        return adapter instanceof DataListView ? (DataListView) adapter : null;
    }

    @Override
    public View findItemView(int position) {
        LayoutManager layoutManager = getLayoutManager();
        // Returns null without a layout manager, or when the position has no attached view.
        return layoutManager == null ? null : layoutManager.findViewByPosition(position);
    }
}
