/*
 * Adapts a SwipePullRefreshLayout to PullHolder by forwarding each call to the layout.
 */
package pull;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import oms.mmc.android.fast.framwork.widget.pull.SwipePullRefreshLayout;

/**
 * PullHolder over a SwipePullRefreshLayout.
 */
public class SwipePullHolder implements PullHolder<SwipePullRefreshLayout> {
    public final SwipePullRefreshLayout refreshView;

    public SwipePullHolder(SwipePullRefreshLayout refreshView) {
        this.refreshView = refreshView;
    }

    @Override
    public SwipePullRefreshLayout getRefreshView() {
        return refreshView;
    }

    @Override
    public void setOnRefreshListener(final Runnable listener) {
        // Wraps the Runnable in the layout's own listener type; it runs on every user pull and
        // must not be null, or onRefresh throws.
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.run();
            }
        });
    }

    @Override
    public boolean isRefreshing() {
        return refreshView.isRefreshing();
    }

    @Override
    public void startRefreshing() {
        refreshView.startRefreshing();
    }

    @Override
    public void stopRefreshing() {
        refreshView.stopRefreshing();
    }

    @Override
    public void completeRefresh() {
        // Completing does the same as stopRefreshing; the layout gets no separate completion call.
        refreshView.stopRefreshing();
    }
}
