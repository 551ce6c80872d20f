/*
 * Base of the prop panels. It builds a vertical root with a scrolling tab row over a pager, and
 * subclasses supply the page adapter and may add their own views to root below the pager. setKinds
 * rebuilds the tabs from a map of names to props and selects the first one. select marks one tab
 * and swaps in a fresh adapter from pageAdapter. buy hands a prop to the handler as a message.
 */
package com.alsania.show.view;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.show.bean.ShowProp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the room's prop panels share: a row of tabs (one a prop kind) over a pager of the kind's
 * props. A purchase goes to the room presenter's handler as MSG_BUY_PROP with the prop.
 */
abstract class PropTabs {

    /** Message to the presenter's handler: buy the prop in obj. */
    public static final int MSG_BUY_PROP = 0x5101;

    protected final Context context;
    protected final Handler handler;
    protected final LinearLayout root;
    private final LinearLayout tabRow;
    private final ViewPager pager;
    /**
     * Insertion-ordered copy of the last data given, so the tab order follows the order of the map
     * passed in.
     */
    private final LinkedHashMap<String, ArrayList<ShowProp>> kinds = new LinkedHashMap<String, ArrayList<ShowProp>>();

    PropTabs(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xF0202020);
        HorizontalScrollView tabScroll = new HorizontalScrollView(context);
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        tabScroll.addView(tabRow);
        root.addView(tabScroll);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        // Height 0 with weight 1 lets the pager fill the height that the tab row leaves.
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract PagerAdapter pageAdapter(ArrayList<ShowProp> props);

    protected static TextView label(Context context, int sp) {
        TextView text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        return text;
    }

    /** The props by kind (tab name), in the server's order; the first kind is shown. */
    protected void setKinds(LinkedHashMap<String, ArrayList<ShowProp>> data) {
        // Copies the caller's map rather than keeping it. Null data clears everything, leaving no
        // tabs and no adapter.
        kinds.clear();
        if (data != null) {
            kinds.putAll(data);
        }
        tabRow.removeAllViews();
        // Each click listener captures its own entry, so a tab always opens the list of props it
        // was built with.
        for (final Map.Entry<String, ArrayList<ShowProp>> kind : kinds.entrySet()) {
            TextView tab = label(context, 14);
            tab.setText(kind.getKey());
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(v, kind.getValue());
                }
            });
            tabRow.addView(tab);
        }
        if (!kinds.isEmpty()) {
            select(tabRow.getChildAt(0), kinds.values().iterator().next());
        } else {
            pager.setAdapter(null);
        }
    }

    private void select(View tab, ArrayList<ShowProp> props) {
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            // Tabs are matched by identity: the chosen one is selected and amber, and the rest are
            // white.
            tabRow.getChildAt(i).setSelected(tabRow.getChildAt(i) == tab);
            ((TextView) tabRow.getChildAt(i)).setTextColor(tabRow.getChildAt(i) == tab ? 0xFFFFC107 : 0xFFFFFFFF);
        }
        // A new adapter is made on each selection, built from the chosen kind's props.
        pager.setAdapter(pageAdapter(props));
    }

    protected void buy(ShowProp prop) {
        if (handler != null) {
            // The prop rides in the message's obj. With no handler the purchase is dropped.
            handler.obtainMessage(MSG_BUY_PROP, prop).sendToTarget();
        }
    }
}
