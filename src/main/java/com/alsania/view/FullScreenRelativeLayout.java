package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The live room's root: a RelativeLayout that draws under the status bar; the room turns
 * setFitsSystemWindows on or off to keep its content clear of the bar or not.
 */
public class FullScreenRelativeLayout extends RelativeLayout {

    public FullScreenRelativeLayout(Context context) {
        super(context);
    }

    public FullScreenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
