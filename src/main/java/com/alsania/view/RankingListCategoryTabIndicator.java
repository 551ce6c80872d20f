package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The highlight that slides under the ranking category tabs, one tab wide. It draws, in its own
 * colours, the titles that lie under it while it slides: the current tab's at currentLeft and the
 * next tab's at nextLeft (both relative to the highlight), so the part of each title inside it
 * reads as selected.
 */
public class RankingListCategoryTabIndicator extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String currentTab = "";
    private String nextTab = "";
    private int currentLeft;
    private int nextLeft;

    public RankingListCategoryTabIndicator(Context context) {
        this(context, null);
    }

    public RankingListCategoryTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.parseColor("#AF41CF"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void updateTabs(String currentTab, String nextTab, int currentLeft, int nextLeft) {
        this.currentTab = currentTab == null ? "" : currentTab;
        this.nextTab = nextTab == null ? "" : nextTab;
        this.currentLeft = currentLeft;
        this.nextLeft = nextLeft;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.drawText(currentTab, currentLeft, baseline, textPaint);
        canvas.drawText(nextTab, nextLeft, baseline, textPaint);
        canvas.restore();
    }
}
