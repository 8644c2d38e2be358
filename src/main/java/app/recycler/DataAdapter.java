/*
 * Adapts a paged list of BaseItemData to a RecyclerView by handing each row to a template object.
 * onCreateViewHolder has ItemAdapterWrapper build a template for the view type, attaches the
 * activity-based helpers, and stores the template in the row view's tag under R.id.tag_tpl.
 * Binding, click handling and show/hide callbacks later read it back from that tag. Counts and
 * view types come from ItemAdapterWrapper, while setData and addData edit the items list taken
 * from the data provider. Sticky rows are picked by the single view type held in StickyState and
 * span all columns in a staggered grid. The footer, load-more helper and click listeners must be
 * set before rows are created to reach their templates.
 */
package app.recycler;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import analytics.AnalyticsHost;

import app.base.ItemEventSink;
import app.base.PagedDataSource;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui4.ContextHolder;
import app.ui4.ContextMainHandler;
import app.ui4.ItemCallback;
import app.ui4.ListLoader;

import oms.mmc.android.fast.framwork.R;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseRecyclerTemplate;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseTemplateItem;
import oms.mmc.android.fast.framwork.widget.rv.sticky.StickyHeaderAdapter;
import oms.mmc.helper.widget.ScrollableRecyclerView;

import navigation.NavigationHost;
import sticky.StickyState;
import helper.AdapterHelper;
import ui.list.DataListView;
import ui.list.ItemEventSource;
import widget.adapter.ItemAdapterWrapper;
import widget.adapter.ItemEventBinder;

public class DataAdapter extends RecyclerView.Adapter<BaseRecyclerTemplate.ItemViewHolder> implements DataListView<BaseItemData>, StickyHeaderAdapter, StickyHeaderAdapter.OnStickyViewListener {

    /**
     * Holds the sticky view type given to the constructor and whether stickiness is disabled.
     */
    public final StickyState stickyState = new StickyState();
    public final ItemEventSink emptyHelper;
    public NavigationHost decoration;
    public Activity activity;
    public PagedDataSource<BaseItemData> dataProvider;
    public ScrollableRecyclerView recyclerView;
    public ArrayList<BaseItemData> items;
    public ItemEventBinder listenerManager;
    public ListLoader<BaseItemData> loader;
    public AnalyticsHost viewBinder;
    public final ItemCallback layoutHelper;
    public AdapterHelper loadMoreCallback;
    /**
     * Passed to ItemAdapterWrapper together with the data; createTemplate and getItemType work
     * from that wrapper.
     */
    public HashMap<Integer, Class> typeMap;
    public final ItemAdapterWrapper itemAdapterWrapper;

    public DataAdapter(@NonNull Activity activity,
            @NonNull PagedDataSource<BaseItemData> dataProvider,
            @NonNull ScrollableRecyclerView recyclerView,
            HashMap<Integer, Class> typeMap,
            AnalyticsHost viewBinder,
            ListLoader listLoader,
            int stickyType) {
        // Both helpers are built from the activity and handed to every template in
        // onCreateViewHolder.
        layoutHelper = new ContextMainHandler(activity);
        emptyHelper = new ContextHolder(activity);
        this.recyclerView = recyclerView;
        this.activity = activity;
        this.dataProvider = dataProvider;
        // items and the wrapper each take dataProvider.getData(); edits made through setData and
        // addData show up in getItemCount only if both calls return the same list.
        this.items = dataProvider.getData();
        this.viewBinder = viewBinder;
        this.typeMap = typeMap;
        this.loader = listLoader;
        itemAdapterWrapper = new ItemAdapterWrapper(dataProvider.getData(), typeMap);
        stickyState.setStickyType(stickyType);
        listenerManager = new ItemEventBinder();
        listenerManager.bindItemListeners(recyclerView, this);
    }

    public NavigationHost getDecoration() {
        return decoration;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerTemplate.ItemViewHolder holder, int position) {
        // The template comes from the tag set in onCreateViewHolder; the wrapper binds the item at
        // this position in items to it.
        BaseRecyclerTemplate tpl = (BaseRecyclerTemplate) holder.itemView.getTag(R.id.tag_tpl);
        itemAdapterWrapper.bindTemplate(tpl, items, position);
    }

