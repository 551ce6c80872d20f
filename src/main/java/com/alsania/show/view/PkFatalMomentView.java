package com.alsania.show.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.drameren.ui.R;

/**
 * The PK's fatal moment: a kill gift (its id kept as the view's tag) or a rescue (anti-kill) shows
 * a banner that pops in and goes after a while.
 */
public class PkFatalMomentView extends AppCompatTextView {

    private static final long SHOW_MILLIS = 3000;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public PkFatalMomentView(Context context) {
        this(context, null);
    }

    public PkFatalMomentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        setVisibility(GONE);
    }

    public void showKill(String giftId) {
        setTag(giftId);
        setBackgroundColor(0xCCE91F0C);
        pop(R.string.room_pk_kill);
    }

    public void showAntiKill() {
        setTag(null);
        setBackgroundColor(0xCC0090FF);
        pop(R.string.room_pk_anti_kill);
    }

    private void pop(int text) {
        removeCallbacks(hide);
        setText(text);
        setVisibility(VISIBLE);
        setScaleX(0.3f);
        setScaleY(0.3f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        postDelayed(hide, SHOW_MILLIS);
    }

    /** Takes the banner away now. */
    public void stop() {
        removeCallbacks(hide);
        animate().cancel();
        setVisibility(GONE);
    }

    public void reset() {
        stop();
        setTag(null);
        setText("");
    }
}
