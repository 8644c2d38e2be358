/*
 * Lists what a recycler host supplies: an adapter, a paged data loader, an item type map, a holder
 * helper and its binding, a decoration, an empty-view provider, and refresh and load-more
 * handling.
 */
package app.base;

import java.util.HashMap;

import app.ui3.ControllerProvider;
import decoration.DecorationFactory;
import helper.AdapterHelper;
import ui.list.DataListView;
import recycler.RecyclerListView;

public interface RecyclerHost<T, V extends RecyclerListView> {
    DataListView<T> createAdapter();

    PagedDataSource<T> getDataLoader();

    HashMap<Integer, Class> getItemTypeMap();

    void bindRecyclerHolder(AdapterHelper<V> helper);

    void refreshData();

    void onLoadMore();

    DecorationFactory createItemDecoration();

    AdapterHelper<V> createRecyclerHolder();

    ControllerProvider createEmptyView();
}
