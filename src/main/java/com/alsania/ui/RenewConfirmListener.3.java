package com.alsania.ui;

import com.alsania.utils.Utils;

import app.common.ConfirmCallback;

/**
 * 功能 :续费确认对话框监听
 */
class RenewConfirmListener implements ConfirmCallback {
    final RenewClickListener owner;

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

    RenewConfirmListener(RenewClickListener l) {
        owner = l;
    }
}
