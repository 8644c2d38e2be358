/*
 * Indeterminate ProgressDialog tied to one activity. Touches outside never dismiss it, and
 * showLoading does nothing once the activity is finishing or while the dialog is already shown, so
 * repeated calls open only one spinner.
 */
package dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A modal spinner; back dismisses it only when allowed.
 */
public class LoadingDialog extends ProgressDialog {

    public Activity activity;

    public LoadingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setIndeterminate(true);
        setCanceledOnTouchOutside(false);
    }

    public void setBackCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void showLoading() {
        if (!activity.isFinishing() && !isShowing()) {
            show();
        }
    }

    public void dismissLoading() {
        if (isShowing()) {
            dismiss();
        }
    }
}
