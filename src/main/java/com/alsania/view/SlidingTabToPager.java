package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of its screen: a PagerSlidingTabStrip under the name the layout uses.
 */
public class SlidingTabToPager extends PagerSlidingTabStrip {

    public SlidingTabToPager(Context context) {
        super(context);
    }

    public SlidingTabToPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
