package com.alsania.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring that fills clockwise from the top as its progress runs from 0 to 100, animated by
 * startProgress over a given time; the animation can be paused, resumed, cancelled (the
 * listener's onAnimationCancel then onAnimationEnd run) and reset to empty.
 */
public class CircleProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private float progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF5A8C"));
    }

    /** Animates the progress from 'from' to 'to' (0 to 100) over duration ms. */
    public void startProgress(int from, int to, int duration, Animator.AnimatorListener listener) {
        cancelProgress();
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(Math.max(0, duration));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (Float) a.getAnimatedValue();
            invalidate();
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public void pauseProgress() {
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
    }

    public void resumeProgress() {
        if (animator != null && animator.isPaused()) {
            animator.resume();
        }
    }

    public void cancelProgress() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /** Empties the ring; a running animation goes on from there. */
    public void resetProgress() {
        progress = 0;
        if (animator != null) {
            animator.setCurrentPlayTime(0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = trackPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, progressPaint);
    }
}
