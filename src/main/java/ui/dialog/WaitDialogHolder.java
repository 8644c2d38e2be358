/*
 * Builds and holds one WaitDialog instance, created by reflection from a given class and attached
 * to the activity's Application so it can follow activity lifecycles. Replacing it clears the old
 * instance's listeners before building the new one.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import waitdialog.WaitDialog;
import waitdialog.WaitDialogFactory;

import java.lang.reflect.Constructor;

public class WaitDialogHolder implements WaitDialogFactory<Dialog> {
    public WaitDialog<Dialog> waitDialog;
    public Application application;

    public WaitDialogHolder(Activity activity, Class waitDialogClass) {
        this.application = activity.getApplication();
        replaceWaitDialog(waitDialogClass);
    }

    @Override
    public WaitDialog<Dialog> getWaitDialog() {
        return waitDialog;
    }

    public WaitDialog<Dialog> createWaitDialog(Class<? extends WaitDialog<Dialog>> waitClass) {
        WaitDialog<Dialog> waitDialog = null;
        if (waitClass == null) {
            throw new IllegalArgumentException("waitIml must not null");
        }
        try {
            // Uses the no-argument constructor, made accessible so a private one also works. Any
            // failure is printed and null is returned, so getWaitDialog can return null.
            Constructor<? extends WaitDialog<Dialog>> constructor = waitClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            waitDialog = constructor.newInstance();
            waitDialog.attach(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return waitDialog;
    }

    public void replaceWaitDialog(Class<? extends WaitDialog<Dialog>> waitIml) {
        if (waitDialog != null) {
            // The old instance is not released or dismissed; only its listeners are cleared.
            waitDialog.clearListeners();
        }
        waitDialog = createWaitDialog(waitIml);
    }
}
