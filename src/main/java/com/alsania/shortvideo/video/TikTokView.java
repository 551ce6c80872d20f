package com.alsania.shortvideo.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The frame of one short video in the pager; it holds the video's thumbnail (iv_thumb). */
public class TikTokView extends FrameLayout {

    public TikTokView(Context context) {
        super(context);
    }

    public TikTokView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TikTokView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
