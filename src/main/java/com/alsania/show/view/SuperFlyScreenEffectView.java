/*
 * Builds a frame with looping bitmap frames (or a flat purple fill) behind one line of text, then
 * flies it across a container with a ValueAnimator. The constructor only builds the children.
 * start() attaches the view, measures it and runs the animation. Both stop() and the animation's
 * end go through finish(), which detaches the view and calls onFlyFinished at most once.
 * setFlyListener must be called before the flight ends for the listener to hear it.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.domain.flying.SuperFlyingInfo;

/**
 * A super flying-screen message: its text over its background frames (played as an animation),
 * crossing the container from right to left in the given time, scaled by the room's factor. It
 * removes itself when it has crossed or is stopped, and tells its FlyListener.
 */
public class SuperFlyScreenEffectView extends FrameLayout {

    public interface FlyListener {
        void onFlyFinished(SuperFlyScreenEffectView view);
    }

    /**
     * Each bitmap frame shows for 100 ms, so ten frames loop once a second.
     */
    private static final int FRAME_MILLIS = 100;

    private final ViewGroup container;
    private final int durationMs;
    private FlyListener flyListener;
    private ValueAnimator animator;
    /**
     * Guards finish(). stop() cancels the animator, whose onAnimationEnd also calls finish(), and
     * the flag makes the second call return at once.
     */
    private boolean finished;

    public SuperFlyScreenEffectView(Context context, ViewGroup container, SuperFlyingInfo info, float scale, int durationMs) {
        super(context);
        this.container = container;
        // A zero or negative duration falls back to 6000 ms.
        this.durationMs = durationMs > 0 ? durationMs : 6000;
        // A zero or negative scale counts as 1, so the text size and padding never collapse to
        // zero or turn negative.
        float factor = scale > 0 ? scale : 1f;
        ImageView background = new ImageView(context);
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        if (info.bgList != null && !info.bgList.isEmpty()) {
            AnimationDrawable frames = new AnimationDrawable();
            for (Bitmap bitmap : info.bgList) {
                frames.addFrame(new BitmapDrawable(getResources(), bitmap), FRAME_MILLIS);
            }
            // The frames loop and start playing right away, before start() has attached the view.
            frames.setOneShot(false);
            background.setImageDrawable(frames);
            frames.start();
        } else {
            background.setBackgroundColor(0xAA7B1FA2);
        }
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView text = new TextView(context);
        text.setSingleLine(true);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * factor);
        text.setGravity(Gravity.CENTER_VERTICAL);
        // 24dp scaled by the factor; for example, factor 1.5 at density 2 gives 72 px on each
        // side.
        int pad = (int) (24 * factor * getResources().getDisplayMetrics().density);
        text.setPadding(pad, 0, pad, 0);
        text.setText(info.spannableString);
        // The wrap-content text sets the frame's measured width, and the match-parent background
        // stretches to fill it.
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
    }

    public void setFlyListener(FlyListener listener) {
        this.flyListener = listener;
    }

    public void start() {
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (56 * getResources().getDisplayMetrics().density)));
        // The unspecified measure gives the full width of the text, so the end point -width
        // carries the whole view past the left edge.
        measure(0, 0);
        // Falls back to the display width while the container has not been laid out yet and
        // reports 0.
        int containerWidth = container.getWidth() > 0 ? container.getWidth() : getResources().getDisplayMetrics().widthPixels;
        animator = ValueAnimator.ofFloat(containerWidth, -getMeasuredWidth());
        // The duration is fixed whatever the width, so a longer message travels more pixels in the
        // same time and moves faster.
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        animator.start();
    }

    /** Ends the flight at once; the listener still hears that it finished. */
    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
        // If cancel already reached finish() through onAnimationEnd, this call returns at once. If
        // start() never ran, the animator is null and this call still detaches the view and
        // notifies the listener.
        finish();
    }

    private void finish() {
        if (finished) {
            return;
        }
        finished = true;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (flyListener != null) {
            flyListener.onFlyFinished(this);
        }
    }
}
