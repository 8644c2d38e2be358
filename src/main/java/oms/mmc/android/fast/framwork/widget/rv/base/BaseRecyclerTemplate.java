/*
 * Base class for one list item built from a template. attach stores the activity and host objects,
 * reads page arguments from the activity's intent, then builds a wrapper view, adds the view from
 * createContentView to it and wraps the result in a ScreenDelegate. configure and setItemData
 * supply the list collaborators and the item's data and position, after which bindData or rebind
 * fills the view. onDetachView releases the screen and drops the references the item holds.
 * getItemView, getScreen and getViewHolder build their objects lazily if they are asked for before
 * or without attach.
 */
package oms.mmc.android.fast.framwork.widget.rv.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.base.FragmentCallbacks;
import app.base.ItemEventSink;
import app.base.PagedDataSource;

import app.ui4.ItemCallback;
import app.ui4.ListLoader;
import app.ui4.ScreenDelegate;
import app.ui4.ScreenView;
import app.ui4.ViewIdGenerator;

import analytics.AnalyticsHost;

import navigation.NavigationHost;

import oms.mmc.android.fast.framwork.widget.TemplateItemWrapper;

import helper.AdapterHelper;

import host.AbsListHost;
import host.ListHost;

import ui.list.DataListView;

import java.util.List;

/**
 * @param <T> 数据对象
 */
public abstract class BaseRecyclerTemplate<T> extends BaseRecyclerSupport implements FragmentCallbacks, View.OnAttachStateChangeListener {
    /**
     * Stays at -1 until attach supplies the real view type.
     */
    public int viewType = -1;

    public List<? extends BaseItemData> items;
    public T data;
    public Activity activity;

    public ViewGroup itemWrapper;
    public int position;
    public ScreenDelegate renderer;
    public ListHost parentView;
    public DataListView dataManager;
    public ListLoader itemListener;
    public PagedDataSource<? extends BaseItemData> itemFactory;

    public ItemViewHolder viewHolder;
    public AnalyticsHost trackerHost;
    public AdapterHelper adapterHelper;
    public NavigationHost navigationHost;

    /**
     * 开始初始化前回调
     */
    public void onBeforeInit() {
    }

    /**
     * 视图已被填充
     */
    public void onViewInflated() {
    }

    @Override
    public void onLoadingStart() {
    }

    @Override
    public void onLoadingEnd() {
    }

    /**
     * 开始数据绑定
     */
    public abstract void bindData(T item);

    /**
     * 正在和父容器解除绑定
     */
    public void onBeforeDetach() {
    }

    /**
     * 设置Item点击事件
     *
     * @param view     当前点击项
     * @param position 当前点击项位置
     */
    public void onItemClick(View view, int position) {
    }

    /**
     * 设置Item长按事件
     *
     * @param view     当前点击项
     * @param position 当前点击项位置
     */
    public void onItemLongClick(View view, int position) {
    }

    /**
     * activity must be set before initView runs, because inflation uses it for the LayoutInflater
     * and the wrapper uses it as its context.
     */
    public void attach(Activity activity, ListHost parentView,ItemCallback itemCallback,AnalyticsHost trackerHost,ItemEventSink itemListener,NavigationHost navigationHost, int viewType) {
        this.trackerHost = trackerHost;
        this.navigationHost = navigationHost;
        this.viewType = viewType;
        this.activity = activity;
        this.parentView = parentView;
        setCallback(itemCallback);
        setDelegate(itemListener);
        // getExtras can be null when the intent carries no extras; setArguments then stores an
        // empty Bundle.
        setArguments(this.activity.getIntent().getExtras());
        initView();
    }

    /**
     * The subclass hook runs first, while fields are still set; after clearFields, getActivity and
     * getData return null.
     */
    public void onDetachView(View view) {
        onBeforeDetach();
        if (getScreen() != null) {
            getScreen().release();
        }
        clearFields();
    }

    /**
     * 释放持有的引用
     */
    public final void clearFields() {
        if (this.activity != null) {
            this.activity = null;
        }
        if (this.itemListener != null) {
            this.itemListener = null;
        }
        if (this.adapterHelper != null) {
            this.adapterHelper = null;
        }
        if (this.dataManager != null) {
            this.dataManager = null;
        }
        if (this.itemFactory != null) {
            this.itemFactory = null;
        }
        if (this.items != null) {
            this.items = null;
        }
        if (this.parentView != null) {
            this.parentView = null;
        }
        if (this.itemWrapper != null) {
            this.itemWrapper = null;
        }
        if (this.data != null) {
            this.data = null;
        }
        if (this.viewHolder != null) {
            this.viewHolder = null;
        }
    }

