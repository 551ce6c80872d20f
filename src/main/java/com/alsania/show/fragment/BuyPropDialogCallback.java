/*
 * Reacts to the user's answer in the buy/renew confirmation. Both answers cancel the listener's
 * dialog and close the fragment's song dialog if one exists. Only a positive answer also calls
 * useProp on the fragment with the listener's prop.
 */
package com.alsania.show.fragment;

import com.alsania.utils.Utils;

import app.common.ConfirmCallback;

class BuyPropDialogCallback implements ConfirmCallback {
    final BuyPropClickListener clickListener;

    @Override
    public void userAction(boolean su) {
        // Each branch checks for a fast click before doing anything, so a duplicated answer
        // neither uses the prop twice nor cancels twice.
        if (su) {
            if (Utils.isFastClick())
                return;
            clickListener.dialog.cancel();
            clickListener.fragment.useProp(clickListener.prop);
            // clickSongDialog may be null when no song dialog was opened, so it is checked before
            // closing.
            if (clickListener.fragment.clickSongDialog != null) {
                clickListener.fragment.clickSongDialog.close();
            }

        } else {
            if (Utils.isFastClick())
                return;
            clickListener.dialog.cancel();
            if (clickListener.fragment.clickSongDialog != null) {
                clickListener.fragment.clickSongDialog.close();
            }
        }
    }

    BuyPropDialogCallback(BuyPropClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
