/*
 * Receives the answer from the renewal confirmation dialog. Confirming closes the renewal dialog
 * and passes the chosen bean to MyCar1Activity.renewCar. Declining only closes the renewal dialog,
 * and both paths ignore fast repeat taps.
 */
package com.alsania.ui;

import com.alsania.utils.Utils;

import app.common.ConfirmCallback;

class CarRenewConfirmListener implements ConfirmCallback {

    final CarRenewClickListener owner;

    CarRenewConfirmListener(CarRenewClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void userAction(boolean isConfirm) {
        if (isConfirm) {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            owner.dialog.cancel();
            owner.activity.renewCar(owner.bean);
        } else {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            owner.dialog.cancel();
        }
    }
}
