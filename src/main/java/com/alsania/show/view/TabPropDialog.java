/*
 * Fills the tabbed panel built by PropTabs with BeautifulNumPagerAdapter pages and turns a pick
 * into a confirmed purchase. setPropData passes the kinds straight to setKinds, and the adapter is
 * given this object as its third argument. confirmBuy shows the prop's name and price, and a
 * positive answer calls buy() and then closes the DialogHelper hosting the panel.
 */
package com.alsania.show.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.show.bean.ShowProp;
import com.alsania.view.DialogHelper;
import com.drameren.ui.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.show.adapter.BeautifulNumPagerAdapter;

/**
 * The room's beautiful-number panel: the numbers on offer by kind, in pages of six; a tap asks to
 * confirm the purchase, which then goes to the presenter and closes the panel's dialog.
 */
public class TabPropDialog extends PropTabs {

    /**
     * May be null; it is dismissed only when present and showing.
     */
    private final DialogHelper dialog;

    public TabPropDialog(Context context, DialogHelper dialog, Handler handler) {
        super(context, handler);
        this.dialog = dialog;
    }

    @Override
    protected PagerAdapter pageAdapter(ArrayList<ShowProp> props) {
        return new BeautifulNumPagerAdapter(context, props, this);
    }

    public View getView() {
        return root;
    }

    public void setPropData(LinkedHashMap<String, ArrayList<ShowProp>> props) {
        setKinds(props);
    }

    public void confirmBuy(final ShowProp prop) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.room_prop_buy_confirm, prop.name, prop.price))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.room_prop_buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // buy() runs before the panel closes. Cancel closes only the confirm alert
                        // and leaves the panel open.
                        buy(prop);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }
}