    @NonNull
    @Override
    public BaseRecyclerTemplate.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseRecyclerTemplate tpl = itemAdapterWrapper.createTemplate(viewType);
        // getDecoration() is read here, so a footer passed to setFooter later reaches only
        // templates created after that call.
        tpl.attach(activity, recyclerView, layoutHelper, viewBinder, emptyHelper, getDecoration(), viewType);
        BaseRecyclerTemplate.ItemViewHolder holder = tpl.getViewHolder();
        holder.itemView.setTag(R.id.tag_tpl, tpl);
        // loadMoreCallback is read at creation too, so setAdapter must run before rows are built
        // for templates to receive it.
        tpl.configure(this, items, dataProvider, loader, loadMoreCallback);
        //event listener
        if (listenerManager.hasClickListeners()) tpl.getItemView().setOnClickListener(itemClickListener);
        if (listenerManager.hasLongClickListeners()) tpl.getItemView().setOnLongClickListener(itemLongClickListener);
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseRecyclerTemplate.ItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only staggered grid rows carry a span flag; sticky rows there are stretched over all
        // columns.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            if (isStickyPosition(holder.getLayoutPosition())) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) lp;
                layoutParams.setFullSpan(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the wrapper, not from items.
        return itemAdapterWrapper.getCount();
    }

    @Override
    public int getDataCount() {
        return getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return itemAdapterWrapper.getItemType(position);
    }

    @Override
    public ArrayList<BaseItemData> getItems() {
        return items;
    }

    @Override
    public boolean isStickyPosition(int position) {
        // A disabled state makes no row sticky; otherwise a row is sticky when its view type
        // matches the configured sticky type.
        if (stickyState == null) {
            return false;
        } else if (stickyState.isDisabled()) {
            return false;
        } else {
            return stickyState.isStickyType(getItemViewType(position));
        }
    }

    @Override
    public boolean isFullSpan(int itemType) {
        // Unlike isStickyPosition, this does not check whether stickiness is disabled.
        return stickyState.isStickyType(itemType);
    }

    @Override
    public void onViewAttached(View view) {
        // Only views tagged with a BaseTemplateItem get onShow; other tags, or no tag, are
        // ignored.
        Object tbi = view.getTag(R.id.tag_tpl);
        if (tbi != null && tbi instanceof BaseTemplateItem) {
            ((BaseTemplateItem) tbi).onShow();
        }
    }

    @Override
    public void onViewDetached(View view) {
        Object tbi = view.getTag(R.id.tag_tpl);
        if (tbi != null && tbi instanceof BaseTemplateItem) {
            ((BaseTemplateItem) tbi).onHide();
        }
    }

    @Override
    public void setFooter(NavigationHost footer) {
        // Only stored; templates receive it through getDecoration() when they are created.
        this.decoration = footer;
    }

    @Override
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public void setData(ArrayList<BaseItemData> data, boolean slient, boolean keepOld) {
        // With items [a, b] and data [c]: keepOld gives [c, a, b], a non-silent call gives [c],
        // and a silent call gives [a, b, c]. No notify call is made, so the caller must refresh
        // the adapter.
        ArrayList<BaseItemData> items = getItems();
        if (keepOld) {
            items.addAll(0, data);
        } else {
            if (!slient) {
                items.clear();
                items.addAll(data);
            } else {
                items.addAll(data);
            }
        }
    }

    @Override
    public void addData(ArrayList<BaseItemData> data, boolean slient, boolean keepOld) {
        ArrayList<BaseItemData> items = getItems();
        // Always appends at the end; slient and keepOld are not read, and no notify call is made.
        items.addAll(data);
    }

    @Override
    public void setOnItemLongClickListener(ItemEventSource.OnItemLongClickListener listener) {
        listenerManager.setOnItemLongClickListener(listener);
    }

    @Override
    public void setOnItemClickListener(ItemEventSource.OnItemClickListener listener) {
        listenerManager.setOnItemClickListener(listener);
    }

    @Override
    public void setAdapter(AdapterHelper helper) {
        loadMoreCallback = helper;
    }

    @Override
    public void finishLoading() {
        // No load-more footer row to take away.
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each registered listener gets the clicked view, the template from its tag, and the
            // template's own getPosition() value.
            if (listenerManager.getClickListeners() != null) {
                for (ItemEventSource.OnItemClickListener listener: listenerManager.getClickListeners()) {
                    BaseRecyclerTemplate tpl = (BaseRecyclerTemplate) v.getTag(R.id.tag_tpl);
                    listener.onItemClick(v, tpl, tpl.getPosition());
                }
            }
        }
    };

    public View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (listenerManager.getLongClickListeners() != null) {
                BaseRecyclerTemplate tpl = (BaseRecyclerTemplate) v.getTag(R.id.tag_tpl);
                for (ItemEventSource.OnItemLongClickListener listener : listenerManager.getLongClickListeners()) {
                    listener.onItemLongClick(v, tpl, tpl.getPosition());
                }
            }
            // Returns true, so the long press counts as handled even when no listener is
            // registered.
            return true;
        }
    };
}
