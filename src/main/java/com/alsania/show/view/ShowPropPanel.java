/*
 * Adds a detail area to the prop tabs, placed in root below the pager and hidden until
 * showPropDetail fills it. Each kind's grid adapter is given this panel. setProps hides the detail
 * before it rebuilds the tabs, and the buy button sends the shown prop through buy to the handler.
 */
package com.alsania.show.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.show.bean.ShowProp;
import com.drameren.ui.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.show.adapter.ShowPropGridPagerAdapter;

/**
 * The room's cloth (show prop) panel: the props by kind in pages of a grid; a tap on a prop shows
 * its name, description, price and time below the grid with a buy button.
 */
public class ShowPropPanel extends PropTabs {

    private final LinearLayout detail;
    private final TextView detailName;
    private final TextView detailText;
    private final TextView buyButton;

    public ShowPropPanel(Context context, Handler handler) {
        super(context, handler);
        detail = new LinearLayout(context);
        detail.setOrientation(LinearLayout.VERTICAL);
        detailName = label(context, 15);
        detailText = label(context, 12);
        buyButton = label(context, 15);
        buyButton.setText(R.string.room_prop_buy);
        buyButton.setBackgroundColor(0xFFFF6A00);
        detail.addView(detailName);
        detail.addView(detailText);
        detail.addView(buyButton);
        detail.setVisibility(View.GONE);
        root.addView(detail);
    }

    @Override
    protected PagerAdapter pageAdapter(ArrayList<ShowProp> props) {
        // The grid adapter receives this panel along with the kind's props.
        return new ShowPropGridPagerAdapter(context, props, this);
    }

    public View getRootView() {
        return root;
    }

    public void setProps(LinkedHashMap<String, ArrayList<ShowProp>> props) {
        // Hidden first, so a detail for a prop from the old data does not stay up over the new
        // tabs.
        detail.setVisibility(View.GONE);
        setKinds(props);
    }

    public void showPropDetail(final ShowProp prop) {
        detailName.setText(prop.name);
        // A null duration fills in as empty in the price string. With a description, the text is
        // the description, a line break, then the price.
        String price = context.getString(R.string.room_prop_price, prop.price, prop.duration == null ? "" : prop.duration);
        detailText.setText(prop.descr == null ? price : prop.descr + "\n" + price);
        // The listener is replaced on each call, so the button buys the prop shown last.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy(prop);
            }
        });
        detail.setVisibility(View.VISIBLE);
    }
}
