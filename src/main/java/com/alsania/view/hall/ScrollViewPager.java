package com.alsania.view.hall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import app.banner.DurationScroller;

/**
 * The hall's poster pager: it moves to the next page every animInterval ms, each slide taking
 * aimDuration ms. startAutoPlay() starts the turning, resumeAutoPlay() resumes it, stopAutoPlay() stops it.
 */
public class ScrollViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int aimDuration = 250;
    private int animInterval = 5000;
    private DurationScroller scroller;
    private boolean playing;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!playing || getAdapter() == null || getAdapter().getCount() <= 1) {
                return;
            }
            setCurrentItem(getCurrentItem() + 1, true);
            handler.postDelayed(this, animInterval);
        }
    };

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAimDuration(int aimDuration) {
        this.aimDuration = aimDuration;
        if (scroller != null) {
            scroller.setDuration(aimDuration);
        }
    }

    public void setAnimInterval(int animInterval) {
        this.animInterval = animInterval;
    }

    /** Puts the scroller in place of ViewPager's own, which has no setter. */
    public void setViewPagerScroller(DurationScroller scroller) {
        this.scroller = scroller;
        scroller.setDuration(aimDuration);
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    /** Starts turning the pages. */
    public void startAutoPlay() {
        stopAutoPlay();
        playing = true;
        handler.postDelayed(next, animInterval);
    }

    /** Resumes turning after stopAutoPlay(). */
    public void resumeAutoPlay() {
        startAutoPlay();
    }

    /** Stops turning the pages. */
    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }
}
