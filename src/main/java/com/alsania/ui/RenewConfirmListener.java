/*
 * Acts on the renew confirmation. OK closes the prop dialog and calls buyProp with the prop held
 * by the RenewClickListener, and cancel only closes it. Either choice is dropped when
 * Utils.isFastDoubleClick flags the tap.
 */
package com.alsania.ui;

import com.alsania.utils.Utils;

import app.common.ConfirmCallback;

class RenewConfirmListener implements ConfirmCallback {
    final RenewClickListener listener;

    @Override
    public void userAction(boolean clickOk) {
        if (clickOk) {
            if (Utils.isFastDoubleClick())
                return;
            listener.dialog.cancel();
            listener.owner.buyProp(listener.prop);
        } else {
            if (Utils.isFastDoubleClick())
                return;
            listener.dialog.cancel();
        }
    }

    RenewConfirmListener(RenewClickListener renewClickListener) {
        super();
        listener = renewClickListener;
    }
}
