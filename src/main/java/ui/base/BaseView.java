/*
 * Gives list views a row count and a redraw hook whose default acts only on implementors that are
 * a RecyclerView.Adapter.
 */
package ui.base;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What every list view tells: how many rows of data it holds, and redrawing them.
 */
public interface BaseView {

    int getDataCount();

    /**
     * Redraws every row; the adapters that are a RecyclerView.Adapter notify their observers.
     */
    default void notifyDataChanged() {
        // Any other implementor gets a silent no-op unless it overrides this method.
        if (this instanceof RecyclerView.Adapter) {
            ((RecyclerView.Adapter) this).notifyDataSetChanged();
        }
    }
}
