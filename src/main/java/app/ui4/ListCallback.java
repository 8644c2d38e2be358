/*
 * Receives the start and success events of refreshes and next-page loads, each given the list view
 * the rows go into. No failure event is part of this contract.
 */
package app.ui4;

import java.util.ArrayList;

import ui.list.DataListView;

/**
 * What a ListLoader reports. isRefresh is true for a first page, noLoadMore when the data source
 * has reached its end.
 */
public interface ListCallback<T> {

    void onRefreshStart(DataListView<T> source, boolean isDelayed, boolean emptyData);

    void onRefreshSuccess(DataListView<T> source, ArrayList<T> data, boolean isRefresh, boolean noLoadMore);

    void onLoadMoreStart(DataListView<T> source, boolean isDelayed, boolean error);

    void onLoadMoreSuccess(DataListView<T> source, ArrayList<T> data, boolean isRefresh, boolean noLoadMore);

}
