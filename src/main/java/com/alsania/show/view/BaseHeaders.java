package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drameren.ui.R;

/**
 * The hint above the hall's room list: when the poster in front has a second floor, it tells that
 * pulling further opens it; otherwise it is the plain pull-to-refresh hint.
 */
public class BaseHeaders extends FrameLayout {

    private final TextView hint;

    public BaseHeaders(Context context) {
        this(context, null);
    }

    public BaseHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setEnableTwoLevel(false);
    }

    public void setEnableTwoLevel(boolean enabled) {
        hint.setText(enabled ? R.string.room_pull_second_floor : R.string.room_pull_refresh);
    }
}
