/*
 * Draws a translucent black dome: the upper half of an ellipse as wide as the view and twice its
 * height. Its apex touches the top edge and its ends reach the two bottom corners.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The arched backdrop of the free-flower bar: the view is filled below an upward arc that spans
 * its width.
 */
public class ArcView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(0x99, 0, 0, 0));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Before layout gives the view a size there is nothing to draw.
        if (w == 0 || h == 0) {
            return;
        }
        // For example, w=300 and h=100 give a 300×200 oval centred at (150,100). The sweep from
        // 180° to 360° covers its upper half.
        oval.set(0, 0, w, h * 2f);
        canvas.drawArc(oval, 180, 180, true, paint);
        canvas.drawRect(0, h, w, h, paint);
    }
}
