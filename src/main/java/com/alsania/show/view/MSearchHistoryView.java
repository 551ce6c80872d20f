package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.common.AppPrefs;

/**
 * The room search's recent keywords, newest first, one tappable row each. A keyword searched
 * again moves to the top; the list keeps the last MAX_SIZE and is stored in AppPrefs.
 */
public class MSearchHistoryView extends LinearLayout {

    private static final int MAX_SIZE = 10;

    private final List<String> history = new ArrayList<String>();
    private View.OnClickListener itemClickListener;

    public MSearchHistoryView(Context context) {
        this(context, null);
    }

    public MSearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Gets each tapped row, a TextView holding the keyword. */
    public void setMyOnclickListener(View.OnClickListener listener) {
        itemClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(listener);
        }
    }

    public void setData(List<String> keywords) {
        history.clear();
        if (keywords != null) {
            history.addAll(keywords.subList(0, Math.min(MAX_SIZE, keywords.size())));
        }
        showRows();
    }

    public void addHistory(String keyword) {
        history.remove(keyword);
        history.add(0, keyword);
        while (history.size() > MAX_SIZE) {
            history.remove(history.size() - 1);
        }
        AppPrefs.saveSearchHistory(history);
        showRows();
    }

    public void clearHistory() {
        history.clear();
        showRows();
    }

    private void showRows() {
        removeAllViews();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (String keyword : history) {
            TextView row = new TextView(getContext());
            row.setText(keyword);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(itemClickListener);
            addView(row);
        }
    }
}
