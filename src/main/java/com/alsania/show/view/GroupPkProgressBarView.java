package com.alsania.show.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The bar of a team PK: this room's team on the left, the other team on the right, sharing the
 * width by their money. setProgressColor(true) paints this room's team blue (it is the blue team),
 * else red.
 */
public class GroupPkProgressBarView extends LinearLayout {

    private final View ownBar;
    private final View otherBar;

    public GroupPkProgressBarView(Context context) {
        this(context, null);
    }

    public GroupPkProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setMinimumHeight((int) (12 * getResources().getDisplayMetrics().density));
        ownBar = new View(context);
        otherBar = new View(context);
        addView(ownBar, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(otherBar, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        setProgressColor(false);
    }

    public void setProgressColor(boolean blue) {
        int blueColor = Color.parseColor("#0090ff");
        int redColor = Color.parseColor("#e91f0c");
        ownBar.setBackgroundColor(blue ? blueColor : redColor);
        otherBar.setBackgroundColor(blue ? redColor : blueColor);
    }

    public void updateProgress(long own, long other) {
        float a = own + other <= 0 ? 1 : Math.max(own, 0);
        float b = own + other <= 0 ? 1 : Math.max(other, 0);
        float min = (a + b) * 0.08f;
        ((LayoutParams) ownBar.getLayoutParams()).weight = Math.max(a, min);
        ((LayoutParams) otherBar.getLayoutParams()).weight = Math.max(b, min);
        requestLayout();
    }

    public void reset() {
        updateProgress(0, 0);
    }
}
