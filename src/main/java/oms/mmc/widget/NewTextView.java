/*
 * A TextView that owns one NewController bound to itself from construction, so callers set or
 * clear its badge through getNewController.
 */
package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text row that can carry a "new" badge at its end.
 */
public class NewTextView extends TextView {

    public final NewController newController = new NewController(this);

    public NewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewController getNewController() {
        return newController;
    }
}
