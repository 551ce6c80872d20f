package com.alsania.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/** The tab indicator line under a title bar, drawn in the colours given (one colour: solid). */
public class GradientLinePageIndicator extends LinePagerIndicator {

    public GradientLinePageIndicator(Context context) {
        super(context);
    }
}
