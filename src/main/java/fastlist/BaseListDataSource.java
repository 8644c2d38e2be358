/*
 * Gives the paged loading of PagedDataLoader the ListDataSource type; subclasses supply the actual
 * loading.
 */
package fastlist;

import android.app.Activity;

import app.base.PagedDataLoader;

/**
 * Paged loader of a BaseListFragment.
 */
public abstract class BaseListDataSource<T> extends PagedDataLoader<T> implements ListDataSource<T> {

    public BaseListDataSource(Activity activity) {
        super(activity);
    }
}
