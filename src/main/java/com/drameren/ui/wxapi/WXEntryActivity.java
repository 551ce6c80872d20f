/*
 * Receives WeChat SDK callbacks: requests launched from a WeChat message, and responses to login
 * or share calls. onCreate and onNewIntent hand the intent to the IWXAPI, which calls back onReq
 * or onResp on this handler. onReq reads the message's ext text and either enters a room or opens
 * LoadingActivity. onResp passes the result to the auth or share listener held by WechatPlatform.
 * The finish override reports to Utils on every close.
 */
package com.drameren.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import model.LogEntry;

import app.share.AuthListener;
import app.share.ShareListener;

import auth.WechatPlatform;

import app.common.LoginPrefs;
import app.common.FileLogger;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent for intents delivered to the running instance.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogger.logInfo("WXEntryActitity", "onCreate");

        // A null intent leaves nothing to dispatch, so the activity closes before Utils or the SDK
        // handle are set up.
        if (getIntent() == null) {
            finish();
            return;
        }
        Utils.onActivityCreate(this);

        // handleIntent parses the intent and calls back onReq or onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery before it is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Only message-launch requests are acted on; any other request leaves the activity open.
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && baseReq instanceof ShowMessageFromWX.Req) {
            // The message's ext text is treated as a room id if it is all digits, and otherwise
            // forwarded as-is.
            String roomId = ((ShowMessageFromWX.Req) baseReq).message.messageExt;
            FileLogger.logInfo("WXEntryActitity", "onReq roomid is " + roomId);
            jumpToApp(roomId);
            finish();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        handleAuthResult(baseResp);
        finish();
    }

    /**
     * Branches on error code first, then on command type: login responses go to the auth listener
     * and share responses to the share listener. A missing listener means the result is dropped.
     */
    private void handleAuthResult(BaseResp resp) {// 处理授权结果
        WechatPlatform wechatPlatform = WechatPlatform.getInstance(WXEntryActivity.this);
        AuthListener authListener = wechatPlatform.getAuthListener();
        ShareListener shareListener = wechatPlatform.getShareListener();

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 取消授权
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH
                        && authListener != null) {
                    authListener.onCancel();
                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX
                        && shareListener != null) {
                    shareListener.onCancel();
                }
                break;
            case BaseResp.ErrCode.ERR_OK:// 用户同意授权
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    // The cast relies on the COMMAND_SENDAUTH check above. The authorization code
                    // reaches the listener stored as the LogEntry's path, with level 5.
                    String code = ((SendAuth.Resp) resp).code;
                    LogEntry logEntry = new LogEntry();
                    logEntry.setLevel(5);
                    logEntry.setPath(code);
                    if (authListener != null) {
                        authListener.onSuccess(logEntry);
                    }
                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX
                        && shareListener != null) {
                    shareListener.onSuccess();
                }
                break;
            // Every error code other than cancel or OK lands here and is reported as a failure.
            default:// 错误
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH
                        && authListener != null) {
                    authListener.onError("授权失败");
                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX
                        && shareListener != null) {
                    shareListener.onError();
                }
                break;
        }
    }

    /**
     * Overridden so every close, including the early one in onCreate, reports to Utils first.
     */
    @Override
    public void finish() {
        Utils.onActivityFinish(WXEntryActivity.this);
        super.finish();
    }

    private void jumpToApp(String roomIdstr) {
        FileLogger.logInfo("WXEntryActitity", "jumpToApp roomid is " + roomIdstr);
        // A login type of -1 counts as not logged in and routes through LoadingActivity.
        int loginType = LoginPrefs.getInstance().getLoginType();
        // Example: "12345" matches and becomes room 12345, while "" or "abc" take the else branch.
        // A digit string beyond int range makes Integer.valueOf throw.
        if (!TextUtils.isEmpty(roomIdstr) && roomIdstr.matches("\\d+")) {
            // Direct entry needs at least one live BaseActivity and a stored login type; otherwise
            // LoadingActivity gets the id under "roomid".
            if (BaseActivity.activityList.size() > 0 && loginType != -1)
                RoomEnterHelper.enterRoomWithSource(this, Integer.valueOf(roomIdstr), "");
            else {
                Intent intent = new Intent();
                // NEW_TASK lets LoadingActivity start in a task of its own; this activity finishes
                // right after jumpToApp returns.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(this, LoadingActivity.class);
                intent.putExtra("roomid", Integer.valueOf(roomIdstr));
                startActivity(intent);
            }
        } else  {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(this, LoadingActivity.class);
            // Empty, null or non-numeric text is passed unparsed under "playVideoInfo" for
            // LoadingActivity to interpret.
            intent.putExtra("playVideoInfo", roomIdstr);
            startActivity(intent);
        }
    }

}
