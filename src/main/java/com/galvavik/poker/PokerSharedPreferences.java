/*
 * Caches the login name, password, XMPP server address and port, and a first-start flag in memory,
 * backed by a private SharedPreferences file. An instance loads all five values from the file when
 * it is built. Each setter updates its field and commits that one key only when the value changed.
 * Getters read only the cache, so changes made to the file elsewhere are not seen until
 * destroyInstance drops the instance and the next getInstance builds a new one.
 */
package com.galvavik.poker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alsania.ui.ShowSelfApp;

import java.io.Serializable;

public class PokerSharedPreferences implements Serializable {
    private static final long serialVersionUID = -9205971296237813968L;

    /**
     * Also serves as the name of the SharedPreferences file.
     */
    private static final String TAG = "ShouLuckSetting";

    /**
     * Keys inside that file; the file keeps one value per key.
     */
    public final static String PREF_LOGIN_FIRST = "pref_login_first";
    public final static String PREF_USER_NAME = "pref_user_name";
    public final static String PREF_PASSWORD = "pref_password";
    public final static String PREF_XMPP_URL = "pref_xmpp_url";
    public final static String PREF_XMPP_SPOT = "pref_xmpp_spot";

    /**
     * Initial values before loading; loading uses the same defaults when a key is missing.
     */
    protected String mUserName = "";
    protected String mPassword = "";
    protected String mXmppUrl = "";
    protected int mXmppSpot = 0;
    private boolean mFirstStart = true;

    private static PokerSharedPreferences sInstance;

    /**
     * True only from construction until the first load, so syncSharedPreferences reads the file
     * once per instance.
     */
    private boolean mNeedSync;

    protected PokerSharedPreferences() {
        initSetting();
    }

    public static PokerSharedPreferences createInstance() {
        // getInstance delegates here, so both methods return the same lazily created instance.
        if (sInstance == null) {
            sInstance = new PokerSharedPreferences();
        }
        return sInstance;
    }

    public static PokerSharedPreferences getInstance() {
        if (sInstance == null) {
            createInstance();
        }
        return sInstance;
    }

    private void initSetting() {
        mNeedSync = true;
        syncSharedPreferences();
    }

    public boolean isFirstStart() {
        return mFirstStart;
    }

    public void setFirstStart(boolean firstStart) {
        if (mFirstStart != firstStart) {
            mFirstStart = firstStart;
            // commit writes synchronously and reports success, and that result is ignored here.
            getSLSettingEditor().putBoolean(PREF_LOGIN_FIRST, firstStart).commit();
        }
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String mPassword) {
        // If no user name is cached, the password is always written, even when unchanged;
        // otherwise it is written only when it differs.
        if (TextUtils.isEmpty(mUserName)) {
            this.mPassword = mPassword;
            getSLSettingEditor().putString(PREF_PASSWORD, mPassword).commit();
        } else {
            if (!this.mPassword.equals(mPassword)) {
                this.mPassword = mPassword;
                getSLSettingEditor().putString(PREF_PASSWORD, mPassword).commit();
            }
        }
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        // An empty cached name is always overwritten; a non-empty one is replaced only when the
        // new name differs.
        if (TextUtils.isEmpty(this.mUserName)) {
            this.mUserName = mUserName;
            getSLSettingEditor().putString(PREF_USER_NAME, mUserName).commit();
        } else {
            if (!this.mUserName.equals(mUserName)) {
                this.mUserName = mUserName;
                getSLSettingEditor().putString(PREF_USER_NAME, mUserName).commit();
            }
        }
    }

    public int getXmppSpot() {
        return mXmppSpot;
    }

    public void setXmppSpot(int spot) {
        // Zero is both the default and the value read when the key is missing.
        if (mXmppSpot != spot) {
            mXmppSpot = spot;
            getSLSettingEditor().putInt(PREF_XMPP_SPOT, spot).commit();
        }
    }

    public String getXmppUrl() {
        return mXmppUrl;
    }

    public void setXmppUrl(String mXmppUrl) {
        // Compares against the cached address, which starts as "" and is loaded from the file.
        if (!this.mXmppUrl.equals(mXmppUrl)) {
            this.mXmppUrl = mXmppUrl;
            getSLSettingEditor().putString(PREF_XMPP_URL, mXmppUrl).commit();
        }
    }

    void syncSharedPreferences() {
        // Reads all five keys in one pass, with missing keys falling back to "", 0 or true.
        if (!mNeedSync) {
            return;
        }
        SharedPreferences defaultSharedPreferences = getDakaSettingSharedPreferences();
        mUserName = defaultSharedPreferences.getString(PREF_USER_NAME, "");
        mPassword = defaultSharedPreferences.getString(PREF_PASSWORD, "");
        mXmppUrl = defaultSharedPreferences.getString(PREF_XMPP_URL, "");
        mXmppSpot = defaultSharedPreferences.getInt(PREF_XMPP_SPOT, 0);
        mFirstStart = defaultSharedPreferences.getBoolean(PREF_LOGIN_FIRST, true);

        mNeedSync = false;
    }

    public static void destroyInstance() {
        // The next getInstance builds a fresh instance that reloads every value from the file.
        sInstance = null;
    }

    private SharedPreferences getDakaSettingSharedPreferences() {
        // MODE_PRIVATE restricts the file to this application.
        return ShowSelfApp.getInstance().getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getSLSettingEditor() {
        // Each setter gets a new editor and commits only its own key.
        return getDakaSettingSharedPreferences().edit();
    }
}
