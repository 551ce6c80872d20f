package com.alsania.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alsania.utils.Utils;
import com.drameren.ui.R;

/**
 * HomeActivity's receiver of android.net.conn.CONNECTIVITY_CHANGE: when the device loses its
 * connection the user is told once, until a connection is back.
 */
public class AttackType extends BroadcastReceiver {

    private boolean offline;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected && !offline) {
            Utils.showToast(R.string.network_cannot_use);
        }
        offline = !connected;
    }
}
