/*
 * Lets CompatibleDataMessageCallbackService handle each incoming DataMessage first, then logs its
 * string form as a PushLog event.
 */
package com.melvirex.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

import app.push2.PushLog;

public class OppoPushMessageService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);
        PushLog.logEvent("oppo processMessage,dataMessage="+dataMessage.toString());
    }
}
