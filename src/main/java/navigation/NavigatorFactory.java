/*
 * Implemented by DefaultNavigatorFactory, which returns a new holder on each call.
 */
package navigation;

import android.app.Activity;

import ui.dialog.WaitDialogHolder;

/**
 * Makes the wait-dialog holder of an activity.
 */
public interface NavigatorFactory {

    WaitDialogHolder create(Activity activity);
}
