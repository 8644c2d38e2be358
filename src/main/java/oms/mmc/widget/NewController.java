/*
 * Sets only the right-hand compound drawable of the wrapped TextView; resource 0 means no
 * drawable, and the other three sides are always cleared.
 */
package oms.mmc.widget;

import android.widget.TextView;

/**
 * Shows (drawable id) or clears (0) the badge at the end of its text view.
 */
public class NewController {

    public final TextView textView;

    public NewController(TextView textView) {
        this.textView = textView;
    }

    public void setNewDrawable(int drawableRes) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
    }
}
