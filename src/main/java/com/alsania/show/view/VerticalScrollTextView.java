package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line text that rolls up through a list of lines: setList shows the first line at once;
 * setScrollList with startScroll shows each line in turn, sliding up from below, and stops on the
 * last one (e.g. "+120" then "120 to the next level").
 */
public class VerticalScrollTextView extends AppCompatTextView {

    private static final long LINE_MILLIS = 1200;
    private static final long SLIDE_MILLIS = 250;

    private final List<String> lines = new ArrayList<String>();
    private int index;

    private final Runnable nextLine = new Runnable() {
        @Override
        public void run() {
            if (index >= lines.size()) {
                return;
            }
            setText(lines.get(index));
            setTranslationY(getHeight());
            animate().translationY(0).setDuration(SLIDE_MILLIS).start();
            index++;
            if (index < lines.size()) {
                postDelayed(this, LINE_MILLIS);
            }
        }
    };

    public VerticalScrollTextView(Context context) {
        super(context);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the first line at once, stopping any roll. */
    public void setList(List<String> list) {
        removeCallbacks(nextLine);
        lines.clear();
        lines.addAll(list);
        index = lines.size();
        setTranslationY(0);
        setText(lines.isEmpty() ? "" : lines.get(0));
    }

    /** Keeps the lines for the next startScroll. */
    public void setScrollList(List<String> list) {
        removeCallbacks(nextLine);
        lines.clear();
        lines.addAll(list);
        index = 0;
    }

    public void startScroll() {
        removeCallbacks(nextLine);
        index = 0;
        post(nextLine);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextLine);
        super.onDetachedFromWindow();
    }
}
