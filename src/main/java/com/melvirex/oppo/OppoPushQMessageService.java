/*
 * Lets DataMessageCallbackService handle each incoming DataMessage first, then logs its string
 * form through PushLog as an event.
 */
package com.melvirex.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

import app.push2.PushLog;

public class OppoPushQMessageService extends DataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);
        PushLog.logEvent("oppo processMessage,dataMessage="+dataMessage.toString());
    }
}
