/*
 * Puts a pull-to-refresh view behind start, stop and status calls plus a refresh callback, so a
 * list controller can drive any PullRefreshable view the same way.
 */
package pull;

import refresh.PullRefreshable;

/**
 * Wraps the pull-to-refresh view of a list for its controller.
 */
public interface PullHolder<P extends PullRefreshable> {

    P getRefreshView();

    /**
     * Runs the listener when the user pulls to refresh.
     */
    void setOnRefreshListener(Runnable listener);

    boolean isRefreshing();

    void startRefreshing();

    void stopRefreshing();

    /**
     * A refresh has ended: the spinner goes away.
     */
    void completeRefresh();
}
