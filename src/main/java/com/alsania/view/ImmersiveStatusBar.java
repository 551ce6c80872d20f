package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view standing in for the system status bar at the top of a screen that draws under it: it is
 * always as high as the status bar, and StatusBarUtils colours it.
 */
public class ImmersiveStatusBar extends View {

    public ImmersiveStatusBar(Context context) {
        super(context);
    }

    public ImmersiveStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImmersiveStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
