package com.alsania.view;

import android.content.Context;
import android.widget.FrameLayout;

/** A popup panel of a live room. Only its type is used: AudioShowActivity keeps a field of it. */
public class RoomPanelView extends FrameLayout {
    public RoomPanelView(Context context) {
        super(context);
    }
}
