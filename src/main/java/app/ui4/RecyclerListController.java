/*
 * bind wires the pull view, the RecyclerView, the load-more trigger and the load-state view to
 * refresh and loadMore. Each load calls the data source on LOADER_EXECUTOR and posts its result to
 * deliver on the main thread, tagged with the generation current when the load began. deliver
 * drops a result whose tag no longer matches, clears the busy flag, then replaces or appends rows,
 * updates the load state and tells the listener.
 */
package app.ui4;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import app.base.PagedDataSource;
import app.base.RecyclerHost;
import app.base.ViewHolderFactory;
import app.ui3.ControllerProvider;
import helper.AdapterHelper;
import loadapi.LoadStateCreator;
import oms.mmc.android.fast.framwork.R;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;
import oms.mmc.android.fast.framwork.widget.rv.base.RecyclerLayoutHost;
import pull.PullHolder;
import recycler.RecyclerListView;
import refresh.PullRefreshable;
import ui.list.DataListView;

/**
 * ListController over a RecyclerView. Pages load on a background thread and are delivered on the
 * main thread; a refresh drops any page still loading, and cancelLoading drops everything.
 * The load state shows loading, error or empty in place of the pull view while the list is empty;
 * a failed load over rows already shown only tells with a toast.
 */
public class RecyclerListController<P extends PullRefreshable, V extends RecyclerListView>
        implements ListController<P, V>, ListLoader<BaseItemData> {

    /**
     * Shared by every controller: cached threads are reused between loads and, being daemons,
     * never keep the process alive.
     */
    public static final Executor LOADER_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "list-loader");
            thread.setDaemon(true);
            return thread;
        }
    });

    public final RecyclerHost<BaseItemData, V> host;
    public final RecyclerLayoutHost layoutHost;
    public final ViewHolderFactory<P> holderFactory;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Activity activity;
    public P refreshView;
    public V listView;
    public PullHolder<P> pullHolder;
    public PagedDataSource<BaseItemData> dataSource;
    public DataListView<BaseItemData> adapter;
    public AdapterHelper<V> adapterHelper;
    public LoadStateCreator.LoadState loadState;
    public ControllerProvider.ViewController viewController;
    public ListCallback<BaseItemData> listener;

    /**
     * Bumped by every refresh and cancel; a result of an older generation is dropped.
     */
    public int generation;
    /**
     * Set from refresh until its result is delivered or loading is cancelled. While set, a second
     * refresh and every loadMore are refused.
     */
    public boolean refreshing;
    /**
     * A refresh or cancel clears this flag while a next-page load is still running, and that
     * page's late result is then dropped by the generation check.
     */
    public boolean loadingMore;

    public RecyclerListController(RecyclerHost<BaseItemData, V> host, RecyclerLayoutHost layoutHost, ViewHolderFactory<P> holderFactory) {
        this.host = host;
        this.layoutHost = layoutHost;
        this.holderFactory = holderFactory;
    }

    @Override
    public void bind(Activity activity, View root) {
        this.activity = activity;
        // The layout must contain views with both ids, otherwise the fields are null and the calls
        // that follow fail.
        refreshView = (P) root.findViewById(R.id.fast_list_refresh_layout);
        listView = (V) root.findViewById(R.id.fast_list_recycler_view);
        pullHolder = holderFactory.createHolder(refreshView);
        holderFactory.bindHolder(pullHolder, refreshView);
        // A pull gesture goes through refresh, so a pull made during a running refresh is ignored
        // by its guard.
        pullHolder.setOnRefreshListener(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
        // The adapter reads the data source and the list view back through this controller.
        dataSource = host.getDataLoader();
        // The list view must also be a RecyclerView, because it is cast here to take the layout
        // manager and the adapter.
        RecyclerView recyclerView = (RecyclerView) listView;
        recyclerView.setLayoutManager(layoutHost.getLayoutManager());
        adapter = host.createAdapter();
        recyclerView.setAdapter((RecyclerView.Adapter) adapter);
        adapterHelper = host.createRecyclerHolder();
        host.bindRecyclerHolder(adapterHelper);
        adapter.setAdapter(adapterHelper);
        // Each load-more trigger becomes load(true), and loadMore's guards let only one next-page
        // load run at a time.
        adapterHelper.setOnLoadMoreListener(new Runnable() {
            @Override
            public void run() {
                load(true);
            }
        });
        // The load state is laid over the pull view, and a click inside it retries through
        // refresh.
        loadState = host.createItemDecoration().create();
        loadState.init((View) refreshView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        viewController = host.createEmptyView().createController();
        viewController.setup(listView, null, false);
    }

    @Override
    public void setListener(ListCallback<BaseItemData> listener) {
        this.listener = listener;
    }

    @Override
    public void load(boolean nextPage) {
        if (nextPage) {
            loadMore();
        } else {
            refresh();
        }
    }

    /**
     * Loads the first page again; ignored while a refresh is under way.
     */
    @Override
    public void refresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        // A refresh overrides a next-page load in flight: the flag is cleared and the generation
        // bumped, so that page's result is dropped when it arrives.
        loadingMore = false;
        int current = ++generation;
        // The full-screen loading view appears only over an empty list; existing rows stay visible
        // while the refresh runs.
        boolean empty = adapter.isEmpty();
        if (empty) {
            loadState.showLoading();
        }
        if (listener != null) {
            listener.onRefreshStart(adapter, false, empty);
        }
        execute(current, false);
    }

    /**
     * Appends the next page, unless a load is under way or the data source has reached its end.
     */
    public void loadMore() {
        // A next-page request made during any load is dropped, not queued, and once isEnd is true
        // no next page is requested.
        if (refreshing || loadingMore || dataSource.isEnd()) {
            return;
        }
        loadingMore = true;
        host.onLoadMore();
        if (listener != null) {
            listener.onLoadMoreStart(adapter, false, false);
        }
        // Tagged with the current generation without bumping it, so only a later refresh or cancel
        // can void this page.
        execute(generation, true);
    }

    public void execute(final int current, final boolean nextPage) {
        LOADER_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<BaseItemData> data = null;
                Throwable error = null;
                // Every Throwable is caught, so a result is always posted back; otherwise a busy
                // flag would stay set and block all later loads.
                try {
                    data = nextPage ? dataSource.loadNext() : dataSource.load(false);
                } catch (Throwable e) {
                    error = e;
                    // onError runs here on the loader thread, before the main thread learns of the
                    // failure.
                    dataSource.onError(e);
                }
                final ArrayList<BaseItemData> result = data;
                final Throwable failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(current, nextPage, result, failure);
                    }
                });
            }
        });
    }

    public void deliver(int current, boolean nextPage, ArrayList<BaseItemData> data, Throwable error) {
        // Example: a refresh starts at generation 3 and cancelLoading makes it 4. When the result
        // tagged 3 arrives it returns here, leaving the rows and flags as cancel set them.
        if (current != generation) {
            return;
        }
        if (nextPage) {
            loadingMore = false;
        } else {
            refreshing = false;
            // Only a first-page load stops the pull spinner.
            pullHolder.completeRefresh();
        }
        // finishLoading runs for failures too, before the early return below.
        adapter.finishLoading();
        // A null list counts as a failure. An empty list shows the full error view, while over
        // shown rows only the tip appears and the rows are kept.
        if (error != null || data == null) {
            if (adapter.isEmpty()) {
                loadState.showError();
            } else {
                loadState.showNetErrorTip();
            }
            return;
        }
        if (nextPage) {
            adapter.addData(data, false, false);
        } else {
            adapter.setData(data, false, false);
        }
        adapter.notifyDataChanged();
        // Checked after the update, so a first page with zero rows shows the empty view.
        if (adapter.isEmpty()) {
            loadState.showEmpty();
        } else {
            loadState.showContent();
        }
        if (listener == null) {
            return;
        }
        // isRefresh is false for a next page and true for a first page; noLoadMore is read from
        // isEnd after the load.
        if (nextPage) {
            listener.onLoadMoreSuccess(adapter, data, false, dataSource.isEnd());
        } else {
            listener.onRefreshSuccess(adapter, data, true, dataSource.isEnd());
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void start() {
        // The spinner is started here by hand, because refresh itself only shows the full-screen
        // loading view, and only over an empty list.
        pullHolder.startRefreshing();
        refresh();
    }

    @Override
    public void cancelLoading() {
        // The bump makes every result still in flight drop on arrival, though the background tasks
        // still run to the end.
        generation++;
        refreshing = false;
        loadingMore = false;
    }

    @Override
    public DataListView<BaseItemData> getAdapter() {
        return adapter;
    }

    @Override
    public ListLoader<BaseItemData> getLoader() {
        return this;
    }

    @Override
    public PagedDataSource<BaseItemData> getDataSource() {
        return dataSource;
    }

    @Override
    public PullHolder<P> getPresenter() {
        return pullHolder;
    }

    @Override
    public V getView() {
        return listView;
    }
}
