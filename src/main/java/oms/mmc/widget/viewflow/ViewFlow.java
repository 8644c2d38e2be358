/*
 * Pages through an Adapter with one child per position within sideBuffer of current, stacked in
 * the FrameLayout with only current VISIBLE. Adapter swaps, data changes, buffer changes and
 * selections all go through fill, which rebuilds the children and offers each index's old view for
 * reuse; setSelection and the data observer then tell the indicator the new position.
 */
package oms.mmc.widget.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Horizontal pager over an Adapter: one page shows at a time, a fling goes to the next or the
 * previous one. It keeps the pages within sideBuffer of the shown one and tells its
 * indicator every switch.
 */
public class ViewFlow extends FrameLayout {
    private Adapter adapter;
    private int sideBuffer = 2;
    private int current;
    private CircleFlowIndicator indicator;
    private final View[] noViews = new View[0];
    private View[] pages = noViews;
    private final GestureDetector gestures;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // fill runs first because a shrunken adapter moves current, and the indicator is
            // remeasured since its width depends on the page count.
            fill();
            if (indicator != null) {
                indicator.requestLayout();
                indicator.onSwitched(getSelectedView(), current);
            }
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the detector receiving the moves and the up that
                // make up a fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only mostly horizontal flings count; a leftward one (negative velocityX) moves
                // to the next page.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                setSelection(velocityX < 0 ? current + 1 : current - 1);
                return true;
            }
        });
    }

    public void setSideBuffer(int buffer) {
        sideBuffer = buffer;
        fill();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        current = 0;
        pages = noViews;
        fill();
    }

    public void setFlowIndicator(CircleFlowIndicator flowIndicator) {
        indicator = flowIndicator;
        indicator.setViewFlow(this);
        indicator.onSwitched(getSelectedView(), current);
    }

    public View getSelectedView() {
        return current < pages.length ? pages[current] : null;
    }

    public void setSelection(int position) {
        int count = adapter == null ? 0 : adapter.getCount();
        // Out-of-range positions are dropped, so flings stop at the first and last pages, and
        // reselecting current skips a rebuild.
        if (position < 0 || position >= count || position == current) {
            return;
        }
        current = position;
        fill();
        if (indicator != null) {
            indicator.onSwitched(getSelectedView(), current);
        }
    }

    /** Builds the pages around the shown one, drops the others, and shows only the current. */
    private void fill() {
        int count = adapter == null ? 0 : adapter.getCount();
        View[] kept = new View[count];
        // Clamps current into the new range, e.g. 7 becomes 4 when the adapter shrinks to 5 items,
        // and 0 when it is empty.
        current = Math.min(current, Math.max(0, count - 1));
        removeAllViewsInLayout();
        for (int i = 0; i < count; i++) {
            // With sideBuffer 2 and current 5 only indexes 3 to 7 get views; the other slots stay
            // null and their old views are dropped.
            if (Math.abs(i - current) > sideBuffer) {
                continue;
            }
            kept[i] = adapter.getView(i, i < pages.length ? pages[i] : null, this);
            kept[i].setVisibility(i == current ? VISIBLE : GONE);
            addViewInLayout(kept[i], -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        }
        pages = kept;
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only when the detector handles a non-down event, in practice a fling, so taps
        // still reach the page.
        return gestures.onTouchEvent(ev) && ev.getAction() != MotionEvent.ACTION_DOWN;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }
}
