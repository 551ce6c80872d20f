package com.alsania.view.hall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import app.banner.DurationScroller;

/**
 * The hall's poster pager: it turns to the next poster every animInterval ms while playing, each
 * turn taking aimDuration ms (through the DurationScroller set on it). c() starts playing, d()
 * plays again after a pause, e() stops; a touch holds it until the finger is lifted.
 */
public class ScrollViewPager extends ViewPager {

    private int aimDuration = 500;
    private int animInterval = 5000;
    private DurationScroller scroller;
    private boolean playing;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (playing && getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            schedule();
        }
    };

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Time of one page turn in ms. */
    public void setAimDuration(int aimDuration) {
        this.aimDuration = aimDuration;
        if (scroller != null) {
            scroller.setDuration(aimDuration);
        }
    }

    /** Time between automatic turns in ms. */
    public void setAnimInterval(int animInterval) {
        this.animInterval = animInterval;
    }

    /** Makes the pager turn its pages with scroller (ViewPager keeps its scroller in mScroller). */
    public void setViewPagerScroller(DurationScroller scroller) {
        this.scroller = scroller;
        scroller.setDuration(aimDuration);
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (ReflectiveOperationException e) {
            // The pager keeps its own scroller and default turn time.
        }
    }

    /** Starts playing. */
    public void c() {
        playing = true;
        schedule();
    }

    /** Plays again, as after the hall comes back into view. */
    public void d() {
        c();
    }

    /** Stops playing. */
    public void e() {
        playing = false;
        removeCallbacks(nextPage);
    }

    private void schedule() {
        removeCallbacks(nextPage);
        if (playing) {
            postDelayed(nextPage, animInterval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(nextPage);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
