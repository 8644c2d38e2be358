/*
 * Contract for a list view holding items of type T. Items are replaced with setData or appended
 * with addData, both taking canLoadMore and isKeepCache flags, and item click listeners come from
 * ItemEventSource.
 */
package ui.list;

import java.util.ArrayList;

import helper.AdapterHelper;
import navigation.NavigationHost;
import ui.base.BaseView;

public interface DataListView<T> extends BaseView, ItemEventSource {

    void setData(ArrayList<T> items, boolean canLoadMore, boolean isKeepCache);

    void setAdapter(AdapterHelper adapter);

    void addData(ArrayList<T> items, boolean canLoadMore, boolean isKeepCache);

    void finishLoading();

    void setFooter(NavigationHost host);

    boolean isEmpty();

    ArrayList<T> getItems();
}
