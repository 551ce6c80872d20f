/*
 * Drives its motion with the view's own ViewPropertyAnimator. show adds the view to the container
 * at the right edge and animates it to 0, and the end listener then posts exit after the stay.
 * exit animates the view to the left and removes it. attach must be called before show, and
 * setDurations only affects a show that starts later. With the defaults one message lasts 500 +
 * 3000 + 500 = 4000 ms.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One small global (all-rooms) message line: shown in its container, it slides in from the right
 * (the move taking the first duration), stays for the second, then slides out to the left, leaves
 * the container and tells its OnExitListener.
 */
public class GlobalMsgFlySmallTextView extends AppCompatTextView {

    public interface OnExitListener {
        void onExit(GlobalMsgFlySmallTextView view);
    }

    private FrameLayout container;
    private OnExitListener exitListener;
    private int moveMillis = 500;
    private int stayMillis = 3000;

    public GlobalMsgFlySmallTextView(Context context) {
        super(context);
        setSingleLine(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    public void attach(FrameLayout container, OnExitListener listener) {
        this.container = container;
        this.exitListener = listener;
    }

    public void setDurations(int moveMillis, int stayMillis) {
        this.moveMillis = moveMillis;
        this.stayMillis = stayMillis;
    }

    public void show(Spanned text) {
        setText(text);
        container.setVisibility(View.VISIBLE);
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
        // Before the container is laid out its width is 0, so the screen width is used instead to
        // start the line fully off the right edge.
        int width = container.getWidth() > 0 ? container.getWidth() : getResources().getDisplayMetrics().widthPixels;
        setTranslationX(width);
        animate().translationX(0).setDuration(moveMillis).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view's animator keeps its listener for later animations, so it is cleared
                // before exit sets its own.
                animate().setListener(null);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exit();
                    }
                }, stayMillis);
            }
        }).start();
    }

    private void exit() {
        // Moving by its own width takes the view from 0 to just past the container's left edge.
        animate().translationX(-getWidth()).setDuration(moveMillis).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                // The view is removed before the listener is told, so the listener sees it already
                // out of the container.
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(GlobalMsgFlySmallTextView.this);
                }
                if (exitListener != null) {
                    exitListener.onExit(GlobalMsgFlySmallTextView.this);
                }
            }
        }).start();
    }
}
