package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The live room's notice line (the anchor's announcement).
 */
public class RoomNoticeView extends AppCompatTextView {

    public RoomNoticeView(Context context) {
        super(context);
    }

    public RoomNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
