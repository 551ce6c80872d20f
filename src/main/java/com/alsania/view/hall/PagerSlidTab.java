/*
 * Every path ends in showSelected: a tab tap goes through selectTab, a pager page change comes
 * through the listener, and a colour blend comes through updateTextColor. showSelected writes the
 * two shared fields, selected and textColor, restyles all tabs, scrolls the chosen one towards the
 * centre and invalidates. onDraw then reads those fields to paint the underline. setViewPager must
 * run first, since selectTab does nothing while pager is null or the index lies outside the built
 * tabs.
 */
package com.alsania.view.hall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.BoardTagPerson;

import java.util.ArrayList;

/**
 * The hall's tab strip: one tab per tag, bound to the pager (a tap turns the pager, turning the
 * pager selects the tab, which is scrolled into view and underlined). Over the hall's header
 * image the text is light; updateTextColor blends it towards light (toLight true) or dark
 * (toLight false) by percent, 0 to 1.
 */
public class PagerSlidTab extends HorizontalScrollView {

    private static final int LIGHT = Color.WHITE;
    private static final int DARK = Color.parseColor("#333333");

    private final LinearLayout tabsLayout;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int selected;
    /**
     * Tabs stay dark until updateTextColor is called.
     */
    private int textColor = DARK;

    public PagerSlidTab(Context context) {
        this(context, null);
    }

    public PagerSlidTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport lets the tab row stretch to at least the strip's width when the tabs are
        // few.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the underline is drawn there, so drawing must
        // be turned on.
        setWillNotDraw(false);
        tabsLayout = new LinearLayout(context);
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The strip holds only this one child, and every tab goes inside it.
        addView(tabsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager, ArrayList<BoardTagPerson> tags) {
        pager = viewPager;
        tabsLayout.removeAllViews();
        // 12dp turned into pixels; at density 3 that is 36 px on each side of a tab's text.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                // The loop index is copied into a final local so that the click lambda can capture
                // it.
                final int index = i;
                TextView tab = new TextView(getContext());
                tab.setText(tags.get(i).getTag_name());
                tab.setGravity(Gravity.CENTER);
                tab.setPadding(padding, 0, padding, 0);
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tab.setOnClickListener(v -> selectTab(index));
                tabsLayout.addView(tab, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelected(position);
            }
        });
        // onPageSelected fires only on later page changes, so the pager's current page is styled
        // here once.
        showSelected(viewPager.getCurrentItem());
    }

    public void bindViewPager(ViewPager viewPager, ArrayList<BoardTagPerson> tags) {
        setViewPager(viewPager, tags);
    }

    public void bindPager(ViewPager viewPager, ArrayList<BoardTagPerson> tags) {
        setViewPager(viewPager, tags);
    }

    /** Selects tab index and turns the pager to it. */
    public void selectTab(int index) {
        if (pager != null && index >= 0 && index < tabsLayout.getChildCount()) {
            pager.setCurrentItem(index);
            // Also restyled directly, because the pager fires no page change when it already shows
            // index.
            showSelected(index);
        }
    }

    public void updateTextColor(boolean toLight, float percent) {
        // Out-of-range input is clamped, so 1.4 acts as 1 and -0.2 as 0.
        float p = Math.max(0f, Math.min(1f, percent));
        int from = toLight ? DARK : LIGHT;
        int to = toLight ? LIGHT : DARK;
        // Each channel moves linearly from one end to the other; with toLight true and p 0.5 a
        // channel goes from 51 to 51 + 204 × 0.5 = 153, giving #999999.
        textColor = Color.rgb(
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * p),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * p),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * p));
        showSelected(selected);
    }

    public void updateTextColor(boolean toLight, Float percent) {
        // A null percent is treated as 1, which gives the full target colour.
        updateTextColor(toLight, percent == null ? 1f : percent.floatValue());
    }

    private void showSelected(int position) {
        selected = position;
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabsLayout.getChildAt(i);
            tab.setTextColor(textColor);
            // The selected tab is fully opaque and bold, and the others are drawn at 70% alpha.
            tab.setAlpha(i == position ? 1f : 0.7f);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
        View tab = tabsLayout.getChildAt(position);
        if (tab != null) {
            // Centres the tab in the strip, never scrolling below 0; a tab at left 500 and width
            // 100 in a 400-wide strip scrolls to 500 − 150 = 350.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt gives null when selected is out of range, for example when there are no tabs,
        // and then no underline is drawn.
        View tab = tabsLayout.getChildAt(selected);
        if (tab == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float width = 16 * density;
        float cx = tab.getLeft() + tab.getWidth() / 2f;
        indicatorPaint.setColor(textColor);
        // The underline is 16dp wide and 3dp tall at the bottom edge, centred under the tab; at
        // density 2 it is 32 × 6 px.
        canvas.drawRect(cx - width / 2, getHeight() - 3 * density, cx + width / 2, getHeight(), indicatorPaint);
    }
}
