// Stand-in for MagicIndicator (LinePagerIndicator): a rounded line under the selected tab that slides with the
// pager. Mode 0 spans the tab, 1 its text (here also the tab), 2 a fixed line width; yOffset lifts it from the
// bottom.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private List<Rect> tabBounds = new ArrayList<>();
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float yOffset;
    private float roundRadius;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    /**
     * Only the first colour is used in this stub, whereas MagicIndicator's LinePagerIndicator
     * blends between the given colours as the pager scrolls from tab to tab.
     */
    public void setColors(Integer... colors) {
        if (colors.length > 0) {
            paint.setColor(colors[0]);
        }
    }

    @Override
    public void onPositionDataProvide(List<Rect> tabBounds) {
        this.tabBounds = tabBounds;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        if (position < 0 || position >= tabBounds.size()) {
            return;
        }
        Rect current = tabBounds.get(position);
        Rect next = tabBounds.get(Math.min(position + 1, tabBounds.size() - 1));
        float left = lineLeft(current) + (lineLeft(next) - lineLeft(current)) * positionOffset;
        float right = lineRight(current) + (lineRight(next) - lineRight(current)) * positionOffset;
        float bottom = getHeight() - yOffset;
        line.set(left, bottom - lineHeight, right, bottom);
        invalidate();
    }

    private float lineLeft(Rect tab) {
        return mode == MODE_EXACTLY ? tab.centerX() - lineWidth / 2 : tab.left;
    }

    private float lineRight(Rect tab) {
        return mode == MODE_EXACTLY ? tab.centerX() + lineWidth / 2 : tab.right;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
