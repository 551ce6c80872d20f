package com.alsania.show.pk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One contributor slot of the PK regals layout (room_pk_regals_layout): three per side, from the
 * champion to the third winner, each laid out between the placeholders of ElneNixBinding.
 */
public class ElneNixItemView extends FrameLayout {

    public ElneNixItemView(Context context) {
        super(context);
    }

    public ElneNixItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
