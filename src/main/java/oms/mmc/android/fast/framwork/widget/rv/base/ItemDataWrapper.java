/*
 * Copies the varargs into a new ArrayList so the row's list can grow or shrink. Passing no data
 * gives an empty list, and getDatas returns that same live list.
 */
package oms.mmc.android.fast.framwork.widget.rv.base;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A row carrying any data objects.
 */
public class ItemDataWrapper extends BaseItemData {
    public ArrayList<Object> datas;

    public ItemDataWrapper(int viewType, Object... datas) {
        super(viewType);
        this.datas = new ArrayList<>(Arrays.asList(datas));
    }

    public ArrayList<Object> getDatas() {
        return datas;
    }
}
