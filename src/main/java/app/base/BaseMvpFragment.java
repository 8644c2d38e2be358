/*
 * Adds a list controller on top of the delegate-driven fragment. After the base root view is
 * built, it creates the controller and binds it to the activity and that view. It then registers
 * itself as the item click, long-click and load listener, and triggers a first refresh. The
 * fragment answers the controller's host calls with a LoadStateFactory decoration and a
 * DefaultControllerProvider for empty views. The list callbacks and item handlers are empty for
 * subclasses to override, and the accessors return the controller's adapter, loader, data source
 * and view.
 */
package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.ui3.ControllerProvider;
import app.ui3.DefaultControllerProvider;
import decoration.DecorationFactory;
import ui.list.DataListView;
import ui.list.ItemEventSource;
import app.loadstate.LoadStateFactory;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseRecyclerTemplate;
import oms.mmc.android.fast.framwork.widget.rv.base.RecyclerSource;
import refresh.PullRefreshable;
import app.ui4.ListCallback;
import app.ui4.ListController;
import app.ui4.ListLoader;
import recycler.RecyclerListView;

public abstract class BaseMvpFragment<P extends PullRefreshable, V extends RecyclerListView> extends BaseFragment
        implements RecyclerHost<BaseItemData, V>, PresenterProvider<P, V>, ListCallback<BaseItemData>, ItemEventSource.OnItemClickListener, RecyclerSource, ItemEventSource.OnItemLongClickListener, ViewHolderFactory<P> {

    /**
     * Null until createRootView runs. The accessors below dereference it, so they need the view to
     * have been created first.
     */
    public ListController<P, V> presenter;

    @Override
    public View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.createRootView(inflater, container, savedInstanceState);
        // The controller is made only after super.createRootView, so it binds to the delegate's
        // root view.
        presenter = createPresenter();
        presenter.bind(getActivity(), contentView);
        ItemEventSource itemEventListener = presenter.getAdapter();
        // This fragment takes both click kinds from the adapter, and just below it also takes load
        // events from the loader.
        itemEventListener.setOnItemClickListener(this);
        itemEventListener.setOnItemLongClickListener(this);
        presenter.getLoader().setListener(this);
        // A refresh is requested as soon as the root view exists, so loading begins on every view
        // creation.
        presenter.onRefresh();
        return contentView;
    }

    @Override
    public void refreshData() {
        presenter.start();
    }

    @Override
    public DecorationFactory createItemDecoration() {
        return new LoadStateFactory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loading is cancelled only if a controller was ever created, because the view may never
        // have been built.
        if (presenter != null)
            presenter.cancelLoading();
    }

    @Override
    public ControllerProvider createEmptyView() {
        return new DefaultControllerProvider();
    }

    public ListLoader<BaseItemData> getListDataSource() {
        return presenter.getLoader();
    }

    public DataListView<BaseItemData> getAdapter() {
        return presenter.getAdapter();
    }

    @Override
    public void onItemClick(View v, BaseRecyclerTemplate item, int position) {

    }

    @Override
    public void onRefreshStart(DataListView<BaseItemData> source, boolean isDelayed, boolean emptyData) {

    }

    @Override
    public void onRefreshSuccess(DataListView<BaseItemData> source, final ArrayList<BaseItemData> data, boolean isDelayed, boolean noLoadMore) {

    }

    @Override
    public void onLoadMoreStart(DataListView<BaseItemData> source, boolean isDelayed, boolean error) {

    }

    @Override
    public void onLoadMoreSuccess(DataListView<BaseItemData> source, ArrayList<BaseItemData> data, boolean isDelayed, boolean noLoadMore) {

    }


    public PagedDataSource<BaseItemData> getPagedDataSource() {
        return presenter.getDataSource();
    }

    public int getSpanCount() {
        // This -1 reaches the DataAdapter that BaseRecyclerFragment builds; override it to supply
        // a real count.
        return -1;
    }


    @Override
    public boolean onItemLongClick(View view, BaseRecyclerTemplate itemData, int position) {
        return false;
    }


    public P getTypedPresenter() {
        // Unwraps the controller's presenter to its refresh view, typed as P.
        return presenter.getPresenter().getRefreshView();
    }

    public V getListView() {
        return presenter.getView();
    }
}
