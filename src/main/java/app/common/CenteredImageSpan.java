/*
 * Draws an image span vertically centred in its line, rather than sitting on the baseline. getSize
 * reserves the line height around the drawable's middle, and draw then translates the canvas so
 * the drawable sits midway between the line's top and bottom.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public CenteredImageSpan(Drawable d) {
        super(d);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = this.getDrawable();
        canvas.save();
        // Offset is half the spare height plus top, for example top 0, bottom 60 and a drawable 40
        // high gives 10.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, (float)transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = this.getDrawable();
        Rect rect = d.getBounds();
        if(fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            int centerY = drHeight / 2;
            // A quarter of the font height shifts the span upward: a drawable 40 high with a
            // 40-high font gives ascent -30 and descent 10.
            int fontDesc = fontHeight / 4;
            fm.ascent = -(centerY + fontDesc);
            fm.top = fm.ascent;
            fm.bottom = centerY - fontDesc;
            fm.descent = centerY - fontDesc;
        }

        // The width reported is the right edge of the drawable bounds.
        return rect.right;
    }
}
