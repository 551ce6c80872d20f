package com.alsania.show.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drameren.ui.R;

/**
 * The PK bar of a two-room PK: this room's side (red, left) and the other room's (blue, right) share
 * the width by their money, with each sum written on its side, and the PK clock above. A room that
 * the server names in a flash makes its side blink until the flash stops.
 */
public class PkProgressBarView extends FrameLayout {

    private final View leftBar;
    private final View rightBar;
    private final TextView leftMoney;
    private final TextView rightMoney;
    private final TextView timeText;
    private ObjectAnimator flash;

    public PkProgressBarView(Context context) {
        this(context, null);
    }

    public PkProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bars = new LinearLayout(context);
        bars.setOrientation(LinearLayout.HORIZONTAL);
        leftBar = new View(context);
        leftBar.setBackgroundColor(Color.parseColor("#e91f0c"));
        rightBar = new View(context);
        rightBar.setBackgroundColor(Color.parseColor("#0090ff"));
        bars.addView(leftBar, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        bars.addView(rightBar, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        int barHeight = dp(18);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM);
        addView(bars, barParams);
        leftMoney = label(context);
        rightMoney = label(context);
        addView(leftMoney, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.BOTTOM | Gravity.START));
        addView(rightMoney, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.BOTTOM | Gravity.END));
        timeText = label(context);
        LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        timeParams.bottomMargin = barHeight;
        addView(timeText, timeParams);
        reset();
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private static TextView label(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setPadding(8, 0, 8, 0);
        return text;
    }

    /** A new PK round: 0 plain, 1 with streaks. */
    public void startPk(int mode) {
        setVisibility(VISIBLE);
        setMoney(0, 0);
    }

    public void setMoney(long self, long other) {
        leftMoney.setText(String.valueOf(self));
        rightMoney.setText(String.valueOf(other));
        float left = self + other == 0 ? 1 : Math.max(self, 0);
        float right = self + other == 0 ? 1 : Math.max(other, 0);
        // Each side keeps a sliver so a side with nothing still shows.
        float min = (left + right) * 0.08f;
        ((LinearLayout.LayoutParams) leftBar.getLayoutParams()).weight = Math.max(left, min);
        ((LinearLayout.LayoutParams) rightBar.getLayoutParams()).weight = Math.max(right, min);
        leftBar.requestLayout();
    }

    public void setCountdownTime(String text) {
        timeText.setText(text);
    }

    public void setElapsedTime(String text) {
        timeText.setText(text);
    }

    /** Blinks the side of the room in a flash moment: this room's (self) or the other room's. */
    public void startFlash(boolean self) {
        stopFlash();
        flash = ObjectAnimator.ofFloat(self ? leftBar : rightBar, "alpha", 1f, 0.4f);
        flash.setDuration(400);
        flash.setRepeatCount(ValueAnimator.INFINITE);
        flash.setRepeatMode(ValueAnimator.REVERSE);
        flash.start();
    }

    public void stopFlash() {
        if (flash != null) {
            flash.cancel();
            flash = null;
        }
        leftBar.setAlpha(1f);
        rightBar.setAlpha(1f);
    }

    /** The fight is over: the clock tells it. */
    public void finishPk() {
        stopFlash();
        timeText.setText(R.string.room_pk_finished);
    }

    /** The show (punishment) time after the fight. */
    public void startShowTime() {
        timeText.setText(R.string.room_pk_show_time);
    }

    /** Entering a PK already in its show time. */
    public void enterShowTime() {
        setVisibility(VISIBLE);
        startShowTime();
    }

    public void reset() {
        stopFlash();
        setMoney(0, 0);
        timeText.setText("");
    }
}
