/*
 * Starts and stops the refresh state, switches pulling on or off, and asks whether more items can
 * load.
 */
package refresh;

/**
 * A view that the user pulls to refresh a list.
 */
public interface PullRefreshable {
    void startRefreshing();

    void stopRefreshing();

    boolean canLoadMore();

    void enablePull();

    void disablePull();

    boolean isPullEnabled();
}
