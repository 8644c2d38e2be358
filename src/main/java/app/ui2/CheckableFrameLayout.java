/*
 * A FrameLayout that keeps a checked flag and reports it as the platform's state_checked drawable
 * state, so state-list drawables on the layout can react to it. setChecked and toggle refresh the
 * drawable state only when the flag actually changes.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableFrameLayout extends FrameLayout implements Checkable {
    public static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
    public boolean checked;

    public CheckableFrameLayout(Context context) {
        super(context);
    }

    /**
     * Returns the first child view, or null when the layout has no children.
     */
    public View getTagView() {
        return getChildAt(0);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // 加1，用于 onCreateDrawableState 中多一个 checked state
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked()) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Returning early skips a needless refreshDrawableState when the value is unchanged.
        if (this.checked == checked) {
            return;
        }

        this.checked = checked;
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
