/*
 * Holds the expanded flag and expanded component ID for a view, saves and restores them through a
 * Bundle, and tells an enclosing CoordinatorLayout when views depending on this one should update.
 */
package app.sheet;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandableHelper {

  public final View view;

  public boolean expanded = false;
  public int expandedComponentId = 0;

  /** The given widget must be a {@link View}. */
  public ExpandableHelper(ExpandableView expandableView) {
    // The cast throws a ClassCastException if the ExpandableView is not a View.
    this.view = (View) expandableView;
  }

  public final void updateParentLayout() {
    ViewParent parent = view.getParent();
    if (parent instanceof CoordinatorLayout) {
      // Let the views depending on this one react to the change.
      ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
    }
  }

  public int getExpandedComponentId() {
    return expandedComponentId;
  }

  public boolean isExpanded() {
    return expanded;
  }

  /**
   * Missing keys restore to false and 0. The parent is notified only when the restored state is
   * expanded, and the keys must match the ones written by saveState.
   */
  public void restoreState(Bundle savedState) {
    expanded = savedState.getBoolean("expanded", false);
    expandedComponentId = savedState.getInt("expandedComponentIdHint", 0);
    if (expanded) {
      updateParentLayout();
    }
  }

  public Bundle saveState() {
    Bundle bundle = new Bundle();
    bundle.putBoolean("expanded", expanded);
    bundle.putInt("expandedComponentIdHint", expandedComponentId);
    return bundle;
  }

  public void setExpandedComponentId(int expandedComponentId) {
    this.expandedComponentId = expandedComponentId;
  }
}
