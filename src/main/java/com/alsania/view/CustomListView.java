/*
 * A ListView that intercepts a touch only when its normal interception check and a gesture
 * detector both agree. The detector's onScroll result is true when a scroll is at least as
 * vertical as it is horizontal. Fading edges are turned off only in the two-argument constructor.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

public class CustomListView extends ListView {

    private GestureDetector gestureDetector;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(new VerticalScrollListener());
        this.setFadingEdgeLength(0);
    }

    /**
     * Because of &&, the gesture detector only sees an event when super already wants to intercept
     * it, so the detector does not get the full event stream.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev)
                && gestureDetector.onTouchEvent(ev);
    }

    class VerticalScrollListener extends
            GestureDetector.SimpleOnGestureListener {
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // Example: distanceY 5 and distanceX 3 gives true, and a tie such as 4 and 4 also
            // counts as vertical.
            return (Math.abs(distanceY) >= Math.abs(distanceX));
        }
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(new VerticalScrollListener());
    }
}
