/*
 * Contract for a wait dialog that is attached to the application, shown for an activity with text
 * and a cancelable flag, then dismissed. open and clear only forward to show and dismiss.
 */
package waitdialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

/**
 * One reusable wait dialog per activity.
 */
public interface WaitDialog<T extends Dialog> {

    void attach(Application application);

    void show(Activity activity, CharSequence text, boolean cancelable);

    void dismiss();

    void clearListeners();

    default void open(Activity activity, String text, boolean cancelable) {
        show(activity, text, cancelable);
    }

    default void clear() {
        dismiss();
    }
}
