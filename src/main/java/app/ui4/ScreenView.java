/*
 * A screen over one root view whose implementers cache child lookups, drop their references on
 * release, and may save and restore state.
 */
package app.ui4;

import android.os.Bundle;
import android.view.View;

/**
 * A screen over one root view: finds its child views and keeps them.
 */
public interface ScreenView {

    /**
     * The child view with that id, looked up once and kept.
     */
    View get(int id);

    View getView();

    View getContentRoot();

    /**
     * Drops the root and the kept views.
     */
    void release();

    void onRestoreState(Bundle savedInstanceState);

    void onSaveState(Bundle outState);
}
