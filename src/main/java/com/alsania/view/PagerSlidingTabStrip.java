/*
 * Keeps a row of TextView tabs in step with a ViewPager. setViewPager registers a page listener
 * and builds the tabs through updateTabs. Page scrolls store the position and fraction that onDraw
 * uses to slide the indicator between two tabs. Page selection goes through setCurrentPosition,
 * which restyles every tab and scrolls the chosen one to the middle. Styling setters store their
 * value and then restyle, rebuild or redraw at once, so they work before or after the pager is
 * set.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tabs over a ViewPager, one per page with the adapter's page title. A tap turns the pager; the
 * indicator under the selected tab follows the pager as it scrolls, and page events are handed
 * on to the listener set with setOnPageChangeListener. Sizes are in px. The strips the screens
 * name (contribution, anchor rank, phone register, gift pack) are this one under their names.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds only the tab TextViews, in page order; setCurrentPosition and onDraw cast and index
     * its children by page position.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    /**
     * The page under the indicator and how far (0 to 1) the pager has scrolled toward the next
     * page; onDraw reads both.
     */
    private int currentPosition;
    private float currentOffset;
    private int indicatorColor = Color.parseColor("#AF41CF");
    private int indicatorHeight;
    /**
     * When above 0, the indicator is this many px wide, centred under its tab; otherwise it spans
     * the whole tab.
     */
    private int indicatorWidth;
    /**
     * A fixed width in px for each tab; above 0 it wins over shouldExpand.
     */
    private int tabWidth;
    private boolean shouldExpand;
    private int textColor = Color.parseColor("#666666");
    private float textSize;
    /**
     * Used only when both sp sizes are above 0; otherwise every tab gets textSize in px.
     */
    private float selectedTextSizeSp;
    private float unselectedTextSizeSp;
    private int dividerStyle;
    /**
     * Anything but 0 lets page events move the indicator and selection; events reach the delegate
     * either way.
     */
    private int attachState = 1;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the strip's width, which expanded tabs need in order to share
        // it.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the indicator and dividers are drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // Converts 2 dp and 14 sp to px, since every size here is kept in px.
        indicatorHeight = (int) (2 * density);
        textSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        dividerPaint.setColor(Color.parseColor("#1A000000"));
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Stores the scroll progress without scrolling the strip, so the indicator slides
                // smoothly between tabs.
                if (attachState != 0) {
                    currentPosition = position;
                    currentOffset = positionOffset;
                    invalidate();
                }
                if (delegate != null) {
                    delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (attachState != 0) {
                    setCurrentPosition(position);
                }
                if (delegate != null) {
                    delegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) {
                    delegate.onPageScrollStateChanged(state);
                }
            }
        });
        updateTabs();
    }

    /** As setViewPager, with each tab screenWidth / the number of pages wide. */
    public void setViewPager(ViewPager viewPager, Context context, int screenWidth) {
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 0) {
            // Integer division: 1080 px over 4 pages gives 270 px each; with no pages or no
            // adapter the width stays as it was.
            tabWidth = screenWidth / count;
        }
        setViewPager(viewPager);
    }

    /** 1 while the screen is shown, 0 once it is destroyed: the strip then ignores the pager. */
    public void setAttachState(int state, Context context) {
        attachState = state;
    }

    /** Builds the tabs again from the pager's titles. */
    public void updateTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            // Each listener keeps its own copy of the index, so a tap turns the pager to that
            // tab's page.
            tab.setOnClickListener(v -> pager.setCurrentItem(index));
            // Width order: a fixed tabWidth, else an equal weighted share when shouldExpand, else
            // the title's own width.
            LinearLayout.LayoutParams params = tabWidth > 0
                    ? new LinearLayout.LayoutParams(tabWidth, LayoutParams.MATCH_PARENT)
                    : shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tabsContainer.addView(tab, params);
        }
        // Styles the new tabs and scrolls to the pager's page; with no pager it selects 0.
        setCurrentPosition(pager == null ? 0 : pager.getCurrentItem());
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        // A jump resets the slide, so the indicator sits wholly under the chosen tab.
        currentOffset = 0;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setTextColor(selected ? indicatorColor : textColor);
            if (selectedTextSizeSp > 0 && unselectedTextSizeSp > 0) {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedTextSizeSp : unselectedTextSizeSp);
            } else {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab in the strip without scrolling past the start: a strip of 1080 px
            // and a tab with left 900 and width 200 give 900 - 440 = 460.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        // Restyling through setCurrentPosition also resets the offset and scrolls to the current
        // tab.
        setCurrentPosition(currentPosition);
    }

    public void setIndicatorWidth(int width) {
        indicatorWidth = width;
        invalidate();
    }

    public void setCustomIndicatorWidth(int width) {
        setIndicatorWidth(width);
    }

    public void setTabWidth(int width) {
        tabWidth = width;
        updateTabs();
    }

    public void setShouldExpand(boolean expand) {
        shouldExpand = expand;
        updateTabs();
    }

    /** Text size in px. */
    public void setTextSize(int size) {
        textSize = size;
        setCurrentPosition(currentPosition);
    }

    public void setTextColor(int color) {
        textColor = color;
        setCurrentPosition(currentPosition);
    }

    /** Text size in sp of the selected tab. */
    public void setTabSelectTextSize(int sizeSp) {
        selectedTextSizeSp = sizeSp;
        setCurrentPosition(currentPosition);
    }

    /** Text size in sp of the other tabs. */
    public void setTabUnSelectTextSize(int sizeSp) {
        unselectedTextSizeSp = sizeSp;
        setCurrentPosition(currentPosition);
    }

    /** 1 draws a thin divider between the tabs, 0 none. */
    public void setDividerStyle(int style) {
        dividerStyle = style;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && currentOffset > 0) {
            // Slides both edges toward the next tab: tab 0 to 200, next tab 200 to 400 and offset
            // 0.25 give 50 to 250. The last tab has no next tab, so the indicator stays put.
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        if (indicatorWidth > 0) {
            float center = (left + right) / 2;
            // A 40 px indicator on that 50 to 250 span becomes 130 to 170.
            left = center - indicatorWidth / 2f;
            right = center + indicatorWidth / 2f;
        }
        indicatorPaint.setColor(indicatorColor);
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        if (dividerStyle == 1) {
            // Each divider is a 1 px line at the left edge of every tab but the first, with a
            // quarter of the height left clear above and below.
            float inset = getHeight() / 4f;
            for (int i = 1; i < tabsContainer.getChildCount(); i++) {
                float x = tabsContainer.getChildAt(i).getLeft();
                canvas.drawRect(x, inset, x + 1, getHeight() - inset, dividerPaint);
            }
        }
    }
}
