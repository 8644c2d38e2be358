/*
 * Inflates the bar's children from a layout resource at construction and looks them up by id on
 * every getter call, so the getters follow whatever layout setLayout last inflated.
 */
package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import oms.mmc.R;

/**
 * Title bar: a back button on the left, the title, an action button on the right.
 */
public class MMCTopBarView extends FrameLayout {

    public MMCTopBarView(Context context) {
        this(context, null);
    }

    public MMCTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayout(R.layout.oms_mmc_top_bar);
    }

    /**
     * Re-inflates the bar from another layout that holds the same three ids.
     */
    public void setLayout(int layoutRes) {
        // Clearing first stops the old children from staying next to the new ones, where
        // findViewById could still find an old view with the same id.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
    }

    /**
     * Returns null when the current layout has no view with this id.
     */
    public TextView getTopTextView() {
        return findViewById(R.id.oms_mmc_top_title);
    }

    public Button getLeftButton() {
        return findViewById(R.id.oms_mmc_top_left);
    }

    public Button getRightButton() {
        return findViewById(R.id.oms_mmc_top_right);
    }
}
