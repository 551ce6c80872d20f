/*
 * Handles the answer from the purchase confirmation dialog through the owning BuyClickListener.
 * True buys the tier's product at index 0 or 1 and closes the product dialog; false only closes
 * it.
 */
package app.adapter;

import com.alsania.utils.Utils;

import app.common.ConfirmCallback;

class VipBuyConfirmListener implements ConfirmCallback {
    final BuyClickListener owner;

    VipBuyConfirmListener(BuyClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void userAction(boolean isCancel) {
        if (isCancel) {
            if (owner.productIndex == 0) {
                owner.adapter.buyProduct(owner.vip.getProducts().get(0).getProductid());
            } else if (owner.productIndex == 1) {
                owner.adapter.buyProduct(owner.vip.getProducts().get(1).getProductid());
            }
            owner.dialog.cancel();
        } else {
            // A flagged fast repeat tap returns without closing the dialog.
            if (Utils.isFastDoubleClick())
                return;
            owner.dialog.cancel();
        }
    }
}
