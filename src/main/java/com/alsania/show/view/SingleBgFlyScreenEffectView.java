/*
 * Shows one flying message as an orange rounded pill and slides it across a FrameLayout with a
 * ValueAnimator, reporting its lane through a FlyChannelListener. show() must run before
 * updateProgress(), because updateProgress adds the view to the layout that show() stores. The
 * update callback reports onChannelFreed once, guarded by freed. The end callback removes the view
 * and reports onChannelReleased. onCancel clears the listener first, so neither report goes out
 * after a cancel.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.alsania.domain.flying.FlyingInfo;

import app.torvenor.FlyChannelListener;
import app.torvenor.FlyingCallback;

/**
 * One flying-screen message on a single background: show() gets it ready in the flying layout,
 * updateProgress(y, channel) puts it in its lane at y and lets it cross the screen from right to
 * left. The lane is freed for the next message once the message's tail is on screen, and released
 * when the message has left the screen.
 */
public class SingleBgFlyScreenEffectView extends AppCompatTextView implements FlyingCallback {

    /** Screen widths per second. */
    private static final float SPEED = 0.25f;

    /**
     * Set by show() and used by updateProgress() to attach this view, so show() has to come first.
     */
    private FrameLayout flyingLayout;
    private FlyChannelListener listener;
    private ValueAnimator animator;
    /**
     * Latches after the first onChannelFreed, so a lane is freed only once per flight even though
     * the update callback runs on every frame.
     */
    private boolean freed;

    public SingleBgFlyScreenEffectView(Context context) {
        super(context);
        setSingleLine(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99FF6A00);
        // A 22dp radius is half the 44dp height that updateProgress gives the view, so both ends
        // come out as full half-circles.
        bg.setCornerRadius(dp(22));
        setBackground(bg);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    public void show(FrameLayout flyingLayout, FlyingInfo flyingInfo, int padding, FlyChannelListener flyChannelListener) {
        this.flyingLayout = flyingLayout;
        this.listener = flyChannelListener;
        setText(flyingInfo.text);
        // The left padding is half the right padding; for example, padding 40 gives 20 on the left
        // and 40 on the right.
        setPadding(padding / 2, 0, padding, 0);
    }

    @Override
    public void updateProgress(final int y, final int channel) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44));
        params.topMargin = y;
        params.gravity = Gravity.TOP | Gravity.START;
        flyingLayout.addView(this, params);
        // measure(0, 0) is an unspecified measure, so the measured width is the whole single line
        // of text plus padding. That width sets both the end point and the duration.
        measure(0, 0);
        // The layout reports width 0 before its first layout pass, so the display width stands in
        // for it then.
        final int layoutWidth = flyingLayout.getWidth() > 0 ? flyingLayout.getWidth() : getResources().getDisplayMetrics().widthPixels;
        final int width = getMeasuredWidth();
        // Starts the view just past the right edge, so it is not drawn at x 0 before the
        // animator's first frame.
        setTranslationX(layoutWidth);
        animator = ValueAnimator.ofFloat(layoutWidth, -width);
        // The speed stays a quarter screen width per second whatever the text length. For example,
        // layout 1080 and width 360 give 1000 * 1440 / 270 = 5333 ms.
        animator.setDuration((long) (1000f * (layoutWidth + width) / (layoutWidth * SPEED)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (Float) animation.getAnimatedValue();
                setTranslationX(x);
                // The tail has entered once the right edge, x + width, is at or inside the layout.
                // With 1080 and 360 this happens at x 720, and the lane is freed then.
                if (!freed && x + width <= layoutWidth) {
                    freed = true;
                    if (listener != null) {
                        listener.onChannelFreed(channel);
                    }
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view may already be detached, for example by onCancel, so removal only
                // happens while it still has a parent.
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(SingleBgFlyScreenEffectView.this);
                }
                if (listener != null) {
                    listener.onChannelReleased(channel);
                }
            }
        });
        animator.start();
    }

    @Override
    public void onCancel() {
        // Cleared before cancel, because cancel also runs onAnimationEnd, and with no listener
        // that callback skips onChannelReleased.
        listener = null;
        if (animator != null) {
            animator.cancel();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
