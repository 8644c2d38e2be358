/*
 * Routes the dialog's hide to dismissLoading, so callers that use hide close it the same way as
 * dismissLoading.
 */
package loading;

import android.app.Activity;

import dialog.LoadingDialog;

/**
 * Loading spinner of the reading screens; {@link #hide()} dismisses it and may be called any
 * number of times.
 */
public class ZiweiLoader extends LoadingDialog {

    public ZiweiLoader(Activity activity) {
        super(activity);
    }

    @Override
    public void hide() {
        dismissLoading();
    }
}
