/*
 * A ScrollView that calls one optional listener after each change of scroll offset. The offsets
 * are not passed on, so listeners must read the scroll position themselves.
 */
package oms.mmc.fortunetelling.independent.ziwei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 每日运程的滚动区：每次滚动位置变化时通知一次监听者。
 */
public class ElreVanScrollView extends ScrollView {

    public OnScrollStateChangedListener listener;

    public ElreVanScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStateChanged(OnScrollStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the view has already scrolled when the listener is called.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollStateChanged();
        }
    }

    public interface OnScrollStateChangedListener {
        void onScrollStateChanged();
    }
}
