/*
 * Takes the push link from its launching intent and hands it to PushManager. If no callback is
 * registered, the link is stored with startWait and the app's configured activity is launched. If
 * a callback exists, the link goes to its onFail instead. The activity finishes in both cases.
 */
package com.melvirex.oppo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.push.PushManager;

import app.push2.PushLog;
import app.push2.PushNotifier;
import app.push2.PushPrefs;

public class OppoPushHelperActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String msg = intent.getStringExtra(PushManager.skipLinkKey);
        // An empty or missing skip link falls back to the skip-type extra, so msg can still be
        // null after both lookups.
        if (TextUtils.isEmpty(msg)){
            msg = intent.getStringExtra(PushManager.skipTypeKey);
        }
        String packet = PushNotifier.getAppPackage(this);
        PushLog.logDetail("OppoPushHelperActivity,packet="+packet);
        //打开对应的界面
        if (PushManager.getInstance().getCallback()==null){
            // The link is stored before the activity is launched, and the activity class comes
            // from PushPrefs inside the package reported by PushNotifier.
            PushManager.getInstance().startWait(msg);
            Intent launchIntent = new Intent();
            launchIntent.setClassName(packet, PushPrefs.getActivityName(OppoPushHelperActivity.this));
            startActivity(launchIntent);
        }else{
            PushManager.getInstance().getCallback().onFail(msg);
        }
        finish();
    }
}
