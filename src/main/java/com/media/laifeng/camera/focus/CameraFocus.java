/*
 * Shows a focus marker that shrinks around a chosen point. showAt stores the point as the centre
 * and starts a 300 ms animation of the scale from 1 down to scaleRatio. On each frame the view is
 * laid out directly as a box of 72 dp times that scale, centred on the point. The animator is
 * built on the first call and reused after that.
 */
package com.media.laifeng.camera.focus;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.util2.ScreenUtils;

/**
 * 主播端 相机对焦效果
 */
public class CameraFocus extends AppCompatImageView {

    private ValueAnimator animator;

    private float scaleRatio = 0.666f;

    private float targetX, targetY;

    private int focusWidth = ScreenUtils.dipToPx(72);
    private int focusHeight = ScreenUtils.dipToPx(72);

    public CameraFocus(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraFocus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void applyFocusScale(float scale) {
        int width = (int) (focusWidth * scale);
        int height = (int) (focusHeight * scale);

        // The half size is found by integer division, so an odd size rounds down. For example, a
        // width of 47 puts the left edge 23 px left of targetX.
        int left = (int) (targetX - width / 2);
        int top = (int) (targetY - height / 2);

        int right = left + width;
        int bottom = top + height;

        layout(left, top, right, bottom);
    }

    public void showAt(float x, float y) {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(1, scaleRatio);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (float) animation.getAnimatedValue();
                    applyFocusScale(scale);
                }
            });
        } else {
            if (animator.isRunning()) {
                // The run in progress is ended before the new point is stored, so any final frame
                // it draws still uses the old point.
                animator.end();
            }
        }
        targetX = x;
        targetY = y;
        animator.start();
    }
}
