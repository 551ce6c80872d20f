package com.alsania.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drameren.ui.R;
import com.alsania.utils.Utils;

/** The home screen's connectivity receiver: tells the user when the network is gone. */
public class AttackType extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!isInitialStickyBroadcast() && !Utils.isNetworkAvailable(context)) {
            Utils.showToast(R.string.network_error);
        }
    }
}
