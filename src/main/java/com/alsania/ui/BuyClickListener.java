/*
 * Handles the buy button inside a renew dialog: rapid repeat taps are dropped, then the user is
 * asked to confirm, and the answer goes to a BuyConfirmListener built from this object.
 */
package com.alsania.ui;

import android.view.View;

import com.drameren.ui.R;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

class BuyClickListener implements android.view.View.OnClickListener
{
    final VipMoreActivity vipActivity;
    /**
     * Package-visible so BuyConfirmListener can close this renew dialog and read the activity and
     * item through its owner reference.
     */
    final DialogHelper dialog;
    final PropShallBean bean;

    public void onClick(View v)
    {
		if (Utils.isFastDoubleClick()) {
			return;
		}
        Utils.showCustomDialog(vipActivity, null, vipActivity.getString(R.string.buy_prop_prompt), vipActivity.getString(com.dravanex.R.string.negative), vipActivity.getResources().getColor(com.dravanex.R.color.custom_dialog_negative), vipActivity.getString(com.dravanex.R.string.positive), vipActivity.getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new BuyConfirmListener(this), true);
    }

    BuyClickListener(VipMoreActivity motoringmorerinmoail, DialogHelper dialoghelper, PropShallBean motoringbean)
    {
        vipActivity = motoringmorerinmoail;
        dialog = dialoghelper;
        bean = motoringbean;
    }
}
