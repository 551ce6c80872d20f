/*
 * Answers the yes/no buy confirmation raised by BuyPropClickListener for one prop. On yes it
 * compares the prop's VIP level with the signed-in user's level, then either shows the adapter's
 * alert with the buy_vip label or asks the adapter to buy the prop, and closes the prop detail
 * dialog. On no it only closes that dialog. A rapid second tap returns early in either branch and
 * leaves the dialog open.
 */
package app.adapter;

import app.common.ConfirmCallback;
import app.common.LoginPrefs;
import com.drameren.ui.R;
import com.alsania.utils.Utils;

class BuyConfirmListener implements ConfirmCallback {

    final BuyPropClickListener clickListener;

    @Override
    public void userAction(boolean userConfirmed) {
        if (userConfirmed) {
            if (Utils.isFastDoubleClick())
                return;
            int active_vip_level = LoginPrefs.getInstance().getVip();
            String vip_str = null;
            // The prop's VIP level 1, 2 or 3 selects the label that is placed twice into the alert
            // text.
            if (this.clickListener.prop.getVip_level() == 1)
                vip_str = this.clickListener.adapter.activity.getString(R.string.card_vip_level1);
            else if (this.clickListener.prop.getVip_level() == 2)
                vip_str = this.clickListener.adapter.activity.getString(R.string.card_vip_level2);
            else if (this.clickListener.prop.getVip_level() == 3)
                vip_str = this.clickListener.adapter.activity.getString(R.string.card_vip_level3);

            String message = this.clickListener.adapter.activity.getString(R.string.card_prop_alert1) + vip_str +
                    this.clickListener.adapter.activity.getString(R.string.card_prop_alert2) +
                    vip_str +
                    this.clickListener.adapter.activity.getString(R.string.card_prop_alert3);

            // E.g. a level 2 prop with a level 1 user shows the upgrade alert; a prop whose level
            // is equal to or lower than the user's goes to requestPropPurchase.
            if (this.clickListener.prop.getVip_level() > active_vip_level) {
                this.clickListener.adapter.showPurchaseAlert(message, this.clickListener.adapter.activity.getString(R.string.buy_vip),
                        this.clickListener.adapter.activity.getString(com.dravanex.R.string.negative));
            } else {
                this.clickListener.adapter.requestPropPurchase(this.clickListener.prop);
            }
            this.clickListener.dialog.cancel();
        } else {
            if (Utils.isFastDoubleClick()){
                return;

            }
            this.clickListener.dialog.cancel();


        }
    }

    BuyConfirmListener(BuyPropClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
