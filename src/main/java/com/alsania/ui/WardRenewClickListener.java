/*
 * Opens the renew confirm dialog from the ward screen's renew button, skipping a fast repeated
 * tap. The dialog's answer goes to a WardRenewConfirmListener built with this listener. That
 * listener reads the screen, dialog and bean held here to close the dialog and send the renewal.
 */
package com.alsania.ui;

import android.view.View;

import com.drameren.ui.R;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

/**
 * 功能 :续费按钮点击监听
 */
class WardRenewClickListener implements View.OnClickListener {

    /**
     * Read by WardRenewConfirmListener through its owner field, and set once in the constructor.
     */
    final WardMoreActivity wardActivity;
    final DialogHelper dialog;
    final PropShallBean bean;

    public void onClick(View v) {
        // Keeps a quick second tap from opening a duplicate confirm.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        Utils.showCustomDialog(wardActivity, null, wardActivity.getString(R.string.dialog_text_ask_renew),
                wardActivity.getString(com.dravanex.R.string.negative),
                wardActivity.getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                wardActivity.getString(com.dravanex.R.string.positive),
                wardActivity.getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                new WardRenewConfirmListener(this), true);
    }

    WardRenewClickListener(WardMoreActivity motoringmorerinmoail,
                       DialogHelper dialoghelper, PropShallBean motoringbean) {

        wardActivity = motoringmorerinmoail;
        dialog = dialoghelper;
        bean = motoringbean;
    }
}
