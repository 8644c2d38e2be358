/*
 * Each call returns a new WaitDialogHolder for the activity, using DefaultWaitDialog.
 */
package navigation;

import android.app.Activity;

import ui.dialog.DefaultWaitDialog;
import ui.dialog.WaitDialogHolder;

public class DefaultNavigatorFactory implements NavigatorFactory {

    @Override
    public WaitDialogHolder create(Activity activity) {
        return new WaitDialogHolder(activity, DefaultWaitDialog.class);
    }
}
