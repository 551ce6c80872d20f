/*
 * Turns touch input into changes of the inherited user matrix. Every event goes to a scale
 * detector, and goes to a gesture detector only while no pinch is running. Pinches and double taps
 * end in zoomBy, which clamps the user scale to 1x–4x around a focus point and resets the matrix
 * at 1x. Drags post a translation instead. Both paths finish in keepInView, which lays the image
 * out again and shifts it so that it is centred where it fits and edge to edge where it is larger.
 */
package com.alsania.utils.zoom;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageViewTouchBase that the fingers move: pinch to zoom (1x to 4x), drag to pan a zoomed image,
 * double tap to switch between 1x and 2x; a single tap goes to the listener.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    /**
     * Called from the gesture detector once a tap is known not to be the start of a double tap.
     */
    public interface OnImageViewTouchSingleTapListener {
        void onSingleTapConfirmed();
    }

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnImageViewTouchSingleTapListener singleTapListener;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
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
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A zoomed image (user scale above 1) goes back to 1x, and any other goes to 2x.
                // The factor passed is target over current, so at 3x it is 1/3.
                float target = getUserScale() > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE;
                zoomBy(target / getUserScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x there is no user zoom, so a drag does not pan.
                if (getUserScale() <= MIN_SCALE) {
                    return false;
                }
                userMatrix.postTranslate(-distanceX, -distanceY);
                keepInView();
                return true;
            }
        });
    }

    public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        singleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Skipping the gesture detector during a pinch keeps the two fingers from also scrolling
        // or tapping.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private void zoomBy(float factor, float x, float y) {
        float scale = getUserScale();
        // Example: at 3x a factor of 2 asks for 6x, which is clamped to 4x, so the matrix is
        // scaled by 4 / 3 around the focus.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        userMatrix.postScale(target / scale, target / scale, x, y);
        // Reaching 1x resets the matrix, which also clears any pan left over from the zoom.
        if (target == MIN_SCALE) {
            userMatrix.reset();
        }
        keepInView();
    }

    /** Pulls the image back so no gap opens at an edge that the view could fill. */
    private void keepInView() {
        // Lay out first so the bounds read below include the latest user matrix.
        layoutImage();
        RectF bounds = getImageBounds();
        if (bounds == null) {
            return;
        }
        float dx = 0;
        float dy = 0;
        // Example: a view 1080 wide and an image 800 wide at left 100 give dx = 140 - 100 = 40,
        // centring it. A wider image is moved only when one of its edges leaves a gap.
        if (bounds.width() <= getWidth()) {
            dx = (getWidth() - bounds.width()) / 2f - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.height() <= getHeight()) {
            dy = (getHeight() - bounds.height()) / 2f - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        if (dx != 0 || dy != 0) {
            userMatrix.postTranslate(dx, dy);
            layoutImage();
        }
    }
}
