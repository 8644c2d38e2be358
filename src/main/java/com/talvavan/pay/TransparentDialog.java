/*
 * Builds a title-less dialog with a transparent window background, full alpha, centred gravity and
 * wrap-content height.
 */
package com.talvavan.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class TransparentDialog extends Dialog {
    public Context context;

    public WindowManager.LayoutParams layoutParams;

    public TransparentDialog(Context context) {
        super(context);
        initWindow(context);
    }

    public final void initWindow(Context context) {
        // Window features must be requested before any content is set, so this runs first in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.pay_transparent_bg);

        this.context = context;
        Window mWindow = getWindow();
        layoutParams = mWindow.getAttributes();
        layoutParams.alpha = 1.0f;
        mWindow.setAttributes(layoutParams);
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
        }
    }
}
