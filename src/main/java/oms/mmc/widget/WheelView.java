/*
 * Reuses NumberPicker as a text wheel: setViewAdapter registers a callback so each
 * notifyDataChanged rebuilds the displayed strings through refresh, and the picker's value doubles
 * as the adapter index.
 */
package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import oms.mmc.widget.wheel.WheelViewAdapter;

/**
 * A scrolling picker over the texts of its adapter; the current item is the adapter index, -1
 * while the adapter is empty.
 */
public class WheelView extends NumberPicker {

    public WheelViewAdapter adapter;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        adapter.observers.add(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
        refresh();
    }

    public void refresh() {
        int count = adapter.getItemsCount();
        // Keeps at least one slot so the 0..0 range still has a displayed value; with an empty
        // adapter that slot shows the empty string set below.
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            texts[i] = String.valueOf(adapter.getItemText(i));
        }
        // Clamps the old selection into the new range, e.g. value 7 with 5 items becomes 4.
        int keep = Math.min(getValue(), texts.length - 1);
        // Displayed values are cleared before the range changes so the picker never pairs the new
        // range with the old array.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        setValue(keep);
    }

    public int getCurrentItem() {
        // Reports -1 without an adapter or items, since the picker still holds value 0 over the
        // placeholder slot.
        return adapter == null || adapter.getItemsCount() == 0 ? -1 : getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }
}
