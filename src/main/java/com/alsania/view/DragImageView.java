/*
 * Holds one matrix that is the whole drawing transform. setImageBitmap fits the bitmap into the
 * screen size, or into the view's own size when none was set, centres it and records the fit as
 * baseScale. Zoom is measured against that fit, so pinch and double tap keep the picture between 1
 * and 4 times its fitted size around the touch point. Every zoom and drag ends in keepInside,
 * which recentres the picture on each axis where it fits and pulls its edges back where it
 * overflows. The screen size must be set before setImageBitmap, because the fit is computed only
 * there.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The full-screen picture viewer: the picture is fitted into the screen size given
 * (setScreen_W/H); it can be pinched between 1x and 4x, dragged while enlarged, double-tapped
 * between 1x and 2x, and a single tap closes the viewer's activity. A long press reaches the
 * long-click listener only when setCanLongClick(true).
 */
public class DragImageView extends ImageView {

    /**
     * Upper zoom limit relative to the fitted picture, not to the bitmap's own pixels.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private Activity mActivity;
    private int screenW;
    private int screenH;
    /**
     * Starts true, so long presses reach the long-click listener until setCanLongClick(false) is
     * called.
     */
    private boolean canLongClick = true;
    /**
     * Fit scale set by setImageBitmap; currentScale divides by it.
     */
    private float baseScale = 1f;
    private int bitmapW;
    private int bitmapH;

    public DragImageView(Context context) {
        this(context, null);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mActivity != null) {
                    mActivity.finish();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 margin lets a matrix that float arithmetic left a hair above 1x still
                // count as fitted, so a double tap on it zooms in.
                float target = currentScale() > 1.01f ? 1f : 2f;
                zoomBy(target / currentScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags are always applied. keepInside then undoes the part along any axis where
                // the picture fits, so a fitted picture does not drift.
                matrix.postTranslate(-dx, -dy);
                keepInside();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (canLongClick) {
                    performLongClick();
                }
            }
        });
    }

    public void setmActivity(Activity activity) {
        mActivity = activity;
    }

    public void setScreen_W(int width) {
        screenW = width;
    }

    public void setScreen_H(int height) {
        screenH = height;
    }

    public void setCanLongClick(boolean canLongClick) {
        this.canLongClick = canLongClick;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (bitmap == null) {
            return;
        }
        bitmapW = bitmap.getWidth();
        bitmapH = bitmap.getHeight();
        // Example: a screen of 1080 x 1920 and a bitmap of 2000 x 1000 give baseScale = min(0.54,
        // 1.92) = 0.54. That is a 1080 x 540 picture, moved down by (1920 - 540) / 2 = 690.
        int w = screenW > 0 ? screenW : getWidth();
        int h = screenH > 0 ? screenH : getHeight();
        baseScale = Math.min((float) w / bitmapW, (float) h / bitmapH);
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate((w - bitmapW * baseScale) / 2f, (h - bitmapH * baseScale) / 2f);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /** The zoom relative to the fitted picture (1 = fitted). */
    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Example: an MSCALE_X of 1.08 with a baseScale of 0.54 gives 2, the picture at twice its
        // fitted size.
        return values[Matrix.MSCALE_X] / baseScale;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(MAX_SCALE, currentScale() * factor));
        // The step is target over current, so the matrix ends exactly at the clamped scale.
        float applied = target / currentScale();
        matrix.postScale(applied, applied, focusX, focusY);
        keepInside();
    }

    /** Centres the picture where it is smaller than the view, and keeps its edges at the view's. */
    private void keepInside() {
        RectF rect = new RectF(0, 0, bitmapW, bitmapH);
        matrix.mapRect(rect);
        float w = screenW > 0 ? screenW : getWidth();
        float h = screenH > 0 ? screenH : getHeight();
        float dx = 0;
        float dy = 0;
        // Example: with w = 1080 and a picture 2160 wide, a left edge at 100 leaves a gap, so dx =
        // -100. A right edge at 1000 instead gives dx = 80.
        if (rect.width() <= w) {
            dx = (w - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < w) {
            dx = w - rect.right;
        }
        if (rect.height() <= h) {
            dy = (h - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < h) {
            dy = h - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
