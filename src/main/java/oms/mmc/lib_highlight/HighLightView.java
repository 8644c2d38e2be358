/*
 * Builds a full-window dimming overlay with a see-through hole over an anchor view and an optional
 * tip view beside it. The builder setters only store settings; show() reads them once to place the
 * tip view as a child, then attaches the overlay to the window's decor view. onDraw recomputes the
 * anchor's rectangle on every pass, fills the mask and clears the hole. onTouchEvent decides
 * whether touches are consumed and detaches the overlay through remove(). Set the anchor and tip
 * view before show(), after the anchor has been laid out, or the hole is empty.
 */
package oms.mmc.lib_highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import highlight.HighLightListener;

/**
 * One-time guide overlay: dims the screen except a hole around the anchor view, shows a tip view
 * above or below it (offsets in dip), and goes away on a tap.
 */
public class HighLightView extends FrameLayout {
    public enum LOCATIONTYPE { TOP, BOTTOM }

    public enum MASK_TYPE { ROUNDRECT, CIRCLE }

    private final Activity activity;
    /**
     * maskPaint fills the whole view; holePaint then erases the anchor area from that fill.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View anchor;
    private View tipView;
    /**
     * When true the overlay swallows every touch and closes on finger-up; when false it closes on
     * finger-down and lets that touch go through.
     */
    private boolean intercept = true;
    private LOCATIONTYPE locationType = LOCATIONTYPE.BOTTOM;
    private MASK_TYPE maskType = MASK_TYPE.ROUNDRECT;
    /**
     * Offsets are kept in dip and turned into pixels only in show().
     */
    private int offsetX;
    private int offsetY;
    private HighLightListener listener;

    public HighLightView(Activity activity) {
        super(activity);
        this.activity = activity;
        // Needed because a FrameLayout skips onDraw by default, and the mask is painted there.
        setWillNotDraw(false);
        // A software layer gives the view its own bitmap, so the CLEAR mode erases only the mask
        // and leaves the hole transparent over the content underneath.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        maskPaint.setColor(0xB0000000);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Rounds to the nearest dip by adding 0.5 before truncating; e.g. 27 px at density 2 gives
     * 13.5 + 0.5, so 14.
     */
    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private int dip2px(int dip) {
        // Example: 10 dip at density 2.75 is 27.5 px, rounded to 28.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }

    public HighLightView anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public HighLightView intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    public HighLightView tipView(View tipView) {
        this.tipView = tipView;
        return this;
    }

    public HighLightView locationType(LOCATIONTYPE type) {
        this.locationType = type;
        return this;
    }

    public HighLightView maskType(MASK_TYPE type) {
        this.maskType = type;
        return this;
    }

    public HighLightView offsetX(int dip) {
        this.offsetX = dip;
        return this;
    }

    public HighLightView offsetY(int dip) {
        this.offsetY = dip;
        return this;
    }

    public HighLightView listener(HighLightListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // A second call while already attached does nothing, so the tip view is not added twice.
        if (getParent() != null) {
            return;
        }
        RectF hole = anchorRect();
        if (tipView != null) {
            // The tip view is measured before it is attached so its height is known when placing
            // it above the anchor.
            tipView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) hole.left + dip2px(offsetX);
            // Example for TOP with hole.top 400 px, tip height 120 px and offsetY 10 dip at
            // density 2: topMargin is 400 - 120 + 20 = 300. For BOTTOM the tip starts at
            // hole.bottom instead.
            lp.topMargin = (locationType == LOCATIONTYPE.TOP
                    ? (int) hole.top - tipView.getMeasuredHeight() : (int) hole.bottom) + dip2px(offsetY);
            addView(tipView, lp);
        }
        // MATCH_PARENT sizes the overlay to the decor view, which the full-size mask in onDraw
        // relies on.
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onShow(this);
        }
    }

    public void remove() {
        ViewGroup parent = (ViewGroup) getParent();
        // When not attached there is nothing to remove, so onDismiss fires once per actual
        // removal.
        if (parent == null) {
            return;
        }
        parent.removeView(this);
        if (listener != null) {
            listener.onDismiss(this);
        }
    }

    private RectF anchorRect() {
        int[] self = new int[2];
        int[] loc = new int[2];
        // The anchor's screen position minus the decor view's gives coordinates in the overlay's
        // own space, since the overlay fills the decor view.
        activity.getWindow().getDecorView().getLocationOnScreen(self);
        if (anchor == null) {
            // Without an anchor the hole is an empty rectangle at the origin, so the mask covers
            // everything.
            return new RectF();
        }
        anchor.getLocationOnScreen(loc);
        float left = loc[0] - self[0];
        float top = loc[1] - self[1];
        return new RectF(left, top, left + anchor.getWidth(), top + anchor.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        // Recomputed on every draw, so the hole follows the anchor whenever the overlay is redrawn
        // after the anchor moves.
        RectF hole = anchorRect();
        if (maskType == MASK_TYPE.CIRCLE) {
            // The radius is half the longer side: a 200 x 80 px anchor gets a radius of 100,
            // covering its width fully and spilling past its height.
            canvas.drawCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2, holePaint);
        } else {
            canvas.drawRoundRect(hole, dip2px(6), dip2px(6), holePaint);
        }
        // Children, including the tip view, are drawn after onDraw, so they sit on top of the
        // mask.
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The value returned for ACTION_DOWN decides whether the rest of the gesture arrives: with
        // intercept true the UP comes later and closes the overlay; with false no UP follows, so
        // the DOWN itself closes it and the touch falls through to the views below.
        if (event.getAction() == MotionEvent.ACTION_UP
                || (!intercept && event.getAction() == MotionEvent.ACTION_DOWN)) {
            remove();
        }
        return intercept;
    }
}
