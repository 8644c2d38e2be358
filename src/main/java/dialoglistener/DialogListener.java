/*
 * Callbacks for a dialog of type T: the creation hook receives the dialog, the activity and a
 * text; the other three hooks take nothing.
 */
package dialoglistener;

import android.app.Activity;

public interface DialogListener<T> {

    void onDialogCreated(T dialog, Activity activity, CharSequence text);

    void onDialogShown();

    void onDialogDismissed();

    void onDialogReleased();
}
