/*
 * Shows an ElrevanBaseView adapter through one Matrix that supports pinch zoom from 1x to 4x,
 * dragging, and double-tap zoom steps. onTouchEvent passes every event to the scale detector and
 * ScrollHelper, and to the GestureDetector only when an adapter is set. Each listener changes the
 * matrix, calls centerImage or clampToEdges to keep the content in view, then calls invalidate.
 * onDraw applies the matrix before the adapter draws. Animated zooms are ZoomAnimation runnables
 * that repost themselves every 5 ms; the animating flag makes further double taps do nothing while
 * a double-tap zoom runs.
 */
package oms.mmc.fortunetelling.independent.elrevan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import elrevan.ElrevanBaseView;

public class MingPanView extends View{

    /**
     * Scratch buffer reused by getScale, so reading the scale allocates nothing.
     */
    public final float[] matrixValues = new float[9];
    public ScaleGestureDetector scaleDetector = null;
    public ScrollHelper scrollHelper = null;
    public GestureDetector gestureDetector;
    public float touchSlop;
    public HappenScaleListener happenListener;

    /**
     * The single transform for the content. Its scale and translation are the whole zoom and pan
     * state.
     */
    public final Matrix matrix = new Matrix();

    /**
     * Written by onScroll for each drag and read by clampToEdges; an axis is false when the
     * content is smaller than the view along it.
     */
    public boolean allowHorizontal;
    public boolean allowVertical;

    public ElrevanBaseView adapter;
    /**
     * Set when a double tap posts a ZoomAnimation and cleared when that animation finishes.
     */
    public boolean animating;
    public boolean gesturesEnabled;
    public boolean zoomLocked;

