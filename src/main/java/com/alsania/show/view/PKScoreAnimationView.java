/*
 * Shows a "+N" text that floats up and fades. It starts invisible, and each new amount restarts
 * the float from its base position.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/** "+N" rising and fading over a PK side when money is added to it. */
public class PKScoreAnimationView extends AppCompatTextView {

    public PKScoreAnimationView(Context context) {
        this(context, null);
    }

    public PKScoreAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setAlpha(0f);
    }

    public void showAddValue(int value) {
        // Zero or negative amounts show nothing and leave any running float alone.
        if (value <= 0) {
            return;
        }
        // Cancelling first makes a quick second amount restart from the base, rising 30dp over
        // 1200 ms, instead of carrying on from mid-flight.
        animate().cancel();
        setText("+" + value);
        setTranslationY(0);
        setAlpha(1f);
        animate().translationY(-getResources().getDisplayMetrics().density * 30).alpha(0f).setDuration(1200).start();
    }

    public void reset() {
        animate().cancel();
        setText("");
        setAlpha(0f);
        setTranslationY(0);
    }
}
