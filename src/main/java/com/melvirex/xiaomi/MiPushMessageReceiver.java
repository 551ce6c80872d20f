/*
 * Handles Xiaomi push callbacks. Pass-through messages are parsed as JSON and shown as local
 * notifications, with Glide loading an image first when a picture URL is given. A clicked
 * notification's skip link is either queued with PushManager before the configured activity is
 * launched, or reported to the registered callback's onFail. A registration result forwards its
 * first command argument to PushManager. The other callbacks only log.
 */
package com.melvirex.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

import app.push.PushManager;

import app.push2.PushLog;
import app.push2.PushNotifier;
import app.push2.PushPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;

public class MiPushMessageReceiver extends PushMessageReceiver {
    // 消息到达，透传
    @Override
    public void onReceivePassThroughMessage(final Context context, final MiPushMessage message) {
        String messageContent = message.getContent();
        PushLog.logDetail("onReceivePassThroughMessage is called. " + "content=" + messageContent);
        try {
            // The content must be a JSON object; a parse failure is printed and no notification is
            // shown. optString returns "" for missing keys, so title, body, picUrl and the link
            // are never null.
            JSONObject res = new JSONObject(messageContent);
            final String title = res.optString("title");
            final String content = res.optString("body");
            final String picUrl = res.optString("picUrl");
            final String skipLink = res.optString(PushManager.skipLinkKey);
            // With a picUrl, the notification waits for the asynchronous bitmap load. Both the
            // success and failure callbacks call showNotification, so a failed image only drops
            // the picture, and the notification is still shown.
            if (!TextUtils.isEmpty(picUrl)) {
                // 先加载图片，再显示带图通知
                Glide.with(context).asBitmap().load(picUrl).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        showNotification(context, title, content, skipLink, bitmap);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        showNotification(context, title, content, skipLink, null);
                    }
                });
            } else {
                showNotification(context, title, content, skipLink, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 消息到达，非透传
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        PushLog.logDetail("onNotificationMessageArrived is called. " + message.toString());
    }

    // 消息被点开
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        PushLog.logDetail("onNotificationMessageClicked is called. " + message.toString());
        Map<String, String> extra = message.getExtra();
        // Clicks whose extras are null or lack a skipLink entry go no further than the log line
        // above.
        if (extra != null && extra.containsKey("skipLink")) {
            String msg = extra.get("skipLink");
            String packet = PushNotifier.getAppPackage(context);
            PushLog.logDetail("VivoPushHelperActivity,packet=" + packet);
            //打开对应的界面
            if (PushManager.getInstance().getCallback() == null) {
                // With no callback registered, the link is stored first, so it is already queued
                // when the launched activity starts.
                PushManager.getInstance().startWait(msg);
                String activityName = PushPrefs.getActivityName(context);
                PushLog.logDetail("VivoPushHelperActivity,activityName=" + activityName);
                Intent launchIntent = new Intent();
                // 表示新建一个 task 来存放要新打开的 activity
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.setClassName(packet, activityName);
                // context is a receiver Context, and Android requires FLAG_ACTIVITY_NEW_TASK when
                // an activity is started from outside an Activity.
                context.startActivity(launchIntent);
            } else {
                PushManager.getInstance().getCallback().onFail(msg);
            }
        }
    }

    // 命令执行结果
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        PushLog.logDetail("onCommandResult is called. " + message.toString());
    }

    // token接收
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        List<String> args = message.getCommandArguments();
        // Only a non-empty argument list is used, and its first element is taken as the token. For
        // example, args ["abc"] passes "abc" to onRegIdReceived. Null or empty args are dropped
        // without logging.
        if (args != null && args.size() > 0){
            PushLog.logDetail("onReceiveRegisterResult is called. " + message.toString()+",token="+args.get(0));
            PushManager.getInstance().onRegIdReceived(args.get(0));
        }
    }

    /**
     * Builds a new PushNotifier for each notification and passes the skip link as msg. bitmap is
     * null when there is no picture URL or the image failed to load.
     */
    private void showNotification(Context mContext, String title, String content, String msg, Bitmap bitmap) {
        PushNotifier pushNotifier = new PushNotifier();
        pushNotifier.showNotification(mContext, title, content, msg, bitmap);
    }

}
