/*
 * bind must run before anything else, because every other method works on the views, adapter and
 * data source that bind sets up. onRefresh and start both reload from the first page, and start
 * also shows the pull spinner. cancelLoading abandons any load in flight.
 */
package app.ui4;

import android.app.Activity;
import android.view.View;

import app.base.PagedDataSource;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;
import pull.PullHolder;
import recycler.RecyclerListView;
import refresh.PullRefreshable;
import ui.list.DataListView;

/**
 * The presenter of a list screen: binds the pull view, the list view, its adapter and the data
 * source of the host, and loads pages.
 */
public interface ListController<P extends PullRefreshable, V extends RecyclerListView> {

    /**
     * Finds the pull view and the list view in root and wires them to the host.
     */
    void bind(Activity activity, View root);

    DataListView<BaseItemData> getAdapter();

    ListLoader<BaseItemData> getLoader();

    /**
     * The first load, right after the view is built.
     */
    void onRefresh();

    /**
     * A refresh asked for by the host, shown by the pull spinner.
     */
    void start();

    void cancelLoading();

    PagedDataSource<BaseItemData> getDataSource();

    PullHolder<P> getPresenter();

    V getView();
}
