/*
 * Receives the confirm dialog's answer. Either button closes the renew popup, and only the
 * positive one then asks the activity to renew the stored item. A rapid repeat tap is ignored,
 * which leaves the popup open.
 */
package com.alsania.my.activity;

import com.alsania.utils.Utils;

import app.common.ConfirmCallback;

class RenewConfirmListener implements ConfirmCallback{
	 final RenewClickListener clickListener;

	RenewConfirmListener(RenewClickListener clickListener) {
		super();
		this.clickListener = clickListener;
	}

	@Override
	public void userAction(boolean ok) {
		if (ok) {
			if (Utils.isFastDoubleClick()) {
				return;
			}
			clickListener.dialog.cancel();
			clickListener.prettyActivity.renewPretty(clickListener.bean);
		} else {
			if (Utils.isFastDoubleClick()) {
				return;
			}
			clickListener.dialog.cancel();
		}
	}
}
