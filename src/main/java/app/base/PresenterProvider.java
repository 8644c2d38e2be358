/*
 * Factory contract for a fragment's list controller; BaseRecyclerFragment answers with a
 * RecyclerListController.
 */
package app.base;

import refresh.PullRefreshable;
import app.ui4.ListController;
import recycler.RecyclerListView;

public interface PresenterProvider<P extends PullRefreshable, V extends RecyclerListView> {
    ListController<P, V> createPresenter();
}
