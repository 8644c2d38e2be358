/*
 * Adapts the swipe-to-refresh layout to the PullRefreshable contract: starting and stopping map
 * onto the refreshing indicator, and enabling or disabling pull turns the view's gesture handling
 * on or off.
 */
package oms.mmc.android.fast.framwork.widget.pull;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import refresh.PullRefreshable;

public
class SwipePullRefreshLayout extends SwipeRefreshLayout implements PullRefreshable {
    public SwipePullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void startRefreshing() {
        setRefreshing(true);
    }

    @Override
    public void stopRefreshing() {
        setRefreshing(false);
    }

    @Override
    public boolean canLoadMore() {
        // Load-more is refused while a refresh is showing, so the two loads do not run together.
        return !isRefreshing();
    }

    /**
     * Holds the value from the last enablePull or disablePull call, which is also passed to
     * setEnabled, so the flag and the view's gesture state match.
     */
    public boolean pullEnabled;

    @Override
    public void enablePull() {
        pullEnabled = true;
        setEnabled(pullEnabled);
    }

    @Override
    public void disablePull() {
        pullEnabled = false;
        setEnabled(pullEnabled);
    }

    @Override
    public boolean isPullEnabled() {
        return pullEnabled;
    }
}
