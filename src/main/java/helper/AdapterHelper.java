/*
 * Registers a scroll listener on the wrapper at construction. On each downward scroll it asks the
 * wrapper whether the end has been reached and, if so, runs the load-more Runnable. Until a
 * listener is set, the checks do nothing.
 */
package helper;

import androidx.recyclerview.widget.RecyclerView;

import scroll.ScrollViewWrapper;

/**
 * Watches the list scroll: when the user scrolls down to the last row, the load-more listener runs.
 *
 * @param <V> the list view type
 */
public class AdapterHelper<V> {
    public final ScrollViewWrapper scrollWrapper;
    public Runnable loadMoreListener;

    public AdapterHelper(ScrollViewWrapper scrollWrapper) {
        this.scrollWrapper = scrollWrapper;
        scrollWrapper.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward or zero movement never triggers loading; while the end stays visible, the
                // Runnable can run on every further downward scroll event.
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(Runnable listener) {
        this.loadMoreListener = listener;
    }

    public void checkLoadMore() {
        if (loadMoreListener != null && scrollWrapper.isAtEnd()) {
            loadMoreListener.run();
        }
    }
}
