/*
 * Lets a list report item clicks and long clicks to listeners set by the two setters, passing the
 * view, its BaseRecyclerTemplate and the position; the long-click listener returns a boolean.
 */
package ui.list;

import android.view.View;

import oms.mmc.android.fast.framwork.widget.rv.base.BaseRecyclerTemplate;

public interface ItemEventSource {

    interface OnItemLongClickListener {
        boolean onItemLongClick(View view, BaseRecyclerTemplate template, int position);
    }

    interface OnItemClickListener {
        void onItemClick(View view, BaseRecyclerTemplate template, int position);
    }

    void setOnItemLongClickListener(ItemEventSource.OnItemLongClickListener listener);

    void setOnItemClickListener(ItemEventSource.OnItemClickListener listener);

}
