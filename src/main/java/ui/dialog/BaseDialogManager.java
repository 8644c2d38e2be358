/*
 * Keeps at most one dialog, bound to one activity identified by its hashCode, and drives it
 * through create, show, dismiss and release while notifying any registered listeners. attach
 * registers lifecycle callbacks on the Application. When the recorded activity is destroyed,
 * release dismisses and drops the dialog, unregisters the callbacks and sets activityHash to -1.
 * That -1 makes the next show call attach again. Subclasses supply createDialog and may override
 * onShown, onDismissed and onReleased.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;

import waitdialog.DialogCallbacks;
import waitdialog.MessageDialog;
import waitdialog.WaitDialog;

import dialoglistener.DialogListener;
import lifecycle.ActivityLifecycleListener;

import java.util.ArrayList;

public abstract class BaseDialogManager<T extends Dialog & MessageDialog> implements WaitDialog<T>, DialogCallbacks<T> {

    public T dialog;//显示的Dialog
    /**
     * 管理 Activity 生命周期方法
     */
    public ActivityLifecycleListener lifecycleCallbacks;

    /**
     * Holds the recorded activity's hashCode, or -1 after release. It starts at 0, so the first
     * show on a new instance does not call attach itself; attach must be called beforehand.
     */
    public int activityHash;

    public Application application;

    /**
     * Never assigned in this class. Every loop checks for null, so with no list set no listener is
     * called.
     */
    public ArrayList<DialogListener<T>> listeners;

    @Override
    public void attach(Application application) {

        this.application = application;

        application.registerActivityLifecycleCallbacks(lifecycleCallbacks = new ActivityLifecycleListener() {

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                // Only the activity whose hash was recorded triggers release; the destruction of
                // other activities is ignored.
                if (matchesActivity(activity)) {//判断是否和当前的Actiivty 相同
                    release();//释放资源
                    application.unregisterActivityLifecycleCallbacks(this);// 取消 生命周期接口回调
                    activityHash = -1;//置为-1
                }
            }
        });
    }

    public final void unregisterLifecycle() {
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);//注销 生命周期接口回调
    }

    public void release() {
        // After release no lifecycle events arrive until the next show attaches again.
        unregisterLifecycle();
        // onReleased runs only when a dialog existed. Listeners get onDialogReleased in every case
        // and the list is then cleared, so they must be added again after a release.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;

            onReleased();//自定义 释放什么
        }

        if (listeners != null) {
            for (DialogListener<T> listener : listeners) {
                listener.onDialogReleased();
            }
        }
        clearListeners();
    }

    public boolean matchesActivity(Activity activity) {
        return activityHash == activity.hashCode();
    }

    @Override
    public void dismiss() {

        // Dismissing a dialog that is not showing does nothing and notifies no one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            onDismissed();

            if (listeners != null) {
                for (DialogListener<T> listener : listeners) {
                    listener.onDialogDismissed();
                }
            }
        }
    }

    @Override
    public void show(final Activity activity, CharSequence text, final boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;//页面销毁了
        }
        // A dialog created for a different activity is dismissed and dropped without release, so
        // onReleased and the listeners are not called. A new dialog is created below.
        if (dialog != null && !matchesActivity(activity)) {
            dialog.dismiss();
            dialog = null;
        }
        if (activityHash == -1) {
            // Released with the last activity: lifecycle tracking starts again for this one.
            attach(application);
        }
        activityHash = activity.hashCode();//标记 当前在哪个activity 可以销毁

        // The dialog is created with the recorded activity and reused while that activity stays
        // the same. It keeps the context it was created with.
        if (dialog == null) {
            dialog = createDialog(activity, text);//给了 用户 更多权限 自己得创建
            if (listeners != null) {
                for (DialogListener<T> listener : listeners) {
                    listener.onDialogCreated(dialog, activity, text);
                }
            }
        }

        // A dialog that is already showing keeps its old message and cancel settings. The new text
        // and cancelable value apply only when it is not showing.
        if (!isDialogShowing()) {
            ((MessageDialog) dialog).setMessage(text);

            dialog.setCanceledOnTouchOutside(cancelable);

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Touch-outside cancelling is off when cancelable is false, so a cancel here
                    // comes from another route such as the back key. It finishes the whole
                    // activity.
                    if (!cancelable) {//如果点击外面不让消失 Dialog
                        activity.finish();
                    }
                }
            });

            // Checked again just before show, because showing a dialog on a finishing activity's
            // window can fail.
            if (!activity.isFinishing()) {
                dialog.show();
                onShown();

                if (listeners != null) {
                    for (DialogListener<T> listener : listeners) {
                        listener.onDialogShown();
                    }
                }
            }
        }
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void onReleased() {
    }

    public void onDismissed() {
    }

    public void onShown() {
    }

    @Override
    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

}
