// Stand-in for the OPPO (HeyTap) push SDK (vendor push service, not rebuilt): this host has no OPPO push service.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

/** Receives OPPO data messages on older systems; nothing sends any here. */
public class CompatibleDataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, DataMessage message) {
    }
}
