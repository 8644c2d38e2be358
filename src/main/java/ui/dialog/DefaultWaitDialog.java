/*
 * Supplies the wait-dialog manager with an indeterminate spinner dialog, built anew on every
 * createDialog call.
 */
package ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

import waitdialog.MessageDialog;

/**
 * The wait dialog of every activity: a spinner with a message.
 */
public class DefaultWaitDialog extends BaseDialogManager<DefaultWaitDialog.SpinnerDialog> {

    @Override
    public SpinnerDialog createDialog(Activity activity, CharSequence text) {
        // The text is not applied here; ProgressDialog's inherited setMessage already satisfies
        // MessageDialog.
        return new SpinnerDialog(activity);
    }

    public static class SpinnerDialog extends ProgressDialog implements MessageDialog {

        public SpinnerDialog(Activity activity) {
            super(activity);
            // Indeterminate mode shows a spinning wheel and no progress number.
            setIndeterminate(true);
        }
    }
}
