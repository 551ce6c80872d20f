package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of its screen: a PagerSlidingTabStrip under the name the layout uses.
 */
public class PagerSlidingContributionStrip extends PagerSlidingTabStrip {

    public PagerSlidingContributionStrip(Context context) {
        super(context);
    }

    public PagerSlidingContributionStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
