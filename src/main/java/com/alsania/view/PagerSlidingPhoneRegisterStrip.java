package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of its screen: a PagerSlidingTabStrip under the name the layout uses.
 */
public class PagerSlidingPhoneRegisterStrip extends PagerSlidingTabStrip {

    public PagerSlidingPhoneRegisterStrip(Context context) {
        super(context);
    }

    public PagerSlidingPhoneRegisterStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
