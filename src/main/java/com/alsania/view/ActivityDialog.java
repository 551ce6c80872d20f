/*
 * A dialog whose dismiss only notifies the owning show activity; the window actually closes only
 * through dismissWithoutCallback, which goes straight to Dialog's dismiss.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;

import com.alsania.ui.show.AudioShowActivity;

public class ActivityDialog extends Dialog{

	private AudioShowActivity activity;
	
	public ActivityDialog(Context context, int theme, AudioShowActivity activity) {
		super(context, theme);
		this.activity = activity;
	}

	public void dismissWithoutCallback() {
		super.dismiss();
	}

	@Override
	public void dismiss() {
		activity.onDialogDismiss();
	}

}
