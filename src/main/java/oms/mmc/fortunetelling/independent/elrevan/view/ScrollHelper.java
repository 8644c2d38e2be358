/*
 * Follows one finger's drag through touch events and calls the listener with the step since the
 * last reported point. During the callback the listener reads that step through
 * getDistanceX/getDistanceY.
 */
package oms.mmc.fortunetelling.independent.elrevan.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 单指拖动：手指移出 touch slop 后，每次移动报一次与上一点的距离（右、下为正）。
 * 多指（缩放）时不报，抬起或取消后重新计算。
 */
public class ScrollHelper {

    public final ScrollListener listener;
    public final float touchSlop;

    public float lastX;
    public float lastY;
    public float distanceX;
    public float distanceY;
    public boolean scrolling;
    /**
     * Once a second pointer sets it, it stays true until the next ACTION_DOWN, so nothing more is
     * reported for the rest of that gesture.
     */
    public boolean multiTouch;

    public ScrollHelper(Context context, ScrollListener listener) {
        this.listener = listener;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                scrolling = false;
                multiTouch = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch) {
                    break;
                }
                // Until scrolling starts, lastX/lastY stay at the down point, so the distance is
                // the total travel and the first report includes the slop. Example: with slop 8
                // and down at x 0, a move to 6 is ignored and a move to 10 reports 10.
                distanceX = event.getX() - lastX;
                distanceY = event.getY() - lastY;
                if (!scrolling && Math.hypot(distanceX, distanceY) < touchSlop) {
                    break;
                }
                scrolling = true;
                // The last point advances only when a step is reported, which keeps later
                // distances incremental.
                lastX = event.getX();
                lastY = event.getY();
                // The listener's result becomes this method's return value, which lets it consume
                // the event.
                return listener.onScroll(this);
            default:
                break;
        }
        return false;
    }

    public float getDistanceX() {
        return distanceX;
    }

    public float getDistanceY() {
        return distanceY;
    }

    public interface ScrollListener {
        boolean onScroll(ScrollHelper helper);
    }

    /**
     * A base to override; by default every scroll is left unconsumed.
     */
    public static class ScrollListenerAdapter implements ScrollListener {
        @Override
        public boolean onScroll(ScrollHelper helper) {
            return false;
        }
    }
}
