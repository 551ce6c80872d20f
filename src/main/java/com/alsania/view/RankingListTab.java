/*
 * Shows a horizontally scrolling strip of text tabs, one per RankingListBoard, kept in step with a
 * ViewPager and underlined by a rounded indicator. bind stores the pager and boards, registers the
 * page listener and builds the tabs. Page scroll callbacks record the current page and the swipe
 * fraction, scroll the strip and post a redraw, in which onDraw slides the indicator between tab
 * centres. Page selection and tab clicks both go through updateSelectedTab, which restyles the old
 * and new tab and keeps selectedIndex in step.
 */
package com.alsania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.common.DensityUtils;

import com.drameren.ui.R;
import com.alsania.domain.RankingListBoard;

import java.util.ArrayList;

public class RankingListTab extends HorizontalScrollView {

    private PageChangeListener pageChangeListener;
    private LinearLayout tabContainer;
    private ViewPager viewPager;

    private int currentPosition;
    private float positionOffset;

    /**
     * Horizontal padding on each side of every tab; scrollToTab also subtracts it as a gap before
     * the leftmost visible tab.
     */
    private int tabPadding = DensityUtils.dpToPx(17.F);

    private Paint indicatorPaint;
    private RectF indicatorRect;

    private ArrayList<RankingListBoard> boards;

    private int selectedIndex = 0;

    private int unselectedTextSize = 15;
    private int selectedTextSize = 15;

    private int unselectedColor = getResources().getColor(R.color.ranking_list_tab_unselected_color);
    private int selectedColor = getResources().getColor(R.color.WhiteColor);

    private int indicatorWidth = DensityUtils.dpToPx(18.F);
    private int indicatorHeight = DensityUtils.dpToPx(3.F);

    private int indicatorBottomMargin = DensityUtils.dpToPx(0.F);

    public RankingListTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Fill viewport lets the tab row stretch to the full width when the tabs are narrower than
        // the view; setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default,
        // and without it the indicator would never be drawn.
        setFillViewport(true);
        setWillNotDraw(false);
        setOverScrollMode(OVER_SCROLL_NEVER);

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        tabContainer.setLayoutParams(layoutParams);
        addView(tabContainer);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(Color.WHITE);

        indicatorRect = new RectF();