    /**
     * Order matters: the wrapper must exist before content is added to it, and the renderer is
     * built on the filled wrapper. onLoadingStart runs before inflation, onLoadingEnd after.
     */
    private void initView() {
        this.onBeforeInit();
        this.onLoadingStart();
        this.createWrapper();
        // parentView is cast to ViewGroup for inflation, so the host passed to attach must be a
        // ViewGroup or this throws ClassCastException.
        View view = createContentView(LayoutInflater.from(this.activity), (ViewGroup) this.parentView);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the content fills the wrapper's width
        // and takes its own height.
        this.itemWrapper.addView(view, new FrameLayout.LayoutParams(-1, -2));
        // Registers this template for attach and detach events on the wrapper; both handlers here
        // are empty, left for subclasses.
        this.itemWrapper.addOnAttachStateChangeListener(this);
        // The new ScreenDelegate is kept in renderer, so a later getScreen call reuses it; the
        // setPresenter call does nothing in this class.
        this.setPresenter(this.renderer = new ScreenDelegate(this.getActivity(), this.itemWrapper));
        this.onViewInflated();
        this.onLoadingEnd();
    }

    /**
     * Binds again with the data last given to setItemData; this is null after clearFields.
     */
    public final void rebind() {
        this.bindData(this.getData());
    }

    public void setItemData(List<? extends BaseItemData> items, T data, int position) {
        this.items = items;
        this.data = data;
        this.position = position;
    }

    @Override
    public void setPresenter(ScreenView nothing) {

    }

    @Override
    public ScreenView getScreen() {
        // Built lazily around getItemView when initView has not run, for example when getScreen is
        // called before attach.
        if (null == this.renderer) {
            this.renderer = new ScreenDelegate(this.getActivity(), this.getItemView());
        }
        return this.renderer;
    }

    public void configure(DataListView dataManager, List<? extends BaseItemData> items,PagedDataSource<? extends BaseItemData> itemFactory, ListLoader itemListener,AdapterHelper ah) {
        this.dataManager = dataManager;
        this.itemFactory = itemFactory;
        this.items = items;
        this.itemListener = itemListener;
        this.adapterHelper = ah;
    }

    /**
     * Each call makes a new wrapper with a fresh view id, replacing any earlier one. Layout params
     * are chosen by the kind of parent host.
     */
    public final void createWrapper() {
        this.itemWrapper = new TemplateItemWrapper(this.getActivity());
        this.itemWrapper.setId(ViewIdGenerator.nextViewId());
        // Parents of the AbsListView kind expect AbsListView.LayoutParams on their children; any
        // other host gets margin params of the same size.
        if(parentView instanceof AbsListHost){
            this.itemWrapper.setLayoutParams(new AbsListView.LayoutParams(-1,-2));
        }else {
            this.itemWrapper.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
        }
    }

    public void notifyAction() {
        // Needs trackerHost, which only attach sets; calling this before attach throws
        // NullPointerException.
        this.trackerHost.getManager().getTracker().notifyAction();
    }

    public void trackEvent(String key) {
        this.trackerHost.getManager().getTracker().trackEvent(this.getActivity(), key, false);
    }


    public FragmentActivity getActivity() {
        // The stored activity must be a FragmentActivity, or this cast throws ClassCastException.
        return (FragmentActivity) this.activity;
    }

    public T getData() {
        return this.data;
    }

    public DataListView getDataManager() {
        return this.dataManager;
    }

    public List<? extends BaseItemData> getItems() {
        return this.items;
    }

    public int getPosition() {
        return this.position;
    }

    @Override
    public void onViewAttachedToWindow(View view) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }

    public View getItemView(){
        // Builds the wrapper and content only when initView has not already done it; this path
        // adds no attach listener and runs no lifecycle hooks.
        if(this.itemWrapper==null){
            createWrapper();
            View view = this.createContentView(LayoutInflater.from(this.activity), (ViewGroup) this.parentView);
            this.itemWrapper.addView(view, new FrameLayout.LayoutParams(-1, -2));
        }
        return this.itemWrapper;
    }


    public ItemViewHolder getViewHolder() {
        if (this.viewHolder == null) {
            // Wraps the screen's view once and caches it until clearFields drops it.
            this.viewHolder = new ItemViewHolder(this.getView());
        }

        return this.viewHolder;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
