/*
 * Subclasses call initDialog before setting content, because requestWindowFeature fails once
 * content has been added.
 */
package base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * A dialog without title on a transparent window; the content draws its own card.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public void initDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getWindow may return null, so it is checked before the background is set.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
