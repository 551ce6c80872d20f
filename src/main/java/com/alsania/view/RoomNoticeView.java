package com.alsania.view;

import android.content.Context;
import android.widget.FrameLayout;

/** Shows the notice of a live room. Only its type is used: AudioShowActivity keeps a field of it. */
public class RoomNoticeView extends FrameLayout {
    public RoomNoticeView(Context context) {
        super(context);
    }
}
