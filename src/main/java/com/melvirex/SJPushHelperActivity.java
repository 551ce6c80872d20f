/*
 * Reads a push protocol string from the intent that launched this activity. If the string is
 * empty, nothing is routed. Otherwise the session flag decides where it goes: it is either
 * forwarded to the login list screen, or turned into a deep-link intent through DeepLinkRouter and
 * opened. The activity then closes itself.
 */
package com.melvirex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.ui.show.RoomEnterHelper;

import app.push.PushManager;

import app.common.DeepLinkRouter;
import app.common.FileLogger;

public class SJPushHelperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String msg = intent.getStringExtra(PushManager.skipTypeKey);
            FileLogger.logInfo("uploadPushInfo", "result============msg="+msg);
            if (!TextUtils.isEmpty(msg)) {
                // When the session flag is true, the protocol is not routed here; it travels to
                // LoginListActivity as the PUSH_PROTOCOL extra.
                if (ShowSelfApp.getInstance().getSessionFlag()) {
                    // 进入登录页，并带上推送协议
                    Intent loginIntent = new Intent(this, LoginListActivity.class);
                    loginIntent.putExtra("PUSH_PROTOCOL", msg);
                    startActivity(loginIntent);
                } else {
                    // 通过scheme解析出协议跳转进入
                    try {
                        // If the router returns null, nothing is opened. Any exception is only
                        // printed, so control still reaches finish below.
                        Intent schemeIntent = DeepLinkRouter.buildIntentFromScheme(msg, this, RoomEnterHelper.RoomEnterSource.PUSH_NOTIFICATION);
                        if (schemeIntent != null) {
                            DeepLinkRouter.openIntent(this, schemeIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // finish runs for empty and non-empty msg alike; only a null intent skips it.
            finish();
        }
    }

}
