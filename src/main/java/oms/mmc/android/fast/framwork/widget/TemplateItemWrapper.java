/*
 * Only the code constructor exists, so the view must be built in code; inflating it from XML needs
 * a (Context, AttributeSet) constructor.
 */
package oms.mmc.android.fast.framwork.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame that holds the content view of one list row.
 */
public class TemplateItemWrapper extends FrameLayout {

    public TemplateItemWrapper(Context context) {
        super(context);
    }
}
