package com.alsania.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.alsania.ui.ShowSelfApp;

import java.util.UUID;

/**
 * The app-wide device and client settings: app version, device id, request timeout and retry
 * count, and the session key. One shared instance (getShareSystem); AppPrefs saves and restores
 * the key and network values in the "system_info" preferences.
 */
public class SystemInfo {

    /** Android in the server's "terminal" field. */
    private static final int TERMINAL_ANDROID = 2;

    private static SystemInfo shareSystem;

    private String a_appver;
    private String idfa;
    private String oaId;
    private String sKeyString;
    private int sKeyVersion;
    private int defaultTimeOutSeconds = 15;
    private int repeatRequestCount = 1;
    /** The push channel id the device registered (handed to the net SDK's config). */
    private String baidu_channelid;

    public static synchronized SystemInfo getShareSystem() {
        if (shareSystem == null) {
            shareSystem = new SystemInfo();
        }
        return shareSystem;
    }

    /**
     * Reads the device values once the user has accepted the privacy terms: the app version and
     * the device id (the OAID when known, else ANDROID_ID, else an id made once and kept).
     */
    public void genPrivacyData() {
        Context context = ShowSelfApp.getInstance();
        if (context == null) {
            return;
        }
        a_appver = readVersionName(context);
        idfa = makeDeviceId(context);
    }

    private static String readVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    private String makeDeviceId(Context context) {
        if (!TextUtils.isEmpty(oaId)) {
            return oaId;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences("system_info", Context.MODE_PRIVATE);
        String saved = sp.getString("device_id", null);
        if (saved == null) {
            saved = UUID.randomUUID().toString();
            sp.edit().putString("device_id", saved).apply();
        }
        return saved;
    }

    public String getA_appver() {
        if (a_appver == null) {
            Context context = ShowSelfApp.getInstance();
            a_appver = context == null ? "" : readVersionName(context);
        }
        return a_appver;
    }

    public String getAppVersion() {
        return getA_appver();
    }

    public String getIdfa() {
        if (idfa == null) {
            genPrivacyData();
        }
        return idfa;
    }

    /** The device id without its dashes and underscores (used in the chat resource name). */
    public String getIdfaClearDU() {
        String id = getIdfa();
        return id == null ? "" : id.replace("-", "").replace("_", "");
    }

    public void setOaId(String oaId) {
        this.oaId = oaId;
        if (!TextUtils.isEmpty(oaId)) {
            idfa = oaId;
        }
    }

    public int getTerminal() {
        return TERMINAL_ANDROID;
    }

    public String getsKeyString() {
        return sKeyString;
    }

    public void setsKeyString(String sKeyString) {
        this.sKeyString = sKeyString;
    }

    public int getsKeyVersion() {
        return sKeyVersion;
    }

    public void setsKeyVersion(int sKeyVersion) {
        this.sKeyVersion = sKeyVersion;
    }

    public int getDefaultTimeOutSeconds() {
        return defaultTimeOutSeconds;
    }

    public void setDefaultTimeOutSeconds(int defaultTimeOutSeconds) {
        this.defaultTimeOutSeconds = defaultTimeOutSeconds;
    }

    public int getRepeatRequestCount() {
        return repeatRequestCount;
    }

    public void setRepeatRequestCount(int repeatRequestCount) {
        this.repeatRequestCount = repeatRequestCount;
    }

    public String getBaidu_channelid() {
        return baidu_channelid;
    }

    public void setBaidu_channelid(String baidu_channelid) {
        this.baidu_channelid = baidu_channelid;
    }
}
