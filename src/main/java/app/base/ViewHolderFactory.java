package app.base;

import pull.PullHolder;
import refresh.PullRefreshable;

public interface ViewHolderFactory<P extends PullRefreshable> {

    void bindHolder(PullHolder<P> holder, P data);

    /**
     * BaseRecyclerFragment returns a SwipePullHolder, so its P must be a SwipePullRefreshLayout.
     */
    PullHolder<P> createHolder(P view);
}
