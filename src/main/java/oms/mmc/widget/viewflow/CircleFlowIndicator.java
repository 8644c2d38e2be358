/*
 * Draws one drawable per adapter page of the attached ViewFlow in a single row; ViewFlow calls
 * onSwitched with the shown position, which picks the active drawable. Dot size comes from the
 * inactive drawable, and each dot advances by twice its width.
 */
package oms.mmc.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewFlow, one per page; the shown page's dot uses the active drawable.
 */
public class CircleFlowIndicator extends View {
    private ViewFlow viewFlow;
    private Drawable active;
    private Drawable inactive;
    private int position;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorDrawables(Drawable active, Drawable inactive) {
        this.active = active;
        this.inactive = inactive;
        requestLayout();
        invalidate();
    }

    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        requestLayout();
        invalidate();
    }

    public void onSwitched(View view, int position) {
        this.position = position;
        invalidate();
    }

    private int count() {
        return viewFlow == null || viewFlow.getAdapter() == null ? 0 : viewFlow.getAdapter().getCount();
    }

    private int dot() {
        // Drawables without an intrinsic size report -1, which counts as 0 here, so the row
        // measures zero wide instead of negative.
        return inactive == null ? 0 : Math.max(inactive.getIntrinsicWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = dot();
        // Each page takes two dot widths, e.g. 5 pages of 8px dots with 4px padding on each side
        // measure 5*8*2+8 = 88px.
        int width = count() * size * 2 + getPaddingLeft() + getPaddingRight();
        int height = (inactive == null ? 0 : Math.max(inactive.getIntrinsicHeight(), 0)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = dot();
        // Starts half a dot in: with size 8 and no padding the dots sit at x 4, 20, 36, each an
        // 8x8 square, the active one included.
        int left = getPaddingLeft() + size / 2;
        for (int i = 0; i < count(); i++) {
            Drawable d = i == position ? active : inactive;
            if (d != null) {
                d.setBounds(left, getPaddingTop(), left + size, getPaddingTop() + size);
                d.draw(canvas);
            }
            left += size * 2;
        }
    }
}
