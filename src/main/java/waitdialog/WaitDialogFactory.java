/*
 * Hands out the WaitDialog instance that callers show and dismiss.
 */
package waitdialog;

import android.app.Dialog;

public interface WaitDialogFactory<T extends Dialog> {

    WaitDialog<T> getWaitDialog();
}
