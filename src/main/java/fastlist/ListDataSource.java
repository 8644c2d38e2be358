package fastlist;

import app.base.PagedDataSource;

/**
 * The data source of a BaseListFragment.
 */
public interface ListDataSource<T> extends PagedDataSource<T> {
}
