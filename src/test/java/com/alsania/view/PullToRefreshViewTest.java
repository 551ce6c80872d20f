/*
 * Checks the pull-to-refresh container's states by feeding hand-made touch events to a 480×800
 * view that holds one clickable child. drag() sends a down at y=10 and then a move every 20 px,
 * and the listener counts how often a refresh is asked for. Each test then reads getState() and
 * isRefreshing() before and after the release, and after the refresh is reported done.
 */
package com.alsania.view;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {
    private PullToRefreshView view;
    /**
     * Counts onHeaderRefresh calls; JUnit makes a new instance per test, so each test starts at
     * zero.
     */
    private int refreshes;

    @Before
    public void setUp() {
        view = new PullToRefreshView(RuntimeEnvironment.getApplication());
        View list = new TextView(RuntimeEnvironment.getApplication());
        list.setClickable(true);
        view.addView(list, new PullToRefreshView.LayoutParams(PullToRefreshView.LayoutParams.MATCH_PARENT, PullToRefreshView.LayoutParams.MATCH_PARENT));
        // Exact measure and layout give the container and its child real sizes before any touch is
        // sent.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView v) {
                refreshes++;
            }
        });
    }

    /**
     * All events share one timestamp; moves run from y=30 in 20 px steps up to toY, so toY 70
     * sends moves at 30, 50 and 70, while toY 1000 sends 49 moves ending at 990.
     */
    private void drag(float toY, boolean release) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (float y = 30; y <= toY; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        if (release) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, toY, 0));
        }
    }

    @Test
    public void pullPastTheHeaderRefreshesOnceUntilCompleted() {
        // No release yet, so the state reached while the finger is still down can be read.
        drag(1000, false);
        assertEquals(PullToRefreshView.STATE_RELEASE_TO_REFRESH, view.getState());
        // The release at y=1000 is what starts the refresh and calls the listener exactly once.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 1000, 0));
        assertTrue(view.isRefreshing());
        assertEquals(1, refreshes);

        // Asking for the header refresh while one is running must not call the listener a second
        // time.
        view.headerRefreshing();
        assertEquals("a running refresh is not started again", 1, refreshes);

        view.onHeaderRefreshComplete();
        assertEquals(PullToRefreshView.STATE_IDLE, view.getState());
    }

    @Test
    public void shortPullSnapsBackWithoutRefreshing() {
        // A 60 px pull (from 10 to 70) stays below the release threshold.
        drag(70, false);
        assertEquals(PullToRefreshView.STATE_PULL_TO_REFRESH, view.getState());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 70, 0));
        assertEquals(PullToRefreshView.STATE_IDLE, view.getState());
        assertEquals(0, refreshes);
        assertFalse(view.isRefreshing());
    }
}
