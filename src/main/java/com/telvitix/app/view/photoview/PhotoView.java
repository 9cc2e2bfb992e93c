/*
 * Shows an image through a matrix built in two parts: baseMatrix fits the drawable into the padded
 * view, and zoomMatrix holds the pinch, double-tap and drag changes layered on top of it. Every
 * change to zoomMatrix ends in applyMatrix, which combines the two, shifts zoomMatrix so the
 * mapped picture is centred or covers the view, and hands the result to ImageView. The scale field
 * tracks the factor held in zoomMatrix, so each postScale uses the ratio of target to scale. A new
 * drawable, resource or view size drops the zoom and rebuilds the fit.
 */
package com.telvitix.app.view.photoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放图片控件
 *
 * The picture is fitted to the view (centred, whole picture visible) and can then be zoomed
 * between 1x and 3x by pinching or double tapping, and dragged while zoomed. A single tap is a
 * click. While zoomed in the parent (e.g. a ViewPager) does not take the drag.
 */
public class PhotoView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    /**
     * Fit of the drawable into the padded view; only resetMatrix rebuilds it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after baseMatrix; its scale factor moves together with the scale
     * field.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Scratch product of baseMatrix then zoomMatrix, rebuilt on every applyMatrix call.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF drawRect = new RectF();

    /**
     * Zoom relative to the fitted picture, kept within 1..3 by every path that sets it.
     */
    private float scale = MIN_SCALE;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The image matrix only takes effect in MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps current scale times this step's factor, e.g. scale 2.8 with factor 1.2
                // gives 3.36, clamped to 3.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                // Scales by the ratio to the target about the fingers' focus; at a limit the ratio
                // is 1, so pinching further changes nothing.
                zoomMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                scale = target;
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector follow the rest of the gesture, so
                // scrolls and taps fire.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Pans only while zoomed; at 1x the picture fits, and applyMatrix would centre
                // away any shift.
                if (scale > MIN_SCALE) {
                    // The distances are old minus new position, so they are negated to move the
                    // picture with the finger.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setScale(scale > MIN_SCALE ? MIN_SCALE : MID_SCALE, true);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Only confirmed single taps count, so the first tap of a double tap never clicks.
                return performClick();
            }
        });
    }

    /**
     * Zooms to scale (clamped to 1..3) about the view centre, animated or at once.
     */
    public void setScale(float scale, boolean animate) {
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        if (animate && getWidth() > 0) {
            // Each frame's value goes to zoomTo, which rescales relative to the scale the previous
            // frame left.
            ValueAnimator animator = ValueAnimator.ofFloat(this.scale, target);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    zoomTo((Float) animation.getAnimatedValue());
                }
            });
            animator.start();
        } else {
            zoomTo(target);
        }
    }

    /**
     * Same ratio update as pinching but about the view centre; e.g. going from 2 to 3 posts a
     * factor of 1.5.
     */
    private void zoomTo(float target) {
        zoomMatrix.postScale(target / scale, target / scale, getWidth() / 2f, getHeight() / 2f);
        scale = target;
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed the parent is asked not to intercept, so drags pan the picture; at 1x
            // the parent may take them.
            getParent().requestDisallowInterceptTouchEvent(scale > MIN_SCALE);
        }
        // Always consumes the stream, so later moves and the up event still reach the detectors.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set android:src before this class's fields exist.
        if (zoomMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    /**
     * Fits the drawable to the view and drops any zoom.
     */
    private void resetMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        zoomMatrix.reset();
        scale = MIN_SCALE;
        baseMatrix.reset();
        // Without a drawable, a laid-out view or a positive intrinsic size, baseMatrix stays
        // identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio: e.g. 400x200 into 300x300 scales by 0.75 to 300x150,
            // with 75 px left above and below.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the zoomed picture covering the view where it is large enough, centred where not.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            drawRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(drawRect);
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            // The correction goes into zoomMatrix, so it carries into later gestures.
            zoomMatrix.postTranslate(
                    boundShift(drawRect.left, drawRect.right, viewWidth),
                    boundShift(drawRect.top, drawRect.bottom, viewHeight));
        }
        // Rebuilt after the correction so the drawn matrix includes it.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * Shift along one axis: a picture no longer than the view is centred, e.g. start 10, end 110,
     * size 300 gives 100 - 10 = 90; a longer one moves only to close a gap, e.g. start 20 gives
     * -20, end 250 with size 300 gives 50.
     */
    private static float boundShift(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
