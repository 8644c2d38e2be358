/*
 * Factory contract for view controllers. A controller is set up on a RecyclerListView with a
 * selection click listener and a navigation-bar flag, and can then be shown, dismissed, enabled or
 * disabled.
 */
package app.ui3;

import android.view.View;

import recycler.RecyclerListView;

public interface ControllerProvider {

    ControllerProvider.ViewController createController();

    public interface ViewController {
        void setup(RecyclerListView listView, View.OnClickListener selectOnClickListener, boolean navigationBarDark);

        void show();

        void dismiss();

        void enable();

        void disable();
    }
}
