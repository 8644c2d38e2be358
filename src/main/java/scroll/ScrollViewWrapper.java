/*
 * Wraps a ScrollableRecyclerView to give the item count, the highest adapter position among
 * laid-out children and whether the end is showing, without asking the layout manager.
 */
package scroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import oms.mmc.helper.widget.ScrollableRecyclerView;

/**
 * Reads the scroll position of a recycler whatever its layout manager.
 */
public class ScrollViewWrapper {
    public final ScrollableRecyclerView recyclerView;

    public ScrollViewWrapper(ScrollableRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public int getItemCount() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * Adapter position of the lowest row on screen, or NO_POSITION when none is laid out.
     */
    public int getLastVisiblePosition() {
        int last = RecyclerView.NO_POSITION;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // Taking the maximum over all children works for any layout order, and children at
            // NO_POSITION (-1) cannot lower the result.
            last = Math.max(last, recyclerView.getChildAdapterPosition(child));
        }
        return last;
    }

    public boolean isAtEnd() {
        int count = getItemCount();
        // An empty adapter is never at the end; with 20 items the end is reached once position 19
        // is laid out.
        return count > 0 && getLastVisiblePosition() >= count - 1;
    }
}
