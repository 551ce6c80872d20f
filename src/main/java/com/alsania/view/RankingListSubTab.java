/*
 * Builds one equal-width text tab per ViewPager page and slides an indicator under them as the
 * pager scrolls. setUpPager needs a pager that already has an adapter. It creates the tabs,
 * measures each title's pixel width, registers the page listener and, after layout, sizes the
 * indicator to one tab width. The page listener then moves the indicator by tabWidth per page and
 * hands it the current and next titles with their text positions relative to the indicator. Each
 * setUpPager call appends another set of tabs and text widths and adds another page listener.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drameren.ui.R;

import app.common.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜，子tab，控制切换榜单类型
 *
 */
public class RankingListSubTab extends RelativeLayout {

    private RankingListCategoryTabIndicator indicator;
    int currentPosition = 0;
    int tabWidth = 0;
    private List<String> titles;
    ViewPager viewPager;
    private LinearLayout tabContainer;
    /**
     * Pixel width of each title at 14dp, in page order; used to centre each title inside its tab.
     */
    private ArrayList<Integer> textWidths = new ArrayList<Integer>();

    public RankingListSubTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListSubTab(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.anchor_selector_tab, this);
        pageListener = new RankingListSubTabPageListener();
        indicator = (RankingListCategoryTabIndicator) findViewById(R.id.v_foreground);
        tabContainer = (LinearLayout) findViewById(R.id.ll_tab_container);
    }

    RankingListSubTabPageListener pageListener;

    /**
     * 设置ViewPager
     *
     * @param viewPager
     */
    public void setUpPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The adapter supplies both the tab count and the titles, so it has to be set before this
        // call.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        titles = new ArrayList<String>();
        Paint paint = new Paint();
        // Uses the same 14dp size as the tab TextViews, so measureText returns each title's drawn
        // width in pixels.
        paint.setTextSize(DensityUtils.dp2px(14.0F));

        final int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            titles.add(viewPager.getAdapter().getPageTitle(i).toString());
            textWidths.add((int) (paint.measureText(titles.get(i)) / 1));
            TextView view = new TextView(getContext());
            view.setText(viewPager.getAdapter().getPageTitle(i).toString());
            view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            view.setTextColor(Color.WHITE);
            // The tag holds the page index so the click handler knows which page to scroll to.
            view.setTag(i);
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int flag = (Integer) v.getTag();
                    currentPosition = flag;
                    // Scrolls with animation; the indicator follows through onPageScrolled rather
                    // than being moved here.
                    RankingListSubTab.this.viewPager.setCurrentItem(flag, true);
                }
            });

            tabContainer.addView(view);
        }

        viewPager.addOnPageChangeListener(pageListener);
        // The container's measured width is only known after layout, so the sizing waits for a
        // posted run; until then tabWidth is 0.
        tabContainer.post(new Runnable() {

            @Override
            public void run() {

                float w = tabContainer.getMeasuredWidth() * 1.0f;
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) indicator.getLayoutParams();
                //hint 基准宽度
                tabWidth = (int) (w / count);
                layoutParams.width = tabWidth;
                indicator.setLayoutParams(layoutParams);
                // Centres the first title in the first tab with no next title: with tabWidth 360
                // and a title 56px wide the offset is (360 - 56) / 2 = 152.
                indicator.updateTabs(titles.get(0), "", (tabWidth - textWidths.get(0)) / 2, 0);
            }
        });
    }

    class RankingListSubTabPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Left edge of the indicator in pixels: tabWidth 360, position 0 and positionOffset
            // 0.5 give 180.
            float offset = tabWidth * (position + positionOffset);
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) indicator.getLayoutParams();
            layoutParams.leftMargin = (int) offset;
            indicator.setLayoutParams(layoutParams);

            String currentTab = titles.get(position);
            // Left of the centred title in the container minus the indicator offset, so the value
            // is relative to the indicator: (1080 / 3 - 56) / 2 + 0 = 152, minus 180 gives -28.
            int tabCurrentLeft = (tabContainer.getWidth() / titles.size() - textWidths.get(position)) / 2+position*tabWidth;
            int currentLeft = (int) (tabCurrentLeft - offset);
            String nextTab = "";
            int tabNextLeft = 0;
            int nextLeft = 0;
            // The last page has no next tab, so an empty title and zero positions are passed;
            // otherwise a next title 84px wide gives (360 - 84) / 2 + 360 = 498, minus 180 = 318.
            if (position < titles.size() - 1) {
                nextTab = titles.get(position + 1);
                tabNextLeft = (tabContainer.getWidth() / titles.size() - textWidths.get(position + 1)) / 2+(position+1)*tabWidth;
                nextLeft = (int) (tabNextLeft - offset);
            }
            indicator.updateTabs(currentTab, nextTab, currentLeft, nextLeft);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

}
