package com.alsania.domain.flying;

import android.text.SpannableStringBuilder;

/**
 * A flying-screen (danmu) message: its text, its background, when it came (messages of weight above
 * 1 expire) and its weight, the queue it waits in when every channel is busy.
 */
public class FlyingInfo {
    public SpannableStringBuilder text;
    public String flyBgNew;
    public long time;
    public int weight;
}
