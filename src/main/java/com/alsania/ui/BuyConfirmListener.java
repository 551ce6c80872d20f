/*
 * Acts on the confirm answer for a renewal: yes closes the renew dialog and buys the item's
 * product id, no only closes it.
 */
package com.alsania.ui;

import com.alsania.utils.Utils;

import app.common.ConfirmCallback;

class BuyConfirmListener implements ConfirmCallback{
    final BuyClickListener owner;
    
    public void userAction(boolean result) {
        if(result){
    		owner.dialog.cancel();
    		owner.vipActivity.buyProduct(owner.bean.getProductid());
        }else{
			if (Utils.isFastDoubleClick()) {
				return;
			}
    		owner.dialog.cancel();
    	}
    }

    BuyConfirmListener(BuyClickListener l) {
        owner=l;
    }
}
