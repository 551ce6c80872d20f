/*
 * Shows search keywords as tags that wrap across rows. setData fills the tags from a list, and
 * addHistory moves one keyword to the front and saves the list. Each tag's click goes through a
 * wrapper that reads the listener at click time, so setMyOnclickListener also reaches tags made
 * earlier. onMeasure and onLayout walk the children with the same wrap rule, so the measured
 * height matches where the tags are placed.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The search history of the room search: one tag a keyword, the newest first, flowing over as many
 * rows as they need. A tap on a tag goes to the listener given with setMyOnclickListener, the tag
 * (a TextView) being the view it gets.
 */
public class MSearchHistoryView extends ViewGroup {

    /**
     * Cap on the tags held: setData stops adding at it, and addHistory trims the oldest tags past
     * it.
     */
    private static final int MAX_ITEMS = 20;

    private View.OnClickListener listener;
    private final int gap;

    public MSearchHistoryView(Context context) {
        this(context, null);
    }

    public MSearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setMyOnclickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<String> keywords) {
        removeAllViews();
        for (String keyword : keywords) {
            if (getChildCount() >= MAX_ITEMS) {
                break;
            }
            addView(makeTag(keyword));
        }
    }

    /** Puts the keyword first (once) and keeps the tags as the stored search history (AppPrefs), read at the next open. */
    public void addHistory(String keyword) {
        // Walks backward so that removing a match does not shift the indices still to be checked,
        // and every copy of the keyword goes.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (keyword.equals(((TextView) getChildAt(i)).getText().toString())) {
                removeViewAt(i);
            }
        }
        addView(makeTag(keyword), 0);
        // After the insert at most one tag can pass the cap, and it is dropped from the end, where
        // the oldest sits.
        while (getChildCount() > MAX_ITEMS) {
            removeViewAt(getChildCount() - 1);
        }
        List<String> keywords = new java.util.ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            keywords.add(((TextView) getChildAt(i)).getText().toString());
        }
        app.common.AppPrefs.saveSearchHistory(keywords);
    }

    public void clearHistory() {
        removeAllViews();
    }

    private TextView makeTag(String keyword) {
        TextView tag = new TextView(getContext());
        tag.setText(keyword);
        tag.setSingleLine(true);
        tag.setGravity(Gravity.CENTER);
        tag.setPadding(gap * 3 / 2, gap / 2, gap * 3 / 2, gap / 2);
        tag.setBackgroundColor(0xFFEEEEEE);
        tag.setTextColor(0xFF333333);
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return tag;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each tag may take up to the full width, with its height left unbounded.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // A tag wraps only when it would pass the right padding and is not first on its row,
            // so a tag wider than the row gets a row of its own with no empty row before it.
            // Example with width 300, no padding and gap 8: tags of 120 and 150 share a row (x
            // reaches 286), and a third of 50 starts a new row because 286 + 50 > 300.
            if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The height is the last row's top plus its height plus the bottom padding, bounded by the
        // parent's spec through resolveSize. The width always takes the spec's size.
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap test as onMeasure. The two must stay in step, or tags land outside the
            // measured height.
            if (x + w > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
