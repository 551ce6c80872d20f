/*
 * Handles the buy button inside the renewal dialog that MyCar1Activity.showRenewDialog builds. It
 * ignores fast repeat taps, then shows a confirmation dialog. That dialog's callback,
 * CarRenewConfirmListener, gets this listener and reads its activity, dialog and bean fields to
 * close the renewal dialog and start the renewal.
 */
package com.alsania.ui;

import android.view.View;

import com.drameren.ui.R;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

class CarRenewClickListener implements View.OnClickListener {

    final MyCar1Activity activity;
    final DialogHelper dialog;
    final PropShallBean bean;

    CarRenewClickListener(MyCar1Activity activity, DialogHelper dialog, PropShallBean bean) {
        this.activity = activity;
        this.dialog = dialog;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // Taps that Utils.isFastDoubleClick reports as a quick repeat are dropped, so a burst of
        // taps does not stack confirmation dialogs.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        // There is no title (null). The confirmation callback gets this instance rather than
        // copies of the fields, so it reads the same activity, dialog and bean.
        Utils.showCustomDialog(activity,
                null,
                activity.getString(R.string.dialog_text_ask_renew),
                activity.getString(com.dravanex.R.string.negative),
                activity.getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                activity.getString(com.dravanex.R.string.positive),
                activity.getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                new CarRenewConfirmListener(this), true);
    }
}