        pageChangeListener = new PageChangeListener();
    }

    /**
     * Rebuilds every tab from boards, so bind must set boards first; the tab at selectedIndex gets
     * the bold selected style and the others get the unselected one.
     */
    private void populateTabs() {
        tabContainer.removeAllViews();
        for (int i = 0; i < boards.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(boards.get(i).getCategory_name());
            tab.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            tab.setSingleLine();
            tab.setFocusable(true);
            tab.getPaint().setFakeBoldText(i == selectedIndex);
            tab.setTextColor(i == selectedIndex ? selectedColor : unselectedColor);
            tab.setTextSize(i == selectedIndex ? selectedTextSize : unselectedTextSize);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new TabClickListener(i));

            LinearLayout.LayoutParams lp_tab = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // The extra 5dp bottom margin keeps the bottom-aligned text clear of the indicator,
            // which is drawn along the view's bottom edge.
            lp_tab.bottomMargin = this.indicatorBottomMargin + DensityUtils.dpToPx(5.F);
            tabContainer.addView(tab, lp_tab);
        }

        postInvalidate();
    }

    /**
     * Scrolls so that the tab before tabPosition sits at the left edge, plus the pixel offset of a
     * swipe in progress, minus tabPadding. For example, if tab 1 starts at x=120, then tabPosition
     * 2 with offset 30 and padding 51 gives 120+30-51=99. Position 0 with offset 0 gives 0.
     */
    private void scrollToTab(int tabPosition, int positionOffset) {

        final int tabCount = tabContainer.getChildCount();

        if (tabCount == 0) {
            return;
        }

        int newScrollX = 0;

        if (tabPosition >= 1) {
            newScrollX = tabContainer.getChildAt(tabPosition - 1).getLeft() + positionOffset;
        }

        if (tabPosition > 0 || positionOffset > 0) {
            newScrollX -= tabPadding;

        }

        this.scrollTo(newScrollX, 0);

    }

    /**
     * Unstyles the tab at selectedIndex, then styles the tab at position, so both must be existing
     * children. If the two are equal, the selected style is applied last and wins.
     */
    private void updateSelectedTab(int position) {
        TextView tab = (TextView) tabContainer.getChildAt(selectedIndex);
        tab.setTextColor(unselectedColor);
        tab.setTextSize(unselectedTextSize);
        tab.getPaint().setFakeBoldText(false);
        tab = (TextView) tabContainer.getChildAt(position);
        tab.setTextColor(selectedColor);
        tab.setTextSize(selectedTextSize);
        tab.getPaint().setFakeBoldText(true);
        selectedIndex = position;
    }

    /**
     * Each call adds the page listener to the pager again, then rebuilds the tabs.
     */
    public void bind(ViewPager viewPager, ArrayList<RankingListBoard> boards) {
        this.viewPager = viewPager;
        this.boards = boards;
        viewPager.addOnPageChangeListener(pageChangeListener);
        populateTabs();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (isInEditMode()) {
            return;
        }
        if (tabContainer.getChildCount() == 0) {
            return;
        }

        View currentTabView = tabContainer.getChildAt(currentPosition);
        float lineLeft = currentTabView.getLeft();

        // While the pager is swiping toward the next tab, the indicator centre moves linearly from
        // the current tab's centre to the next tab's centre. Example: current tab left 0 and width
        // 100, next tab left 100 and width 60, offset 0.5, indicatorWidth 18. This gives 50 +
        // (15+25) - 9 = 81, so the indicator centre is at 90, halfway between the centres 50 and
        // 130.
        if (positionOffset > 0f && currentPosition < tabContainer.getChildCount() - 1) {
            View nextTab = tabContainer.getChildAt(currentPosition + 1);
            float nextTabLeft = nextTab.getLeft();
            lineLeft = (positionOffset * nextTabLeft + (1f - positionOffset) * lineLeft)
                    + (positionOffset * nextTab.getMeasuredWidth() / 2.0F
                    + (1 - positionOffset) * currentTabView.getMeasuredWidth() / 2.0F)
                    - (indicatorWidth / 2);
        } else {
            lineLeft = lineLeft + currentTabView.getMeasuredWidth() / 2 - indicatorWidth / 2;
        }

        indicatorRect.left = lineLeft;
        indicatorRect.right = lineLeft + indicatorWidth;
        // The bar rests on the view's bottom edge, raised by indicatorBottomMargin. A corner
        // radius of half its height gives it rounded ends.
        indicatorRect.top = getMeasuredHeight() - indicatorHeight - this.indicatorBottomMargin;
        indicatorRect.bottom = getMeasuredHeight() - this.indicatorBottomMargin;
        canvas.drawRoundRect(indicatorRect, indicatorHeight / 2, indicatorHeight / 2, indicatorPaint);


    }


    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            updateSelectedTab(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            if (tabContainer.getChildCount() <= 0) {
                return;
            }

            // These values are kept in fields for onDraw, which reads them on the redraw posted
            // below.
            currentPosition = position;
            RankingListTab.this.positionOffset = positionOffset;

            // Converts the swipe fraction into pixels of the current tab's width; for example,
            // 0.25 of a 200px tab scrolls 50px further.
            scrollToTab(position, (int) (positionOffset * tabContainer.getChildAt(position).getWidth()));

            RankingListTab.this.postInvalidate();
        }
    }

    private class TabClickListener implements OnClickListener {

        int position;

        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Moves the pager and restyles the tabs at once. If the page then changes,
            // onPageSelected calls updateSelectedTab again with the same position, and the same
            // tab stays selected.
            viewPager.setCurrentItem(position);
            updateSelectedTab(position);
        }
    }


}
