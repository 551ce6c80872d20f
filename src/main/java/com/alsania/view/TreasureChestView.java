package com.alsania.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.show.bean.box.BoxItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The treasure-chest panel of a room: one row per chest game. refresh() redraws the rows from the
 * list it was given, marking the game that the server flagged with a red dot.
 */
public class TreasureChestView extends LinearLayout {
    private final List<BoxItemBean> items;
    private int dotGameCode = -1;

    public TreasureChestView(Context context, List<BoxItemBean> items) {
        super(context);
        setOrientation(VERTICAL);
        this.items = items != null ? items : new ArrayList<BoxItemBean>();
        refresh();
    }

    public void setDotGameCode(int gameCode) {
        dotGameCode = gameCode;
    }

    public void refresh() {
        removeAllViews();
        for (BoxItemBean item : items) {
            TextView row = new TextView(getContext());
            String name = item.type + " " + item.gameCode;
            row.setText(item.gameCode == dotGameCode ? name + " \u25cf" : name);
            addView(row);
        }
    }
}
