/*
 * Extracts the push link from its launching intent, logs it together with the app package, and
 * passes it to PushManager. If no callback is registered, the link is queued with startWait and
 * the configured activity is launched. Otherwise it goes to the callback's onFail. The activity
 * always finishes afterwards.
 */
package com.melvirex.vivo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.mipush.sdk.MiPushMessage;

import app.push.PushManager;

import app.push2.PushLog;
import app.push2.PushNotifier;
import app.push2.PushPrefs;

public class VivoPushHelperActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = "";
        // Device type 1 carries the link inside a serialized MiPushMessage under key_message. url
        // stays "" if the message or its extras are null, but becomes null if the extras lack the
        // key.
        if (PushPrefs.getDeviceType(this) == 1) {
            MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
            if (message != null && message.getExtra() != null) {
                url = message.getExtra().get(PushManager.skipLinkKey);
            }
        }else{
            // For other device types the link is a plain string extra, and a missing extra leaves
            // url null rather than empty.
            url = intent.getStringExtra(PushManager.skipLinkKey);
        }
        PushLog.logDetail("VivoPushHelperActivity,url="+url);
        String packet = PushNotifier.getAppPackage(this);
        PushLog.logDetail("VivoPushHelperActivity,packet="+packet);
        //打开对应的界面
        if (PushManager.getInstance().getCallback()==null){
            PushManager.getInstance().startWait(url);
            Intent launchIntent = new Intent();
            launchIntent.setClassName(packet, PushPrefs.getActivityName(VivoPushHelperActivity.this));
            startActivity(launchIntent);
        }else{
            PushManager.getInstance().getCallback().onFail(url);
        }
        finish();
    }
}
