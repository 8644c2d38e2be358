/*
 * Completes the list fragment for a ScrollableRecyclerView inside a SwipePullRefreshLayout. It
 * inflates a fixed list layout and builds a RecyclerListController with this fragment as every
 * constructor argument. It wraps a DataAdapter in a TypedDataAdapter and uses a sticky-header
 * linear layout manager. The adapter is fed the paged data source, list view, item type map,
 * loader and span count. The holder-binding hooks and onLoadMore are left empty.
 */
package app.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.DataAdapter;
import app.recycler.TypedDataAdapter;
import helper.AdapterHelper;
import ui.list.DataListView;
import oms.mmc.android.fast.framwork.R;
import oms.mmc.android.fast.framwork.widget.pull.SwipePullRefreshLayout;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;
import oms.mmc.android.fast.framwork.widget.rv.base.RecyclerLayoutHost;
import oms.mmc.android.fast.framwork.widget.rv.manager.sticky.FastScrollStickyHeadersLinearLayoutManager;
import oms.mmc.helper.widget.ScrollableRecyclerView;
import pull.PullHolder;
import refresh.PullRefreshable;
import pull.SwipePullHolder;
import scroll.ScrollViewWrapper;
import app.ui4.ListController;
import app.ui4.RecyclerListController;

public abstract class BaseRecyclerFragment<P extends PullRefreshable, V extends ScrollableRecyclerView>
        extends BaseMvpFragment<P, V> implements RecyclerLayoutHost {

    @Override
    public void bindHolder(PullHolder<P> holder, P view) {

    }

    @Override
    public void bindRecyclerHolder(AdapterHelper<V> helper) {

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_base_fast_recycler_view_list, null);
    }

    @Override
    public DataListView<BaseItemData> createAdapter() {
        // The data source, list view and loader getters all read the presenter field, so the
        // adapter can be built only once that field holds the controller.
        DataAdapter adapter = new DataAdapter(getActivity(), getPagedDataSource(), (ScrollableRecyclerView) getListView(), getItemTypeMap(), this, getListDataSource(), getSpanCount());
        return new TypedDataAdapter<>(adapter);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new FastScrollStickyHeadersLinearLayoutManager<>(getContext());
    }

    @Override
    public PullHolder<P> createHolder(P view) {
        // The double cast lets a raw SwipePullHolder pass as PullHolder<P>. If P is not a
        // SwipePullRefreshLayout, the cast on the view throws ClassCastException.
        return (PullHolder<P>) (PullHolder) new SwipePullHolder((SwipePullRefreshLayout) view);
    }

    @Override
    public ListController<P, V> createPresenter() {
        // This fragment is passed for all three arguments.
        return new RecyclerListController<>(this, this, this);
    }

    @Override
    public AdapterHelper<V> createRecyclerHolder() {
        // V is bounded by ScrollableRecyclerView, so this cast matches the bound; getListView
        // again needs the controller to exist.
        return new AdapterHelper<>(new ScrollViewWrapper((ScrollableRecyclerView) getListView()));
    }
}
