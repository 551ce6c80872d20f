package com.alsania.domain.flying;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;

/**
 * A super flying-screen message: its text, the background frames it is drawn over, the link it
 * opens (refer), the sender's avatar and the message templates it came with.
 */
public class SuperFlyingInfo {
    public SpannableStringBuilder spannableString;
    public ArrayList<Bitmap> bgList;
    public String refer;
    public String avatar;
    public Object templates;
}
