/*
 * Pages a ViewPager forward on a timer. startAutoScroll sets the flag and queues the nextPage
 * runnable, and each run advances at most one page before queuing the next. A touch pauses
 * advancing and restarts the countdown on release. Detaching drops the queued run, and attaching
 * queues it again.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The poster pager: a ViewPager that, once startAutoScroll is called, turns to the next page
 * every AUTO_SCROLL_INTERVAL ms while it is shown and not being touched.
 */
public class MyViewPager extends ViewPager {

    /**
     * Adds nothing to ViewPager's listener; it only gives that type a name inside this class.
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public static final long AUTO_SCROLL_INTERVAL = 3000;

    private boolean autoScroll;
    private boolean touching;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (autoScroll && !touching && adapter != null && adapter.getCount() > 1) {
                // Wraps past the last page: with 4 pages, item 3 gives (3 + 1) % 4 = 0, the first
                // page.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // Runs even when the turn was skipped for a touch or a single page, so the loop keeps
            // going.
            scheduleNext();
        }
    };

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moves to item, with a smooth scroll when smoothScroll is not 0. */
    public void setCurrentItem(int item, int smoothScroll) {
        setCurrentItem(item, smoothScroll != 0);
    }

    public void startAutoScroll() {
        autoScroll = true;
        scheduleNext();
    }

    private void scheduleNext() {
        // Drops any queued run first, so at most one is pending and each call restarts the full
        // interval.
        removeCallbacks(nextPage);
        if (autoScroll) {
            postDelayed(nextPage, AUTO_SCROLL_INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // DOWN and MOVE count as touching and only UP or CANCEL ends it, so the next page comes a
        // full interval after the finger lifts.
        touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        if (!touching) {
            scheduleNext();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