    public MingPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDetectors(context);
    }

    /**
     * Reads only the X scale; every scale call in this class passes equal X and Y factors, so this
     * stands for both.
     */
    public final float getScale() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    // 缩放后把内容移回可见区域，比 View 小时居中
    public final void centerImage(){
        // Per axis: content at least as large as the view gets any gap on its leading or trailing
        // edge removed. Smaller content is shifted so its centre sits at the view centre. For
        // example, with a view 1000 wide and content 800 wide whose right edge is 850, deltaX =
        // 500 - 850 + 400 = 50, which moves the content centre from 450 to 500.
        RectF displayRect = getMatrixRectF();

        float deltaX = 0, deltaY = 0;

        int viewWidth = getWidth();

        if (displayRect.width() >= viewWidth){
            if (displayRect.left > 0){
                deltaX = -displayRect.left;
            }

            if (displayRect.right < viewWidth){
                deltaX = viewWidth - displayRect.right;
            }
        }

        int viewHeight = getHeight();

        if (displayRect.height() >= viewHeight){
            if (displayRect.top > 0){
                deltaY = -displayRect.top;
            }

            if (displayRect.bottom < viewHeight){
                deltaY = viewHeight - displayRect.bottom;
            }
        }

        if (displayRect.width() < viewWidth){
            deltaX = viewWidth * 0.5f - displayRect.right + 0.5f * displayRect.width();
        }

        if (displayRect.height() < viewHeight){
            deltaY = viewHeight * 0.5f - displayRect.bottom + 0.5f * displayRect.height();
        }

        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Maps the view bounds through the matrix, so content is taken to fill the view exactly at
     * scale 1.
     */
    private RectF getMatrixRectF(){
        RectF rect = new RectF();
        rect.set(0, 0, getWidth(), getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    // 拖动后不让边缘离开 View
    public final void clampToEdges(){
        // Only axes allowed by the last drag are corrected. The bottom and right checks come after
        // the top and left checks, so they override them if both apply.
        RectF rect = getMatrixRectF();
        float deltaX = 0, deltaY = 0;

        float width = getWidth();
        float height = getHeight();

        if (rect.top > 0 && allowVertical){
            deltaY = -rect.top;
        }

        if (rect.bottom < height && allowVertical) {
            deltaY = height - rect.bottom;
        }

        if (rect.left > 0 && allowHorizontal) {
            deltaX = -rect.left;
        }

        if (rect.right < width && allowHorizontal) {
            deltaX = width - rect.right;
        }

        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Each frame multiplies the scale by 1.07 or 0.93 about the focus point until the target is
     * passed. A final factor of target divided by current scale then lands on the target exactly.
     * For example, going from 1 to 2 takes 11 steps (1.07 to the 11th is about 2.105), then a
     * factor of about 0.95.
     */
    public class ZoomAnimation implements Runnable{
        public float targetScale;
        public float focusX;
        public float focusY;
        public float stepFactor;

        public ZoomAnimation(float targetScale, float focusX, float focusY){
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;

            // The direction is fixed here. If the current scale already equals the target, one
            // 0.93 step runs and the final correction brings it back.
            if (getScale() < targetScale){
                this.stepFactor = 1.07f;
            }else{
                this.stepFactor = 0.93f;
            }
        }

        @Override
        public void run() {
            matrix.postScale(stepFactor, stepFactor, focusX, focusY);
            centerImage();
            invalidate();


            final float scale = getScale();

            if ((stepFactor > 1f && scale < targetScale) ||
                    (stepFactor < 1f && targetScale < scale)){
                postDelayed(this, 5);
            }else{
                float extraFactor = targetScale / scale;
                matrix.postScale(extraFactor, extraFactor, focusX, focusY);
                centerImage();
                invalidate();
                animating = false;
            }
        }
    }

    /**
     * Above 1x, posts an animation back to 1x about the view's top-left corner and returns false;
     * otherwise returns true. It does not set animating.
     */
    public boolean tryResetZoom(){
        if (getScale() > 1f){
            postDelayed(new ZoomAnimation(1f, 0f, 0f), 1);
            return false;
        }

        return true;
    }

    /**
     * 返回键：已是原大小时放行；放大着时先缩回，这次返回不退出。
     */
    public boolean isBackAllowed() {
        return tryResetZoom();
    }

    public final void initDetectors(Context context){
        Handler h = new Handler(Looper.getMainLooper());

        // The gesture detector runs on a main-looper handler, and touchSlop is read from the
        // scaled ViewConfiguration values.
        scaleDetector = new ScaleGestureDetector(context, scaleGestureListener);
        scrollHelper = new ScrollHelper(context, scrollListener);
        gestureDetector = new GestureDetector(context, gestureListener, h);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // Taps reach the adapter only near base scale (below 1.2), so tapping zoomed-in
            // content does nothing.
            if (getScale() < 1.2){
                adapter.onTouchUp(e);
            }
            return true;
        };

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            if (!gesturesEnabled) {
                return false;
            }

            if(animating) {
                return true;
            }

            float x = e.getX();
            float y = e.getY();
            float scale = getScale();


            // Below 2x the view is split into a 4x4 grid, and the tapped cell picks the zoom
            // focus. The middle four cells focus on the centre. Index 3 becomes 4, which puts the
            // focus on the far edge. For example, in an 800-wide view a tap at x 700 falls in
            // column 3, becomes 4, and gives focus x 800, so the right edge stays fixed while
            // zooming to 2x.
            if (scale < 2f){
                int blockWidth = getWidth() / 4;
                int blockHeight = getHeight() / 4;

                int x_index = (int) (x / blockWidth);
                int y_index = (int) (y / blockHeight);

                if ((x_index == 1 && y_index == 1) || (x_index == 1 && y_index == 2)
                        || (x_index == 2 && y_index == 1) || (x_index == 2 && y_index == 2)) {
                    y_index = 2;
                    x_index = 2;
                } else if(x_index == 1 && !zoomLocked){
                    x_index--;
                } else if (y_index == 1) {
                    y_index--;
                }

                if (x_index >= 3) {
                    x_index++;
                }

                if (y_index >= 3) {
                    y_index++;
                }

                float targetScale = 2f;
                float targetX = x_index * blockWidth;
                float targetY = y_index * blockHeight;

                postDelayed(new ZoomAnimation(targetScale, targetX, targetY), 1);

                animating = true;
            }else if(getScale() >= 2f && getScale() < 4f && !zoomLocked) {

                int blockWidth = getWidth() / 2;
                int blockHeight = getHeight() / 2;

                int x_index = (int)(x / blockWidth);
                int y_index = (int)(y / blockHeight);

                if (x_index >= 1) {
                    x_index++;
                }

                if (y_index >= 1) {
                    y_index++;
                }

                float targetScale = 4f;
                float targetX = x_index * blockWidth;
                float targetY = y_index * blockHeight;

                postDelayed(new ZoomAnimation(targetScale, targetX, targetY), 1);

                animating = true;
            } else {
                // Every other case, including 4x or a locked zoom at 2x or more, animates back to
                // 1x about the tap point.
                float targetScale = 1f;
                float targetX = x;
                float targetY = y;
                postDelayed(new ZoomAnimation(targetScale, targetX, targetY), 1);
                animating = true;
            }

            return true;
        };

        @Override
        public boolean onDown(MotionEvent evt){
            // adapter is not null here because the gesture detector only receives events when an
            // adapter is set. The listener is told on every down event.
            adapter.onTouchDown(evt);
            if(evt.getAction() == MotionEvent.ACTION_DOWN && happenListener != null) {
                happenListener.onScaleHappened();
            }
            return true;
        }
    };

    public ScaleGestureDetector.OnScaleGestureListener scaleGestureListener
            = new ScaleGestureDetector.SimpleOnScaleGestureListener(){

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = getScale();
            float scaleFactor = detector.getScaleFactor();

            // Zooming in is allowed only below 4x and zooming out only above 1x. The factor is
            // clamped so the result stays within 1 to 4. For example, scale 3.8 with factor 1.1
            // would give 4.18, so the factor becomes 4/3.8, about 1.053.
            if ((scaleFactor > 1f && scale < 4f) ||
                    (scaleFactor < 1f && scale > 1f)){

                if (scaleFactor * scale < 1){
                    scaleFactor = 1f / scale;
                }

                if (scaleFactor * scale > 4){
                    scaleFactor = 4f / scale;
                }
                matrix.postScale(scaleFactor, scaleFactor,
                        detector.getFocusX(), detector.getFocusY());

                centerImage();
                invalidate();

            }

            return true;
        }
    };

    public ScrollHelper.ScrollListener scrollListener
            = new ScrollHelper.ScrollListenerAdapter(){

        @Override
        public boolean onScroll(ScrollHelper helper) {
            // Distances are truncated to whole pixels before translating.
            float deltaX = (int)helper.getDistanceX();
            float deltaY = (int)helper.getDistanceY();

            RectF rect = getMatrixRectF();
            // Both axes are re-enabled on each drag. An axis where the content is smaller than the
            // view then gets no movement and is skipped by clampToEdges.
            allowHorizontal = allowVertical = true;

            if (rect.width() < getWidth()){
                allowHorizontal = false;
                deltaX = 0;
            }

            if (rect.height() < getHeight()){
                allowVertical = false;
                deltaY = 0;
            }

            matrix.postTranslate(deltaX, deltaY);
            clampToEdges();
            invalidate();

            return true;
        }
    };

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Applying the matrix first lets the adapter draw in its own unscaled coordinates.
        canvas.concat(this.matrix);

        if (adapter != null) {
            adapter.onDraw(canvas);
        }
    }

    public ElrevanBaseView getMingAdapter() {
        return this.adapter;
    }

    public void setMingAdapter(ElrevanBaseView adapter) {
        this.adapter = adapter;
    }

    public void setOnHappenScaleListener(HappenScaleListener happenListener) {
        this.happenListener = happenListener;
    }

    public void setGestureFlags(boolean isGesturesEnabled, boolean isZoomLocked) {
        gesturesEnabled = isGesturesEnabled;
        zoomLocked = isZoomLocked;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(adapter != null) {
            // The value from getCellHeight(widthMeasureSpec) becomes the measured width and
            // getCellWidth(heightMeasureSpec) the height. A -1 from either one falls back to the
            // default measurement.
            int w = adapter.getCellHeight(widthMeasureSpec);
            int h = adapter.getCellWidth(heightMeasureSpec);
            // -1 表示交给父类测量
            if (w != -1 && h != -1) {
                setMeasuredDimension(w, h);
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tap and double-tap handlers call the adapter directly, so the gesture detector is fed
        // only when one is set. Returning true keeps the rest of the touch stream coming to this
        // view.
        if (adapter != null) {
            gestureDetector.onTouchEvent(event);
        }

        scaleDetector.onTouchEvent(event);
        scrollHelper.onTouchEvent(event);


        return true;
    }

    /**
     * Called from onDown for each ACTION_DOWN when a listener is registered.
     */
    public static interface HappenScaleListener{
        void onScaleHappened();
    }
}
