/*
 * Handles taps on a prop's buy/renew control by showing a confirmation dialog whose answer goes to
 * BuyPropDialogCallback. It keeps the fragment, the prop and the enclosing dialog so that callback
 * can reach them through this listener.
 */
package com.alsania.show.fragment;

import android.view.View;

import com.drameren.ui.R;
import com.alsania.show.bean.ShowProp;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

class BuyPropClickListener implements View.OnClickListener {
    final InputFragment fragment;
    final ShowProp prop;
    final DialogHelper dialog;

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped so only one confirmation dialog opens.
        if (Utils.isFastClick())
            return;
        // Ask to buy when the prop has no remaining time, otherwise ask to renew
        Utils.showCustomDialog(fragment.activity, null, "".equals(prop.remain) ? fragment
                        .getString(R.string.dialog_text_ask_buy) : fragment
                        .getString(R.string.dialog_text_ask_renew),
                fragment.getString(com.dravanex.R.string.negative), fragment
                        .getResources().getColor(
                                com.dravanex.R.color.custom_dialog_negative), "确定", fragment
                        .getResources().getColor(
                                com.dravanex.R.color.custom_dialog_positive),
                new BuyPropDialogCallback(this), true);

    }

    BuyPropClickListener(InputFragment fragment, ShowProp prop, DialogHelper dialog) {
        this.fragment = fragment;
        this.prop = prop;
        this.dialog = dialog;
    }
}
