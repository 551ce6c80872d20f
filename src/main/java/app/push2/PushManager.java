/*
 * Connects the app's login state to the push library and opens push links. bindUser saves the
 * login info in a shared static field, sets the library's logo and action, and starts it with a
 * callback. When a registration id arrives, the callback uploads it together with the user's ids,
 * then turns push on or off to match the saved preference. When the failure callback runs, its
 * string is passed to openPushUrl as a link. unregisterPush only passes the request on to the
 * library.
 */
package app.push2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.domain.LoginResultInfo;
import com.alsania.resource.RequestManager;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.ui.show.RoomEnterHelper;

import app.push.PushCallback;

import app.response.ServerConfig;

import app.common.AppPrefs;
import app.common.DeepLinkRouter;
import app.common.FileLogger;
import app.common.LoginPrefs;

public class PushManager {

    /**
     * Shared by bindUser and the registration callback, which may run later; the callback reloads
     * it from AppPrefs when it is null.
     */
    private static LoginResultInfo loginInfo;


    /**
     * A null or empty url does nothing, and no click is recorded.
     */
    private static void openPushUrl(Activity context, String url) {
        FileLogger.logWarn("SJPushManager/", "analysisUrl:" + url);
        if(!TextUtils.isEmpty(url)){
            // While the session flag is set, the link is not opened here; LoginListActivity
            // receives it under the PUSH_PROTOCOL extra.
            if (ShowSelfApp.getSessionFlag()){
                Intent mIntent = new Intent(context,LoginListActivity.class);
                mIntent.putExtra("PUSH_PROTOCOL",url);
                context.startActivity(mIntent);
            }else{
                try{
                    Intent pushIntent = DeepLinkRouter.buildIntentFromScheme(
                            url,
                            context,
                            RoomEnterHelper.RoomEnterSource.PUSH_NOTIFICATION
                    );
                    if(pushIntent != null){
                        DeepLinkRouter.openIntent(context,pushIntent);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            // The click is recorded in both branches, and the listener ignores the result.
            RequestManager.clickBehaviorRecord(1, 1, 0, context, new OnRequestFinishListener() {

                @Override
                public void onRequestFinish(BaseHttpRequest request, Object result) {
                }
            });
        }

    }

    public static void bindUser(LoginResultInfo info, final Activity activity) {
        FileLogger.logWarn("SJPushManager/", "initPush");
        loginInfo = info;
        // The logo and action are set before init so they are in place when registration completes.
        app.push.PushManager.getInstance().setLogo(activity, R.drawable.elbedex);
        app.push.PushManager.getInstance().setAction(activity, "com.drameren.helper");
        app.push.PushManager.getInstance().init(ShowSelfApp.getInstance().getApplicationContext(), "com.alsania.ui.LoadingActivity", new PushCallback() {
            @Override
            public void onRegId(String regId) {
                PushLog.logDetail(Thread.currentThread().getName());
                // The upload below reads ids from loginInfo, so it has to be filled in before that
                // point.
                if(loginInfo==null){
                    loginInfo= AppPrefs.getLoginInfo(activity);
                }
                FileLogger.logWarn("SJPushManager/", "getToken:" + regId);
                // Both ids become strings through concatenation with an empty string, and the
                // address comes from ServerConfig.getBackupUrl.
                app.push.PushManager.getInstance().uploadPushInfo(ServerConfig.getBackupUrl(), ""+loginInfo.getShowid(), 5, ""+loginInfo.getUserId());
                // The push state is set after the upload and follows the user's saved push switch.
                if (!LoginPrefs.getInstance().isPushEnabled()) {
                    app.push.PushManager.getInstance().turnOffPush(activity);
                } else {
                    app.push.PushManager.getInstance().turnOnPush(activity);
                }
            }

            @Override
            public void onFail(String pushUrl) {

                openPushUrl(activity, pushUrl);
            }

        });
        app.push.PushManager.getInstance().openVivoHelper(activity);
        PushLog.logDetail("deviceName=" + Build.MANUFACTURER);
    }

    public static void unregisterPush(Context context) {
        FileLogger.logWarn("SJPushManager/", "unRegisterPush");
        app.push.PushManager.getInstance().unregisterPush(context);
    }

}
