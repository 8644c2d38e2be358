/*
 * StickyHeaderHelper calls isStickyPosition for each position from the first visible row back to a
 * sticky one, so it should be cheap. An adapter that also implements OnStickyViewListener is told
 * when a view becomes, or stops being, the pinned header.
 */
package oms.mmc.android.fast.framwork.widget.rv.sticky;

import android.view.View;

/**
 * Tells the sticky-header layout managers which rows stay pinned at the top.
 */
public interface StickyHeaderAdapter {

    boolean isStickyPosition(int position);

    /**
     * Rows of this type span the whole width of a grid.
     */
    boolean isFullSpan(int itemType);

    interface OnStickyViewListener {
        /**
         * The view has become the pinned header.
         */
        void onViewAttached(View view);

        /**
         * The view is no longer the pinned header.
         */
        void onViewDetached(View view);
    }
}
