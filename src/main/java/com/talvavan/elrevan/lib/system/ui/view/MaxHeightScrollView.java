/*
 * A ScrollView whose height never exceeds a styled maximum and that keeps its parent from taking
 * over touch gestures.
 */
package com.talvavan.elrevan.lib.system.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class MaxHeightScrollView extends ScrollView {

    public int maxHeight;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        // Falls back to 200 px when the attribute is absent.
        maxHeight = a.getDimensionPixelSize(R.styleable.MaxHeightScrollView_home_mhsv_max_height, 200);
        a.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Requested on every intercept pass so an enclosing scrolling parent leaves drags to this
        // view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Discards the parent's height spec, so the view wraps its content up to maxHeight
        // whatever the parent offers.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
