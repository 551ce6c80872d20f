/*
 * Handles taps on the buy button of a VIP product dialog. It ignores fast repeated taps, then
 * opens a confirmation dialog. That dialog's callback, VipBuyConfirmListener, reads this object's
 * fields to buy the chosen product and close the product dialog.
 */
package app.adapter;

import android.view.View;

import com.drameren.ui.R;
import com.alsania.domain.VIPDetial;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

class BuyClickListener implements View.OnClickListener {
    /**
     * These fields are package-private because VipBuyConfirmListener reads them back through its
     * owner reference.
     */
    final VipStoreAdapter adapter;
    final DialogHelper dialog;
    final VIPDetial vip;
    final int productIndex;

    BuyClickListener(VipStoreAdapter adapter, int productIndex, VIPDetial vip, DialogHelper dialog) {
        this.adapter = adapter;
        this.productIndex = productIndex;
        this.vip = vip;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A tap that Utils.isFastDoubleClick flags opens no second confirmation dialog.
        if (Utils.isFastDoubleClick())
            return;
        Utils.showCustomDialog(adapter.context,
                null,
                adapter.context.getString(R.string.buy_prop_prompt),
                adapter.context.getString(com.dravanex.R.string.negative),
                adapter.context.getResources()
                        .getColor(
                                com.dravanex.R.color.custom_dialog_negative),
                adapter.context.getString(com.dravanex.R.string.positive),
                adapter.context.getResources()
                        .getColor(
                                com.dravanex.R.color.custom_dialog_positive),
                new VipBuyConfirmListener(this), true);
    }
}
