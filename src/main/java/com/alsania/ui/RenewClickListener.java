/*
 * Handles the renew button in MotoringMoreActivity's prop dialog by asking for confirmation. It
 * passes itself to RenewConfirmListener, which reads owner, dialog and prop from its fields to
 * close the dialog and call buyProp.
 */
package com.alsania.ui;

import android.view.View;

import com.drameren.ui.R;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

class RenewClickListener implements View.OnClickListener {
    final MotoringMoreActivity owner;
    final DialogHelper dialog;
    final PropShallBean prop;

    @Override
    public void onClick(View v) {
        // A tap that Utils.isFastDoubleClick flags is ignored, so quick repeats do not stack
        // confirmations.
        if (Utils.isFastDoubleClick())
            return;

        Utils.showCustomDialog(owner, null, owner.getString(R.string.dialog_text_ask_renew),
                owner.getString(com.dravanex.R.string.negative), owner.getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                owner.getString(com.dravanex.R.string.positive),owner.getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                new RenewConfirmListener(this), true);

    }

    RenewClickListener(MotoringMoreActivity obj, DialogHelper dialog, PropShallBean bean) {
        super();
        this.owner = obj;
        this.dialog = dialog;
        this.prop = bean;
    }
}
