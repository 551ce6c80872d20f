package app.config;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device and app facts the network layer sends with each request (ApiRequestHelper): the
 * terminal type, system and app versions, the key version in use and the device id. IMEI, IMSI
 * and the MAC address are not readable by apps on this Android, so they go out empty.
 */
public class DeviceInfo {
    /** The terminal type of the Android app, as the app's H5 links send it too (terminal=2). */
    private static final int TERMINAL_ANDROID = 2;
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    private Context context() {
        return AppContext.getInstance().getApplication();
    }

    public int getTerminal() {
        return TERMINAL_ANDROID;
    }

    public String getSysVer() {
        return Build.VERSION.RELEASE;
    }

    public String getVersion() {
        try {
            Context context = context();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getAppver() {
        return getVersion();
    }

    public String getImei() {
        return "";
    }

    public String getImsi() {
        return "";
    }

    public String getRawMacAddr() {
        return "";
    }

    /** The device id: ANDROID_ID. */
    public String getIdfa() {
        Context context = context();
        return context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getGd() {
        return getIdfa();
    }

    /** The version of the request key the server last sent (AppPrefs keeps it in "system_info"; 5 before any). */
    public int getSkeyver() {
        Context context = context();
        return context == null ? 5 : context.getSharedPreferences("system_info", Context.MODE_PRIVATE).getInt("sKeyVersion", 5);
    }
}
