package com.alsania.ui.juvenile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** One digit of the youth-mode password: a ring while empty, a solid dot once typed. */
public class JuvenilePasswordDotView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean filled;

    public JuvenilePasswordDotView(Context context) {
        this(context, null);
    }

    public JuvenilePasswordDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#ff003f"));
        float density = getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * density);
        setMinimumWidth((int) (16 * density));
        setMinimumHeight((int) (16 * density));
    }

    public void showFilled() {
        filled = true;
        invalidate();
    }

    public void showEmpty() {
        filled = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.max(radius, 0), paint);
    }
}
