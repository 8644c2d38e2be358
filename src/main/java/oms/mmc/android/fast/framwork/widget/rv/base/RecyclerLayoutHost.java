/*
 * Extends RecyclerSource with access to the RecyclerView's layout manager.
 */
package oms.mmc.android.fast.framwork.widget.rv.base;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerLayoutHost extends RecyclerSource{
    RecyclerView.LayoutManager getLayoutManager();
}
