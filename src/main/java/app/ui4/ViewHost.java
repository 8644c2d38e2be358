/*
 * Gives access to a screen and its view; getHostView falls back to getView unless overridden.
 */
package app.ui4;

import android.view.View;

/**
 * Host of a screen view.
 */
public interface ViewHost {

    ScreenView getScreen();

    View getView();

    default View getHostView() {
        return getView();
    }
}
