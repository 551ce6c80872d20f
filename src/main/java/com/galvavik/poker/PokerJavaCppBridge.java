/*
 * Bridges Java and native code: XMPP messages are passed down through the native method, and
 * static methods here save login details and trigger a re-login, send IQ messages over XMPP, and
 * report device and app information. One instance is kept in a static field that both the
 * constructor and getInstance set. Login details are checked against PokerSharedPreferences and
 * stored there before a restart broadcast is posted to the app's handler.
 */
package com.galvavik.poker;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.galvavik.poker.util.RobatXMPPUtil;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;

/**
 * java层与C++(jni)层之间的桥接
 * 
 */
public class PokerJavaCppBridge {
    private final static String TAG = "PokerJavaCppBridge";

    /**
     * Every constructor call overwrites this, so the most recently built object is the one
     * getInstance returns.
     */
    private static PokerJavaCppBridge sInstance;

    public PokerJavaCppBridge() {
        sInstance = this;
    }

    /**
     * java层xmppmsg,会把消息转发给jni层
     * 
     * @param from
     *            发送者
     * @param body
     *            消息体
     */
    public native void didReceiveXmppMessage(String from, String body);

    /**
     * 检查userid,password,xmppurl,spot是否有效,有变化的话更新prefrence
     * 
     * @param userId
     *            用户id
     * @param passwd
     *            用户密码
     * @param xmppUrl
     *            xmpp服务器地址
     * @param port
     *            xmpp服务器端口
     */
    private boolean checkUserInfo(String userId, String passwd, String xmppUrl, int port) {
        // Any empty field or a port of zero or less rejects the whole set, and nothing is stored.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(passwd) || TextUtils.isEmpty(xmppUrl) || port <= 0) {
            return false;
        }
        PokerSharedPreferences sharedPref = PokerSharedPreferences.getInstance();
        // All four values are written when any one differs; each setter still skips its own value
        // if that value is unchanged.
        if (!userId.equals(sharedPref.getUserName()) || !passwd.equals(sharedPref.getPassword())
                || !xmppUrl.equals(sharedPref.getXmppUrl()) || port != sharedPref.getXmppSpot()) {
            sharedPref.setPassword(passwd);
            sharedPref.setUserName(userId);
            sharedPref.setXmppSpot(port);
            sharedPref.setXmppUrl(xmppUrl);
        }
        return true;
    }

    /**
     * 用户信息有效时保存并重新登陆xmpp
     * 
     * @param userId
     *            用户id
     * @param passwd
     *            用户密码
     * @param xmppUrl
     *            xmpp服务器地址
     * @param port
     *            xmpp服务器端口
     */
    public static void connectXmpp(String userId, String passwd, String xmppUrl, int port) {
        // The broadcast is posted to the app handler, so it is sent later on that handler's
        // thread, not during this call. Valid input triggers a re-login even when nothing changed.
        if (getInstance().checkUserInfo(userId, passwd, xmppUrl, port)) {
            ShowSelfApp.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    // 重新登陆
                    Intent intent = new Intent("com.galvavik.poker.action.RESTART");
                    ShowSelfApp.getInstance().sendBroadcast(intent);
                }
            });
        }
    }

    /**
     * Reads the default display's metrics on each call; a display whose scale factor is 2 returns
     * 2.0.
     */
    public static float getDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) ShowSelfApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    public static PokerJavaCppBridge getInstance() {
        // Creates an instance only if none has been constructed yet.
        if (sInstance == null) {
            sInstance = new PokerJavaCppBridge();
        }
        return sInstance;
    }

    /**
     * 获取设备唯一标志
     * 
     * @return 设备id
     */
    public static String getUDID() {
        // Returns the device id reported by TelephonyManager.getDeviceId.
        TelephonyManager tm = (TelephonyManager) ShowSelfApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        String imsi = tm.getSubscriberId();
        return imei;
    }

    /**
     * 将jni层的消息发送出去
     * 
     * @param field
     *            消息接受者
     * @param msg
     *            消息
     */
    public static void sendMassage(String field, String msg) {
        // Passes the receiver and body to RobatXMPPUtil, which sends them as an IQ message.
        RobatXMPPUtil.getInstance().sendIQMessage(field, msg);
        new StringBuilder().append("msg: ").append(field);
    }

    public static String getAppVersion() {
        // Comes from the shared SystemInfo object, not from the package manager.
        return SystemInfo.getShareSystem().getA_appver();
    }

    public static String getDeviceModel() {
        // Build.DEVICE is the device's code name, not its marketing model name.
        return android.os.Build.DEVICE;
    }

    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
}
