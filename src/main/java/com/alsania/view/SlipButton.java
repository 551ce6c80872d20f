/*
 * Draws a two-colour switch track with a white knob and flips its state on each completed tap.
 * Taps go through performClick, which updates the state, redraws, calls the OnChangedListener and
 * then the base click handling. setState changes the state only, and redraws only when the value
 * differs.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch. A tap flips it and tells the OnChangedListener; setState only shows a state
 * (as read from the server) and tells no one. A click listener, when set, runs after the flip.
 */
public class SlipButton extends View {

    public interface OnChangedListener {
        void onChanged(boolean checked);
    }

    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#D5D5D5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean state;
    private OnChangedListener listener;

    public SlipButton(Context context) {
        this(context, null);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setState(boolean state) {
        if (this.state != state) {
            this.state = state;
            invalidate();
        }
    }

    public boolean getState() {
        return state;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled switch returns false, so it does not take the touch stream.
            return false;
        }
        // Only ACTION_UP flips the state, and any up counts, including one released outside the
        // view after dragging off it.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // This also flips when performClick is called from code. The listener sees the new state,
        // and any OnClickListener runs after it through super.
        state = !state;
        invalidate();
        if (listener != null) {
            listener.onChanged(state);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 by 30 dp unless the parent dictates otherwise; at density 2 that is 100 by
        // 60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        paint.setColor(state ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob's centre sits one radius from the left when off and one radius from the right
        // when on. Its radius is 2 dp smaller than that, leaving a rim of track around it.
        float cx = state ? w - r : r;
        canvas.drawCircle(cx, r, r - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
