/*
 * The layout manager calls detach() before its own pass, update() after it and attach() last.
 * update finds the first visible row and looks back for the nearest sticky position. It binds a
 * fresh view only when that position changes, then lays the view at the top or pushed up by the
 * next sticky row. removeHeader returns the view to the recycler. header and headerPosition carry
 * state between passes, and any adapter change clears headerPosition so that the next update binds
 * the view anew.
 */
package oms.mmc.android.fast.framwork.widget.rv.sticky;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pins the last sticky row above the first visible row at the top of a vertical list, as a view
 * of its own that the next sticky row pushes up. The layout manager detaches the pinned view
 * around its own layout and scroll passes, so those never see it.
 */
public class StickyHeaderHelper {
    public final RecyclerView.LayoutManager layoutManager;
    public RecyclerView.Adapter adapter;
    public View header;
    /**
     * NO_POSITION means either no header is bound or the data has changed since it was bound.
     */
    public int headerPosition = RecyclerView.NO_POSITION;
    /**
     * The adapter the observer is registered on, kept apart from the public adapter field so that
     * setAdapter always unregisters from the right one.
     */
    private RecyclerView.Adapter observedAdapter;
    /**
     * Every change type funnels into onChanged, which only clears headerPosition. The old view
     * stays until the next update sees a different position and rebinds, picking up new row
     * content.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            headerPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public StickyHeaderHelper(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Unregisters before registering, so the observer is never on two adapters or on one adapter
     * twice; null only unregisters, and update then finds no sticky rows.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.adapter = adapter;
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    /**
     * detach and attach must be paired around each pass; both do nothing while no header exists.
     */
    public void detach() {
        if (header != null) {
            layoutManager.detachView(header);
        }
    }

    public void attach() {
        if (header != null) {
            layoutManager.attachView(header);
        }
    }

    /**
     * Called with the header detached, after a layout or scroll pass.
     */
    public void update(RecyclerView.Recycler recycler) {
        // Finds the lowest adapter position among children whose bottom is below the top edge,
        // without relying on child order. firstTop is that row's top, which is negative when the
        // row is partly scrolled off.
        int first = RecyclerView.NO_POSITION;
        int firstTop = 0;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int position = layoutManager.getPosition(child);
            if (layoutManager.getDecoratedBottom(child) > 0 && (first == RecyclerView.NO_POSITION || position < first)) {
                first = position;
                firstTop = layoutManager.getDecoratedTop(child);
            }
        }
        int stickyPosition = RecyclerView.NO_POSITION;
        if (adapter instanceof StickyHeaderAdapter && first != RecyclerView.NO_POSITION) {
            // Walks back from the first row toward 0 until a sticky position is found, making one
            // isStickyPosition call per step.
            for (int p = first; p >= 0; p--) {
                if (((StickyHeaderAdapter) adapter).isStickyPosition(p)) {
                    stickyPosition = p;
                    break;
                }
            }
        }
        // A sticky row that is itself the first row and fully shown needs no pinned copy.
        if (stickyPosition == RecyclerView.NO_POSITION || (stickyPosition == first && firstTop >= 0)) {
            removeHeader(recycler);
            return;
        }
        // Rebinds only when the sticky position changed or was cleared by the observer; otherwise
        // the same view is laid out again below.
        if (stickyPosition != headerPosition) {
            removeHeader(recycler);
            header = recycler.getViewForPosition(stickyPosition);
            headerPosition = stickyPosition;
            // The new view is added only long enough to be measured with its decorations, then
            // detached, leaving the detached state that attach() expects.
            layoutManager.addView(header);
            layoutManager.measureChildWithMargins(header, 0, 0);
            layoutManager.detachView(header);
            if (adapter instanceof StickyHeaderAdapter.OnStickyViewListener) {
                ((StickyHeaderAdapter.OnStickyViewListener) adapter).onViewAttached(header);
            }
        }
        int height = layoutManager.getDecoratedMeasuredHeight(header);
        int top = 0;
        // Any later sticky row on screen pushes the header up. With height 100, a sticky row whose
        // top is at 60 gives top = 60 - 100 = -40, so the header's bottom meets that row; at 150
        // the value 50 loses to 0 and the header stays put.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int position = layoutManager.getPosition(child);
            // The cast holds, because stickyPosition is only set when the adapter is a
            // StickyHeaderAdapter.
            if (position > stickyPosition && ((StickyHeaderAdapter) adapter).isStickyPosition(position)) {
                top = Math.min(top, layoutManager.getDecoratedTop(child) - height);
            }
        }
        // Spans the width between the horizontal paddings; the top does not include paddingTop.
        layoutManager.layoutDecoratedWithMargins(header, layoutManager.getPaddingLeft(), top,
                layoutManager.getWidth() - layoutManager.getPaddingRight(), top + height);
    }

    /**
     * Does nothing without a header; otherwise it clears header and headerPosition before giving
     * the view back.
     */
    public void removeHeader(RecyclerView.Recycler recycler) {
        if (header == null) {
            return;
        }
        View old = header;
        header = null;
        headerPosition = RecyclerView.NO_POSITION;
        // The view is reattached because it sits detached between passes and removeAndRecycleView
        // expects an attached child; the listener then receives a view already back in the
        // recycler.
        layoutManager.attachView(old);
        layoutManager.removeAndRecycleView(old, recycler);
        if (adapter instanceof StickyHeaderAdapter.OnStickyViewListener) {
            ((StickyHeaderAdapter.OnStickyViewListener) adapter).onViewDetached(old);
        }
    }
}
