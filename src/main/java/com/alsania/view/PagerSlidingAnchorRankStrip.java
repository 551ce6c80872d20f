package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of its screen: a PagerSlidingTabStrip under the name the layout uses.
 */
public class PagerSlidingAnchorRankStrip extends PagerSlidingTabStrip {

    public PagerSlidingAnchorRankStrip(Context context) {
        super(context);
    }

    public PagerSlidingAnchorRankStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
