/*
 * Abstract text source for WheelView: subclasses supply count and item text, and notifyDataChanged
 * runs every callback in observers, which WheelView registers when the adapter is set, on the
 * calling thread.
 */
package oms.mmc.widget.wheel;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a WheelView, as text.
 */
public abstract class WheelViewAdapter {

    public final Context context;
    public int textSize = 18;
    public final List<Runnable> observers = new ArrayList<>();

    public WheelViewAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void notifyDataChanged() {
        for (Runnable observer : observers) {
            observer.run();
        }
    }
}
