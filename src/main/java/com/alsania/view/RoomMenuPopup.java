package com.alsania.view;

import android.content.Context;
import android.widget.PopupWindow;

/** The popup menu of a live room. Only its type is used: AudioShowActivity keeps a field of it. */
public class RoomMenuPopup extends PopupWindow {
    public RoomMenuPopup(Context context) {
        super(context);
    }
}
