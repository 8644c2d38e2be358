/*
 * A SwipeRefreshLayout subclass that can be inflated from XML through its two-argument constructor
 * and keeps the parent's pull-to-refresh behaviour.
 */
package com.talvavan.pay.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshLayout extends SwipeRefreshLayout {
    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overrides canChildScrollUp() only to delegate to the superclass unchanged.
     */
    @Override
    public boolean canChildScrollUp() {
        return super.canChildScrollUp();
    }
}
