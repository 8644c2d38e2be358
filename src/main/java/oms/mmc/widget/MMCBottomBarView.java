/*
 * A plain LinearLayout with no behaviour of its own; the one-argument constructor passes null
 * attributes so code and XML inflation share one path.
 */
package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Bottom bar container; screens add their own buttons.
 */
public class MMCBottomBarView extends LinearLayout {

    public MMCBottomBarView(Context context) {
        this(context, null);
    }

    public MMCBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
