/*
 * Builds and shows a new AlertDialog on each call; nothing is shown for a null or finishing
 * activity. Cancel only closes the dialog, while confirm closes it and runs onConfirm, which must
 * not be null because it is run without a check.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import oms.mmc.R;

/**
 * "Your session has expired": confirming runs the given action (signing in again).
 */
public class ReLoginDialog {

    public static void show(Activity activity, final Runnable onConfirm) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.oms_mmc_relogin_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.oms_mmc_relogin_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm.run();
                    }
                })
                .show();
    }
}
