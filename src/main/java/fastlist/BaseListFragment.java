/*
 * Exposes the pull holder, adapter and loader kept by BaseRecyclerFragment through these getter
 * names. Each getter only forwards to an existing accessor and adds no state.
 */
package fastlist;

import app.base.BaseRecyclerFragment;
import app.ui4.ListLoader;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;
import oms.mmc.helper.widget.ScrollableRecyclerView;
import pull.PullHolder;
import refresh.PullRefreshable;
import ui.list.DataListView;

/**
 * BaseRecyclerFragment with accessors for its pull holder, adapter and loader.
 */
public abstract class BaseListFragment<P extends PullRefreshable, V extends ScrollableRecyclerView> extends BaseRecyclerFragment<P, V> {

    public PullHolder<P> getPullRefreshWrapper() {
        // The pull holder is taken from the fragment presenter's own getPresenter, not from a
        // field of this fragment.
        return presenter.getPresenter();
    }

    public DataListView<BaseItemData> getRecyclerAdapter() {
        return getAdapter();
    }

    public ListLoader<BaseItemData> getListHelper() {
        return getListDataSource();
    }
}
