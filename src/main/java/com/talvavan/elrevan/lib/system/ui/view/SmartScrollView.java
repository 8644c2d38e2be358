/*
 * A ScrollView that tells a listener when scrolling lands on the top or bottom edge.
 * onScrollChanged sets the atTop and atBottom flags with a 300 ms throttle, then notifyScrollEdge
 * calls the listener for whichever flag is set.
 */
package com.talvavan.elrevan.lib.system.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 功能：监听滚动到顶部和底部
 */
public class SmartScrollView extends ScrollView {

    public boolean atTop = true;
    public boolean atBottom = false; // 用于标记是否滚动到底部
    /**
     * Time of the last edge hit. Landing on an edge again within 300 ms of it counts as neither
     * edge.
     */
    public long lastScrollTime = System.currentTimeMillis(); // 用于记录最后一次滚动的时间
    public ScrollEdgeListener listener;

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void notifyScrollEdge() {
        if (atTop) {
            if (listener != null) {
                listener.onTopReached();
            }
        } else if (atBottom) {
            if (listener != null) {
                listener.onBottomReached();
            }
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 检查滚动位置是否在顶部并确保每次滚动操作之间的间隔大于300ms
        if (getScrollY() == 0 && System.currentTimeMillis() - lastScrollTime >= 300) {
            lastScrollTime = System.currentTimeMillis(); // 更新最后滚动时间
            atTop = true;
            atBottom = false;
        } else if ((getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom())
                == getChildAt(0).getHeight() && System.currentTimeMillis() - lastScrollTime >= 300) {
            // Bottom means the scroll offset plus the inner height equals the first child's
            // height, so the view needs a child whenever it scrolls.
            lastScrollTime = System.currentTimeMillis(); // 更新最后滚动时间
            atBottom = true;
            atTop = false;
        } else {
            atTop = false;
            atBottom = false;
        }
        // Runs on every scroll change, so the listener fires once for each change that passes an
        // edge check.
        notifyScrollEdge();
    }

    public void setScanScrollChangedListener(ScrollEdgeListener listener) {
        this.listener = listener;
    }

    public SmartScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface ScrollEdgeListener {
        void onTopReached();

        void onBottomReached();
    }
}
