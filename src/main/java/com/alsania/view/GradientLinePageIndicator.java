package com.alsania.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * The rounded line under the selected tab of the level screen. It draws in the colours given to
 * setColors; the level screen gives one, so the line is a single colour.
 */
public class GradientLinePageIndicator extends LinePagerIndicator {

    public GradientLinePageIndicator(Context context) {
        super(context);
    }
}
