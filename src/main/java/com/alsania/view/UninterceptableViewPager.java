/*
 * Keeps the pager's own intercept decision but asks its grandparent view not to intercept, so the
 * gesture stays inside.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class UninterceptableViewPager extends MyViewPager {

    public UninterceptableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = super.onInterceptTouchEvent(event);
        // Needs at least two ancestors; runs on every intercept check.
        getParent().getParent().requestDisallowInterceptTouchEvent(true);
        return result;
    }
}
