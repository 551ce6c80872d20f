/*
 * Handles the buy button in the renew popup by asking the user to confirm. It keeps the popup, the
 * activity and the item so that RenewConfirmListener, created here, can close the popup and call
 * renewPretty.
 */
package com.alsania.my.activity;

import android.view.View;

import com.drameren.ui.R;
import com.alsania.domain.PrettyBean;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

import app.common.ConfirmCallback;

class RenewClickListener implements View.OnClickListener {
	/**
	 * 对话框
	 */
	final DialogHelper dialog;
	/**
	 * 当前Activity对象
	 */
	final PrettySignActivity prettyActivity;
	/**
	 * 将要购买的靓号对象
	 */
	final PrettyBean bean;
	RenewClickListener(PrettySignActivity activity, DialogHelper dialog, PrettyBean bean) {
		super();
		this.prettyActivity = activity;
		this.dialog = dialog;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
	    // A tap right after another is ignored, so one tap yields one confirm dialog.
	    if (Utils.isFastDoubleClick()) {
            return;
        }
		 ConfirmCallback callback=new RenewConfirmListener(this);
         Utils.showConfirmDialog(prettyActivity, null, prettyActivity.getString(R.string.dialog_text_ask_renew),
                    prettyActivity.getString(com.dravanex.R.string.negative), prettyActivity.getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                    prettyActivity.getString(com.dravanex.R.string.positive), prettyActivity.getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                    callback,true);
	}
}
