/*
 * Sets up and plays a burst of flower images as child views of parent. The setters add particle
 * initializers or frame listeners, or store an acceleration; emitOnce then creates the flowers at
 * the emitter's centre. Each flower gets its own ImageView and ValueAnimator. The initializers set
 * its starting values once, and on every frame the frame listeners update the particle before its
 * position, rotation, scale and alpha are applied.
 */
package com.alsania.view.combo.flower;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.flower.anim.FlowerFrameListener;
import app.flower.anim.IntervalAnimator;
import flower.FlowerParticleInitializer;
import flower.PolarVelocityInitializer;
import flower.RandomRangeInitializer;
import flower.RandomScaleInitializer;

/**
 * A burst of flowers drawn over parent: each flower starts at the centre of the emitter view,
 * moves with the speed, angle and acceleration set here, turns at its rotation speed, and lives
 * timeToLive ms; the fade-out lowers its alpha over the last ms of that time.
 */
public class FlowerParticle2 {
    private final ViewGroup parent;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    /** Which of FlowerResources.flowers the drawable is. */
    private final int index;
    private final List<FlowerParticleInitializer> initializers = new ArrayList<>();
    private final List<FlowerFrameListener> frameListeners = new ArrayList<>();
    private final Random random = new Random();
    private float accelerationX;
    private float accelerationY;

    public FlowerParticle2(ViewGroup parent, int maxParticles, Drawable drawable, long timeToLive, int index) {
        this.parent = parent;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
        this.index = index;
    }

    /**
     * Setters that add to initializers or frameListeners append rather than replace, so calling
     * one twice adds two entries, run in the order added.
     */
    public void setScaleRange(float min, float max) {
        initializers.add(new RandomScaleInitializer(min, max));
    }

    /** Speeds in px per ms; angles in degrees, 0 pointing right and 90 down. */
    public void setSpeedAndAngleRange(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        initializers.add(new PolarVelocityInitializer(minSpeed, maxSpeed, minAngle, maxAngle));
    }

    /** Acceleration in px per ms², along angle (degrees). */
    public void setAcceleration(float acceleration, int angle) {
        // Splits the magnitude into x and y parts, with y growing downward. Angle 90 with 0.001
        // gives accelerationX of about 0 and accelerationY of 0.001 px per ms².
        double radian = Math.toRadians(angle);
        accelerationX = (float) (acceleration * Math.cos(radian));
        accelerationY = (float) (acceleration * Math.sin(radian));
    }

    /** Rotation speeds in degrees per second. */
    public void setRotationSpeedRange(float min, float max) {
        initializers.add(new RandomRangeInitializer(min, max));
    }

    public void setFadeOut(long millis, Interpolator interpolator) {
        // The fade window runs from timeToLive - millis to timeToLive. With a life of 2000 ms and
        // millis 500, alpha goes from 255 to 0 between 1500 and 2000 ms.
        frameListeners.add(new IntervalAnimator(255, 0, timeToLive - millis, timeToLive,
                interpolator == null ? new LinearInterpolator() : interpolator));
    }

    /** Emits count flowers (at most maxParticles) from the centre of emitter at once. */
    public void emitOnce(View emitter, int count) {
        int[] parentLocation = new int[2];
        int[] emitterLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        emitter.getLocationInWindow(emitterLocation);
        // Subtracting window locations gives the emitter's centre in parent's coordinates. A
        // parent at (0, 100) and an 80 by 60 emitter at (40, 300) give (80, 230).
        float centerX = emitterLocation[0] - parentLocation[0] + emitter.getWidth() / 2f;
        float centerY = emitterLocation[1] - parentLocation[1] + emitter.getHeight() / 2f;
        // The cap applies per call only; flowers from earlier calls still in flight are not
        // counted.
        int n = Math.min(count, maxParticles);
        for (int i = 0; i < n; i++) {
            emit(centerX, centerY);
        }
    }

    private void emit(final float centerX, final float centerY) {
        final FlowerParticle particle = new FlowerParticle();
        for (FlowerParticleInitializer initializer : initializers) {
            initializer.initialize(particle, random);
        }
        final ImageView view = new ImageView(parent.getContext());
        // A new, mutated copy keeps each flower's drawable state apart from the others. A drawable
        // with no constant state is shared by every flower.
        view.setImageDrawable(drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable().mutate() : drawable);
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();
        parent.addView(view, new ViewGroup.LayoutParams(width, height));
        final float startRotation = particle.rotation;
        // The value runs linearly from 0 to timeToLive over timeToLive ms, so t is the elapsed
        // time in ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            long t = (long) (float) (Float) a.getAnimatedValue();
            for (FlowerFrameListener listener : frameListeners) {
                listener.update(particle, t);
            }
            // This is constant-acceleration motion: with velocityX 0.2 px per ms, accelerationX
            // 0.001 and t 1000, x is the centre plus the offset plus 200 plus 500. Acceleration is
            // read on each frame, so a later setAcceleration also bends flowers already flying.
            float x = centerX + particle.offsetX + particle.velocityX * t + accelerationX * t * t / 2f;
            float y = centerY + particle.offsetY + particle.velocityY * t + accelerationY * t * t / 2f;
            view.setTranslationX(x - width / 2f);
            view.setTranslationY(y - height / 2f);
            // With rangeValue 90 and t 500, the flower has turned 45 degrees from its start.
            view.setRotation(startRotation + particle.rangeValue * t / 1000f);
            view.setScaleX(particle.scale);
            view.setScaleY(particle.scale);
            view.setImageAlpha(particle.value);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view at the end keeps finished flowers from piling up in parent.
                parent.removeView(view);
            }
        });
        animator.start();
    }
}
