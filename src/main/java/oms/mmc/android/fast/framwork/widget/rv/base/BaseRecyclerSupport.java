/*
 * Shared base for list item templates that holds page arguments, an event delegate and a loading
 * callback, and forwards loading requests to that callback.
 */
package oms.mmc.android.fast.framwork.widget.rv.base;

import android.os.Bundle;
import android.view.View;

import app.base.ItemEventSink;

import app.ui4.ItemCallback;
import app.ui4.ViewHost;

public abstract class BaseRecyclerSupport implements ViewHost, ItemCallback {
    public ItemCallback callback;
    public Bundle arguments;
    public ItemEventSink delegate;

    /**
     * 设置页面参数
     */
    public void setArguments(Bundle args) {
        // A null argument is stored as an empty Bundle, so code that reads arguments never needs a
        // null check.
        this.arguments = args == null ? new Bundle() : args;
    }

    /**
     * 设置事件监听代理
     */
    public void setDelegate(ItemEventSink delegate) {
        this.delegate = delegate;
    }

    /**
     * 设置回调
     */
    public void setCallback(ItemCallback callback) {
        this.callback = callback;
    }

    @Override
    public View getView() {
        // Goes through getScreen, which subclasses supply, so the view is whatever the screen
        // object wraps.
        return this.getScreen().getView();
    }

    @Override
    public void showLoading(String message) {
        // The callback is optional: with none set, loading requests are silently dropped.
        if (this.callback != null) {
            this.callback.showLoading(message);
        }
    }

    @Override
    public void hideLoading() {
        if (this.callback != null) {
            this.callback.hideLoading();
        }
    }
}
