/*
 * Smooth-scrolls a RecyclerView to a position. When the target is more than JUMP_DISTANCE rows
 * from the first laid-out row, it first jumps to within that distance.
 */
package scroll;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Smooth scroll that first jumps near a far target, so that it never scrolls past more than
 * JUMP_DISTANCE rows.
 */
public class FastScrollHelper {
    public static final int JUMP_DISTANCE = 10;

    public void smoothScrollToPosition(RecyclerView recyclerView, final RecyclerView.LayoutManager layoutManager, int position) {
        final LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        // With no children the target itself counts as the first row, so the distance is 0 and the
        // smooth scroll starts at once.
        int first = recyclerView.getChildCount() > 0 ? recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) : position;
        if (Math.abs(position - first) > JUMP_DISTANCE) {
            // The jump lands on the near side of the target: going from row 0 to row 50 it jumps
            // to 40, and going from row 50 to row 5 it jumps to 15.
            layoutManager.scrollToPosition(position > first ? position - JUMP_DISTANCE : position + JUMP_DISTANCE);
            // The jump is laid out on the next frame; the smooth part starts from there.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.startSmoothScroll(scroller);
                }
            });
        } else {
            layoutManager.startSmoothScroll(scroller);
        }
    }
}
