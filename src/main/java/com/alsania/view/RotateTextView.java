/*
 * Draws its text rotated by degrees around its centre and measures itself as a square, using its
 * measured width for both sides.
 */
package com.alsania.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.elbedex.ui.R;

public class RotateTextView extends TextView {
    private int degrees;

    /**
     * This constructor neither centres the text nor reads the attribute, so degrees starts at 0.
     */
    public RotateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RotateTextView);
        // The first styleable attribute is read as a pixel dimension and used as the rotation; if
        // it is absent, the rotation is 0.
        degrees = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore limit the rotation to this text draw, leaving the canvas unchanged for
        // any later drawing.
        canvas.save();
        canvas.rotate(degrees, getWidth() / 2.0F, getHeight() / 2.0F);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is replaced with the measured width, so the view always measures square.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    public void setDegrees(int degrees) {
        this.degrees = degrees;
    }
}
