/*
 * Builds its tabs in code. setTabs discards any earlier views and, for each text, makes a frame
 * holding a centred title and a hidden red badge pinned to its top end, kept in two parallel
 * arrays by index. select only restyles the titles: the selected one is bold in the accent colour
 * and the rest are plain grey. setBadge and select work on whatever arrays the last setTabs call
 * left.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equal tabs, one selected. Each tab can carry a badge (a count): an empty or null text
 * hides it. A tap selects the tab and tells the OnTabSelectedListener its index (0-based).
 */
public class EnCustomTabView extends LinearLayout {

    /**
     * Called after the tapped tab has been restyled, including when it was already selected.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(EnCustomTabView view, int index);
    }

    private static final int COLOR_SELECTED = Color.parseColor("#AF41CF");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    /**
     * Empty until setTabs runs, so setBadge before then does nothing.
     */
    private TextView[] titles = new TextView[0];
    private TextView[] badges = new TextView[0];
    /**
     * Written only by select. A value outside 0 to n - 1 leaves every tab styled as normal.
     */
    private int selected;
    private OnTabSelectedListener listener;

    public EnCustomTabView(Context context) {
        this(context, null);
    }

    public EnCustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Shows one tab per text, with tab selectedIndex selected; the listener is not called. */
    public void setTabs(String[] texts, int selectedIndex) {
        removeAllViews();
        // A null array counts as no texts and leaves the row empty.
        int n = texts == null ? 0 : texts.length;
        titles = new TextView[n];
        badges = new TextView[n];
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < n; i++) {
            // Copied into a final local because the click lambda below needs an effectively final
            // index.
            final int index = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(texts[i]);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.addView(title, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            TextView badge = new TextView(getContext());
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badge.setGravity(Gravity.CENTER);
            // A minimum width equal to the 16 dp height, with an 8 dp corner radius, makes a short
            // count round; longer text stretches it into a pill.
            badge.setMinWidth((int) (16 * density));
            badge.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.RED);
            bg.setCornerRadius(8 * density);
            badge.setBackground(bg);
            badge.setVisibility(GONE);
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, (int) (16 * density), Gravity.TOP | Gravity.END);
            badgeParams.topMargin = (int) (4 * density);
            badgeParams.rightMargin = (int) (8 * density);
            tab.addView(badge, badgeParams);
            tab.setOnClickListener(v -> {
                select(index);
                if (listener != null) {
                    listener.onTabSelected(EnCustomTabView.this, index);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            titles[i] = title;
            badges[i] = badge;
        }
        // Styles the initial tab directly, without calling the listener, because the click path is
        // not taken.
        select(selectedIndex);
    }

    public void setBadge(int index, String text) {
        if (index < 0 || index >= badges.length) {
            return;
        }
        badges[index].setText(text);
        // TextUtils.isEmpty treats null and empty alike, so either one hides the badge; the text
        // is set first in both cases.
        badges[index].setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < titles.length; i++) {
            titles[i].setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
            titles[i].setTypeface(null, i == selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
