/*
 * Adds the DataListView interface to HeaderFooterAdapter's header/footer wrapping by forwarding
 * every list operation to the wrapped adapter: data edits, listeners, footer, load-more helper,
 * emptiness and count. The wrapped adapter must be both a RecyclerView.Adapter and a DataListView.
 * The isEmpty override also makes the inherited sticky and show/hide checks usable.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;
import navigation.NavigationHost;
import helper.AdapterHelper;
import ui.list.DataListView;
import ui.list.ItemEventSource;

public class TypedDataAdapter<T extends BaseItemData> extends HeaderFooterAdapter implements DataListView<T> {
    /**
     * The same object as the wrapped RecyclerView.Adapter, kept under its DataListView type.
     */
    public DataListView<T> adapter;

    public TypedDataAdapter(DataListView<T> wrappedAdapter) {
        super((RecyclerView.Adapter) wrappedAdapter);
        adapter = wrappedAdapter;
    }

    @Override
    public void setWrappedAdapter(RecyclerView.Adapter wrappedAdapter) {
        // This also runs from the superclass constructor, so adapter is set before this class's
        // constructor body assigns it again.
        super.setWrappedAdapter(wrappedAdapter);
        this.adapter = ((DataListView<T>) wrappedAdapter);
    }

    @Override
    public ArrayList<T> getItems() {
        return adapter.getItems();
    }

    @Override
    public void setFooter(NavigationHost footer) {
        adapter.setFooter(footer);
    }

    @Override
    public void setData(ArrayList<T> data, boolean slient, boolean keepOld) {
        adapter.setData(data, slient, keepOld);
    }

    @Override
    public void addData(ArrayList<T> data, boolean slient, boolean keepOld) {
        adapter.addData(data, slient, keepOld);
    }

    @Override
    public void setOnItemLongClickListener(ItemEventSource.OnItemLongClickListener listener) {
        adapter.setOnItemLongClickListener(listener);
    }

    @Override
    public void setOnItemClickListener(ItemEventSource.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    @Override
    public boolean isEmpty() {
        // Reports whether the wrapped list is empty, ignoring headers and footers; the sticky and
        // show/hide checks in HeaderFooterAdapter depend on it.
        return adapter.isEmpty();
    }

    @Override
    public int getDataCount() {
        return adapter.getDataCount();
    }

    @Override
    public void setAdapter(AdapterHelper callback) {
        adapter.setAdapter(callback);
    }

    @Override
    public void finishLoading() {
        adapter.finishLoading();
    }
}
