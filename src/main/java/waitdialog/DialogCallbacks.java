/*
 * Lets a wait-dialog manager get its concrete dialog from an activity and a message text.
 */
package waitdialog;

import android.app.Activity;

/**
 * Creates the concrete dialog a wait-dialog manager shows.
 */
public interface DialogCallbacks<T> {

    T createDialog(Activity activity, CharSequence text);
}
