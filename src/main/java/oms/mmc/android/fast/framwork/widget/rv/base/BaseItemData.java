/*
 * The no-argument constructor leaves viewType at 0, so all rows built that way share template type
 * 0.
 */
package oms.mmc.android.fast.framwork.widget.rv.base;

/**
 * A row of a list; its view type picks the row template.
 */
public class BaseItemData {
    public int viewType;

    public BaseItemData() {
    }

    public BaseItemData(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
