/*
 * Closes the renew dialog on either answer, unless a fast repeat tap returns first; only a confirm
 * then asks WardMoreActivity to send the guard request for the bean.
 */
package com.alsania.ui;

import com.alsania.utils.Utils;

import app.common.ConfirmCallback;

/**
 * 功能 :续费确认对话框监听
 */
class WardRenewConfirmListener implements ConfirmCallback {
    final WardRenewClickListener owner;

    public void userAction(boolean result) {
        if (result) {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            owner.dialog.cancel();
            owner.wardActivity.sendGuardRequest(owner.bean);
        } else {
            if (Utils.isFastDoubleClick()) {
              return;
           }
            owner.dialog.cancel();
        }
    }

    WardRenewConfirmListener(WardRenewClickListener l) {
        owner = l;
    }
}
