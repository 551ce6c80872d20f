package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/** The row of anchors in a PK invitation or match: their views stand side by side, centred. */
public class InvitePkAnchorsLayout extends LinearLayout {

    public InvitePkAnchorsLayout(Context context) {
        this(context, null);
    }

    public InvitePkAnchorsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }
}
