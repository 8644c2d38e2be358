/*
 * Base adapter over a list of items in which each item reports its own view type, with a
 * caller-supplied map linking each view type to a class.
 */
package widget.adapter;

import java.util.ArrayList;
import java.util.HashMap;

import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;

public abstract class MultiTypeAdapter<T extends BaseItemData, I> {
    public ArrayList<T> items;
    public HashMap<Integer, Class> typeMap;

    public MultiTypeAdapter(ArrayList<T> items, HashMap<Integer, Class> typeMap) {
        // The list reference is kept as given, so outside changes to it show through getCount and
        // getItem.
        this.items = items;
        this.typeMap = typeMap;
    }

    public T getItem(int pos) {
        return items.get(pos);
    }

    public int getCount() {
        return items.size();
    }

    public int getItemViewType(int position) {
        final T data = getItem(position);
        return data.getViewType();
    }

    public HashMap<Integer, Class> getTypeMap() {
        return typeMap;
    }
}
