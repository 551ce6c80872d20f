/*
 * Builds one AnimatorSet for each show: a fly-in from the container's width to 0, then a fly-out
 * from 0 to minus that width that starts after the display delay. The set's end listener is the
 * only exit path; it removes the view and tells the listener. Ending or cancelling the set through
 * getAnimator() also runs that listener. attach must come before show, and setOffset sets the fly
 * and display durations for the next show.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.common.GlobalMsgEffectManager;

/**
 * One global (all-rooms) message line of GlobalMsgEffectManager: shown in its container, it flies
 * in from the right (the move taking the fly duration), stays for the display duration, flies out
 * to the left, then leaves the container and tells its OnFlyEndListener. Ending its animator ends
 * the flight at once.
 */
public class GlobalMsgFlyTextView extends AppCompatTextView {

    public interface OnFlyEndListener {
        void onFlyEnd(GlobalMsgFlyTextView view);
    }

    private FrameLayout container;
    private OnFlyEndListener flyEndListener;
    private int flyMillis = 500;
    private int displayMillis = 5000;
    private AnimatorSet animator;

    public GlobalMsgFlyTextView(Context context) {
        super(context);
        setSingleLine(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    public void attach(FrameLayout container, OnFlyEndListener listener) {
        this.container = container;
        this.flyEndListener = listener;
    }

    public void setOffset(int flyMillis, int displayMillis) {
        this.flyMillis = flyMillis;
        this.displayMillis = displayMillis;
    }

    /**
     * Null until the first show; each show replaces it.
     */
    public Animator getAnimator() {
        return animator;
    }

    public void show(GlobalMsgEffectManager.GlobalMsgItem item) {
        setText(item.text);
        container.setVisibility(View.VISIBLE);
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
        // A container that is not laid out has width 0, so the screen width is used instead as the
        // travel distance.
        int width = container.getWidth() > 0 ? container.getWidth() : getResources().getDisplayMetrics().widthPixels;
        setTranslationX(width);
        ObjectAnimator flyIn = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, width, 0);
        flyIn.setDuration(flyMillis);
        ObjectAnimator flyOut = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0, -width);
        flyOut.setDuration(flyMillis);
        // The delay holds the line at 0. With the defaults the whole flight takes 500 + 5000 + 500
        // = 6000 ms.
        flyOut.setStartDelay(displayMillis);
        animator = new AnimatorSet();
        animator.playSequentially(flyIn, flyOut);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Both steps run whether the set finished or was cancelled, because cancel also
                // calls onAnimationEnd.
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(GlobalMsgFlyTextView.this);
                }
                if (flyEndListener != null) {
                    flyEndListener.onFlyEnd(GlobalMsgFlyTextView.this);
                }
            }
        });
        animator.start();
    }
}
