/*
 * Handles the buy button inside a prop detail dialog: after skipping rapid repeat taps, it shows a
 * confirmation dialog whose answer goes to a BuyConfirmListener built from this listener.
 */
package app.adapter;

import android.view.View;

import com.drameren.ui.R;
import com.alsania.domain.PropInfo;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

class BuyPropClickListener implements View.OnClickListener {

    /**
     * The adapter, prop and dialog fields are read by BuyConfirmListener, so they carry the store
     * context through to the purchase step.
     */
    final StorePropAdapter adapter;
    final PropInfo prop;
    final DialogHelper dialog;

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick())
            return;
        Utils.showConfirmDialog(adapter.activity, null, adapter.activity.getString(R.string.buy_prop_prompt),
                adapter.activity.getString(com.dravanex.R.string.negative),
                this.adapter.activity.getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                adapter.activity.getString(com.dravanex.R.string.positive),
                this.adapter.activity.getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                new BuyConfirmListener(this), true);
    }

    BuyPropClickListener(StorePropAdapter adapter, PropInfo prop, DialogHelper dialog) {
        this.adapter = adapter;
        this.prop = prop;
        this.dialog = dialog;
    }

}
