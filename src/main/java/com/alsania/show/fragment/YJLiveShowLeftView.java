package com.alsania.show.fragment;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The left page of the room's two-page pager: an empty, see-through page, so that swiping the room
 * screen (the right page) away leaves the picture of the show clear.
 */
public class YJLiveShowLeftView extends FrameLayout {

    public YJLiveShowLeftView(Context context) {
        super(context);
    }
}
