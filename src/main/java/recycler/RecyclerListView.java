/*
 * Lets code reach a list's DataListView adapter, the laid-out view of a row and attach or detach
 * notices without using the concrete list class.
 */
package recycler;

import android.view.View;

import ui.list.DataListView;

/**
 * A list view holding a DataListView adapter.
 */
public interface RecyclerListView {

    DataListView getListAdapter();

    /**
     * The view of the row at the adapter position, or null when that row is not laid out.
     */
    View findItemView(int position);

    void addOnAttachStateChangeListener(View.OnAttachStateChangeListener listener);
}
