/*
 * Stores the app's settings and per-account values in Android SharedPreferences through static
 * save/get pairs. Each call opens its named preferences file, either through a passed Context or
 * through the application object from ShowSelfApp, and a missing key reads back as a fixed default
 * rather than an error. The login record lives in the static loginInfo field: saveLoginInfo
 * replaces it and writes it to "login_info", and getLoginInfo refills that same object from disk
 * on every call, so all callers share one instance. Several keys and file names carry the userId
 * read through getLoginInfo, which ties them to whichever account is stored at that moment. Writes
 * use commit (synchronous) or apply (asynchronous), and the methods at the end are alternate names
 * that forward to the ones above.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galvavik.core.util.JsonUtil;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.Md5Info;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.SystemInfo;
import com.alsania.resource.DefaultResourceProvider;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.config.AppContext;
import prop.PropData;
import model.SongItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so every method reads or writes disk directly; the one piece of
 * in-memory state is the cached login record below.
 */
public class AppPrefs {

	/**
	 * Key names inside the "login_info" file, shared by saveLoginInfo and getLoginInfo; renaming
	 * one leaves the value stored under the old name unread.
	 */
	private final static String SESSION_ID = "sessionId";
	private final static String USER_NAME = "userName";
	private final static String GENDER = "gender";
	private final static String USER_ID = "userId";
	private final static String SHOWID = "showid";
	private final static String EMAIL = "email";
    private final static String AVATAR = "avatar";
    private final static String PHOTO_NUM = "photoNum";
    private final static String MOBILE = "mobile";
    private final static String ACCOUNT_STRING = "accountString";
    private final static String EMAIL_STATUS = "emailstatus";
    private final static String MOBILE_STATUS = "mobilestatus";
    private final static String NOTIFICATION_INTERVAL = "notificationInterval";
    private final static String SKY_VERSION = "skyVersion";
    private final static String SKEY = "skey";
    private final static String APP_VERSION = "appVersion";
    private final static String APP_URL = "appUrl";
    private final static String XMPP_PORT = "xmppPort";
    private final static String XMPP_SERVER = "xmppServer";
    private final static String SINA_WEIBO_ID = "sinaWeiboId";
    private final static String WX_ID = "wxOpenId";
    private final static String QQ_ID = "qqOpenId";
    private final static String RENREN_ID = "renrenId";
    private final static String LOGIN_TYPE = "loginType";
    private final static String ACCESS_TOKEN = "accessToken";
    private final static String ALTERPWD = "alterpwd";
    private final static String PARTNER = "partner";

	/**
	 * Name of a separate preferences file that only clearCocosPrefs, getCocosPrefsAll and
	 * saveCocosPref touch; none of the other methods here write into it.
	 */
	private final static String cocosSpName = "Cocos2dxPrefsFile";
    private final static String WEB_ADDRESS = "web_address";
    private final static String SENCONDS = "pop_senconds";
    private final static String TIMES = "pop_times";
    private final static String ANNOUCEMENT = "annoucement";

    /**
     * Each of these serves both as a preferences file name and as the single key inside that file.
     */
    private final static String SP_DEVICE_ID = "sp_device_id";
    private final static String SP_GIFT_TAB = "sp_gift_tab";
    private final static String DAILY_DOWNLOADS = "daily_downloads";
    private final static String FREE_GIFT_GUIDE = "free_gift_guide";

	/**
	 * SHOW_RES_VER and the IS_SHOW_ALERT prefix are both keys in the "show_res" file, written by
	 * saveResVersion and read by isAlertShown.
	 */
	private final static String SHOW_RES_VER = "res_ver";
	private final static String IS_SHOW_ALERT = "isShowAlert";
    /**
     * Null until the first saveLoginInfo or getLoginInfo call. After that it is replaced only by
     * saveLoginInfo, and getLoginInfo overwrites its fields in place, so any reference handed out
     * earlier sees later reloads.
     */
    private static LoginResultInfo loginInfo;

	/**
	 * Writes three fields into "md5_info", the same file saveMd5 uses, under different keys so
	 * neither overwrites the other; the key spelling "md5ChecktResult" must match the one
	 * getMd5Info reads.
	 */
	public static void saveMd5Info(Context context, Md5Info md5Info) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"md5_info", Context.MODE_PRIVATE).edit();
		editor.putBoolean("md5ChecktResult", md5Info.check_result);
		editor.putString("md5Msg", md5Info.msg);
		editor.putString("md5Url", md5Info.custom_url);
		editor.commit();
	}

	/**
	 * Returns null only for a null context; otherwise it builds a fresh Md5Info on each call.
	 */
	public static Md5Info getMd5Info(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences sp = context.getSharedPreferences("md5_info",
				Context.MODE_PRIVATE);
		Md5Info md5Info = new Md5Info();
		// When nothing has been saved, the check result reads as true, and the url and message as
		// null.
		md5Info.setCheckResult(sp.getBoolean("md5ChecktResult", true));
		md5Info.setCustomUrl(sp.getString("md5Url", null));
		md5Info.setMsg(sp.getString("md5Msg", null));
		return md5Info;
	}

	/**
	 * Stores one message per caller-chosen key in "super_fly_msg"; a second save under the same
	 * key replaces the first.
	 */
	public static void saveSuperFlyMsg(String key, String msg) {
		SharedPreferences.Editor editor = ShowSelfApp.getApp().getApplicationContext().getSharedPreferences("super_fly_msg", Context.MODE_PRIVATE).edit();
		editor.putString(key, msg);
		editor.commit();
	}

	/**
	 * Returns "" rather than null when nothing was saved under that key.
	 */
	public static String getSuperFlyMsg(String key) {
		SharedPreferences sharedPreferences = ShowSelfApp.getApp().getApplicationContext().getSharedPreferences("super_fly_msg", Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, "");
	}

	/**
	 * Shares "md5_info" with saveMd5Info but uses its own "md5" key, which getMd5 reads back as
	 * null when unset.
	 */
	public static void saveMd5(Context context, String md5) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"md5_info", Context.MODE_PRIVATE).edit();
		editor.putString("md5", md5);
		editor.commit();
	}

	public static String getMd5(Context context) {
		SharedPreferences sp = context.getSharedPreferences("md5_info",
				Context.MODE_PRIVATE);
		return sp.getString("md5", null);
	}

	/**
	 * The play url and, below, the play uid go into "system_info" next to the SystemInfo fields;
	 * getSystemInfo does not read them.
	 */
	public static void savePlayUrl(String playurl, Context context) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("system_info",  Context.MODE_PRIVATE).edit();
		editor.putString("play_url", playurl);
		editor.commit();
	}

	public static void savePlayUid(int uid, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"system_info",  Context.MODE_PRIVATE).edit();
		editor.putInt("play_uid", uid);
		editor.commit();
	}

	/**
	 * Writes the four SystemInfo fields that getSystemInfo reads back under the same keys.
	 */
	public static void saveSystemInfo(Context context,
			SystemInfo systemInfo) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"system_info", Context.MODE_PRIVATE).edit();
		editor.putString("sKeyString", systemInfo.getsKeyString());
		editor.putInt("sKeyVersion", systemInfo.getsKeyVersion());
		editor.putInt("defaultTimeOutSeconds",
				systemInfo.getDefaultTimeOutSeconds());
		editor.putInt("repeatRequestCount",
				systemInfo.getRepeatRequestCount());
		editor.commit();
	}

	/**
	 * Fills the shared SystemInfo object from SystemInfo.getShareSystem() rather than a new one,
	 * so every holder of that object sees the reloaded values. With no saved data, the defaults
	 * are version 5, a timeout of 15 seconds and 1 repeat request.
	 */
	public static SystemInfo getSystemInfo(Context context) {
		SystemInfo systemInfo = SystemInfo.getShareSystem();
		SharedPreferences sp = context.getSharedPreferences("system_info",
				Context.MODE_PRIVATE);
		systemInfo.setsKeyString(sp.getString("sKeyString",
				"aaaaaaaaaaaaaaaa"));
		systemInfo.setsKeyVersion(sp.getInt("sKeyVersion", 5));
		systemInfo.setDefaultTimeOutSeconds(sp.getInt(
				"defaultTimeOutSeconds", 15));
		systemInfo.setRepeatRequestCount(sp
				.getInt("repeatRequestCount", 1));
		return systemInfo;
	}

	/**
	 * Writes into "show_res", the file that also holds the alert flags read by isAlertShown.
	 */
	public static void saveResVersion(int ver) {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("show_res", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(SHOW_RES_VER, ver);
		editor.commit();
	}

	/**
	 * A single int flag in "cardswitch"; getCardSwitch reads 0 until something is saved.
	 */
	public static void saveCardSwitch(int i) {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("cardswitch", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("switch", i);
		editor.commit();
	}
	public static int getCardSwitch() {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("cardswitch", Context.MODE_PRIVATE);
		return sp.getInt("switch", 0);
	}

	/**
	 * The "switchNum" file also holds the per-user luck gift and live time keys written below.
	 */
	public static void saveSwitchNum(String switchNum) {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("switchNum", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("switchNum", switchNum);
		editor.commit();
	}

	/**
	 * The key ends with the userId of the stored login, re-read from "login_info" on each call.
	 * User 1024 gives "luck_gift_time_new1024"; with no stored login, userId reads as 0 and the
	 * key ends in 0.
	 */
	public static void saveLuckGiftTime(Long time) {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("switchNum", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("luck_gift_time_new"+getLoginInfo(ShowSelfApp.getApp().getApplicationContext()).getUserId(),time);
		editor.commit();
	}

	/**
	 * Builds the same per-user key as saveLuckGiftTime and returns 0 (boxed) when that user has no
	 * time stored.
	 */
	public static Long getLuckGiftTime() {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("switchNum", Context.MODE_PRIVATE);
		return sp.getLong("luck_gift_time_new"+getLoginInfo(ShowSelfApp.getApp().getApplicationContext()).getUserId(),0);
	}

	/**
	 * Same per-user key pattern as the luck gift time, for example "live_time1024"; nothing in
	 * this class reads it back.
	 */
	public static void saveLiveTime(Long time) {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("switchNum", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("live_time"+getLoginInfo(ShowSelfApp.getApp().getApplicationContext()).getUserId(),time);
		editor.commit();
	}

	/**
	 * Updates the in-memory NotificationNumber singleton first, then persists the count under
	 * "<userId>#luck_num", for example "7#luck_num" for user 7. Here the userId comes from the
	 * caller, not from the stored login.
	 */
	public static void saveLuckNum(int userId, int luckNum) {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("luckuser_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		NotificationNumber.getShareNotificationNum().setLuckNum(luckNum);
		editor.putInt(userId + "#luck_num", luckNum);
		editor.commit();
	}

	/**
	 * Returns 0 when saveNearByDate has never run, which callers can treat as never set.
	 */
	public static long getNearByDate() {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("luckuser_info", Context.MODE_PRIVATE);
		return sp.getLong("NearByDate", 0);
	}

	/**
	 * Stamps the current wall-clock time in milliseconds; getNearByDate returns it unchanged.
	 */
	public static void saveNearByDate() {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("luckuser_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("NearByDate", System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * Per-user timestamp under "<userId>#notifi_time" in "luckuser_info"; 0 when that user has
	 * none.
	 */
	public static long getNotifyTime(int userId) {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("luckuser_info", Context.MODE_PRIVATE);
		return sp.getLong(userId + "#notifi_time", 0);
	}

	/**
	 * Records now for the given user, overwriting any earlier time for that user only.
	 */
	public static void saveNotifyTime(int userId) {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("luckuser_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(userId + "#notifi_time", System.currentTimeMillis());
		editor.commit();
	}

    /**
     * Returns null until saveGiftTab has stored a value.
     */
    public static String getSpGiftTab() {
        return ShowSelfApp.getContext().getSharedPreferences(SP_GIFT_TAB, Context.MODE_PRIVATE).getString(SP_GIFT_TAB, null);
    }

    public static void saveGiftTab(String tab) {
        SharedPreferences sp = ShowSelfApp.getContext().getSharedPreferences(SP_GIFT_TAB, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_GIFT_TAB, tab);
        editor.commit();
    }

    /**
     * Returns null when no id has been saved, so the caller has to produce and save one.
     */
    public static String getDeviceId() {
        SharedPreferences sp = ShowSelfApp.getContext().getSharedPreferences(SP_DEVICE_ID, Context.MODE_PRIVATE);
        return sp.getString(SP_DEVICE_ID, null);
    }

    public static void saveDeviceId(String id) {
        SharedPreferences sp = ShowSelfApp.getContext().getSharedPreferences(SP_DEVICE_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_DEVICE_ID, id);
        editor.commit();
    }

    /**
     * The four share getters return the raw JSON text that the matching save stored in "share", or
     * null if it was never saved; parsing is left to the caller.
     */
    public static String getMyLive() {
        SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
                .getSharedPreferences("share", Context.MODE_PRIVATE);
        return sp.getString("mylive", null);
    }

    /**
     * A null array is ignored, so the earlier stored value stays instead of being erased.
     */
    public static void saveMyLive(JSONArray mylive) {
        if (mylive != null) {
            SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
                    .getSharedPreferences("share", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("mylive", mylive.toString());
            editor.commit();
        }
    }

    /**
     * Same pattern as getMyLive, under the "mywatch" key.
     */
    public static String getMyWatch() {
        SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
                .getSharedPreferences("share", Context.MODE_PRIVATE);
        return sp.getString("mywatch", null);
    }

    public static void saveMyWatch(JSONArray mywatch) {
        if (mywatch != null) {
            SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
                    .getSharedPreferences("share", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("mywatch", mywatch.toString());
            editor.commit();
        }
    }

    /**
     * Same pattern as getMyLive, under the "liveend" key.
     */
    public static String getLiveEnd() {
        SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
                .getSharedPreferences("share", Context.MODE_PRIVATE);
        return sp.getString("liveend", null);
    }

    public static void saveLiveEnd(JSONArray liveend) {
        if (liveend != null) {
            SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
                    .getSharedPreferences("share", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("liveend", liveend.toString());
            editor.commit();
        }
    }

    /**
     * Same pattern as getMyLive, under the "picshare" key.
     */
    public static String getPicShare() {
        SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
                .getSharedPreferences("share", Context.MODE_PRIVATE);
        return sp.getString("picshare", null);
    }

    public static void savePicShare(JSONArray pickshare) {
        if (pickshare != null) {
            SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
                    .getSharedPreferences("share", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("picshare", pickshare.toString());
            editor.commit();
        }
    }

    public static void savePropData(PropData propData) {
        SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
                .getSharedPreferences("prop_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // without prop data both urls are stored empty
        boolean isEmpty = propData == null || propData.getCount() == 0;
        // Arrays are fetched only when the data has entries; otherwise both stay null and fall
        // through to "" below.
        String[] propUrls = isEmpty ? null : propData.getPropUrls();
        String[] downloadUrls = isEmpty ? null : propData.getDownloadUrls();
        // Only the first element is kept. Prop urls {"a","b"} store "a"; a null or zero-length
        // array stores "".
        editor.putString("prop_url", propUrls != null && propUrls.length != 0 ? propUrls[0] : "");
        editor.putString("prop_download_url", downloadUrls != null && downloadUrls.length != 0 ? downloadUrls[0] : "");
        editor.commit();
    }

    public static String getPropUrl() {
        SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
                .getSharedPreferences("prop_data", Context.MODE_PRIVATE);
        return sp.getString("prop_url", "");
    }

    /**
     * Each keyword becomes an object {"text": keyword} in one JSON array, kept in list order. The
     * whole history is replaced, and a null or empty list stores "[]".
     */
    public static void saveSearchHistory(List<String> keywords) {
        SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
                .getSharedPreferences("SearchHistory", Context.MODE_PRIVATE);
        JSONArray jsonArray = new JSONArray();
        // Skipping the loop for a null list avoids iterating null; the empty array is still
        // written so the old history is dropped.
        if (keywords != null && keywords.size() > 0) {
            for (String keyword : keywords) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("text", keyword);
                    jsonArray.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("data", jsonArray.toString());
        // apply writes asynchronously, so a read on the same process right after still sees the
        // new value from memory.
        editor.apply();
    }

    /**
     * Parses what saveSearchHistory stored and returns the "text" values in stored order, always
     * as a non-null list.
     */
    public static List<String> getSearchHistory() {
        List<String> keywords = new ArrayList<>();
        String keywordStr = ShowSelfApp.getApp().getApplicationContext().getSharedPreferences("SearchHistory", Context.MODE_PRIVATE).getString("data", "");
        try {
            // When no history exists, the default "" is not valid JSON, so the constructor throws,
            // the catch logs it, and an empty list is returned.
            JSONArray array = new JSONArray(keywordStr);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    // optString yields "" for an entry without a "text" field, so such an entry
                    // shows up as an empty keyword.
                    String keyword = object.optString("text");
                    keywords.add(keyword);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keywords;
    }

    /**
     * Empties the history stored by saveSearchHistory.
     */
    public static void clearSearchHistory() {
        SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
                .getSharedPreferences("SearchHistory", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Putting a null string removes the key, so getSearchHistory falls back to "" and returns
        // an empty list.
        editor.putString("data", null);
        editor.apply();
    }

	/**
	 * Stored in "drameren_search_switch"; no getter for it is in this class.
	 */
	public static void saveSearchSwitch(Context context, String searchSwitch) {
		SharedPreferences sp = context.getSharedPreferences("drameren_search_switch",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("search_switch", searchSwitch);
		editor.commit();
	}

	/**
	 * One int per room under "pop_<room_id>", for example "pop_88" for room 88.
	 */
	public static void setRoomPopState(Context context, int room_id, int order) {
		SharedPreferences sp = context.getSharedPreferences("roompopstate",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("pop_" + room_id, order);
		editor.commit();
	}

	public static int getRoomPopState(Context context, int room_id) {
		SharedPreferences sp = context.getSharedPreferences("roompopstate",
				Context.MODE_PRIVATE);
		// Rooms with nothing saved read as 1.
		return sp.getInt("pop_" + room_id, 1);
	}

	/**
	 * Per-room value under "poster_<room_id>"; getRoomPosterState clears all of them when the app
	 * version changes.
	 */
	public static void saveRoomPosterState(Context context, int room_id, int order) {
		SharedPreferences sp = context.getSharedPreferences("roomposterstate",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("poster_" + room_id, order);
		editor.commit();
	}

	/**
	 * When the stored app versionName differs from the current one, including on first run, the
	 * flags of all rooms are reset to 1 and the new version is recorded.
	 */
	public static int getRoomPosterState(Context context, int room_id) {
		SharedPreferences sp = context.getSharedPreferences("roomposterstate",
				Context.MODE_PRIVATE);
		// The version check runs on every read, so the first read after an update wipes the file
		// before returning.
		String versionName = Utils.getPackageInfo(context).versionName;
		if (!versionName.equals(sp.getString("versionName", null))) {
			SharedPreferences.Editor editor = sp.edit();
			// clear and put share one editor, and clear is applied first on commit, so the new
			// versionName survives while every "poster_" key is removed.
			editor.clear();
			editor.putString("versionName", versionName);
			editor.commit();
		}
		// After a wipe, the key is gone and the room reads as 1.
		return sp.getInt("poster_" + room_id, 1);
	}

	/**
	 * false until setMsgShowRule stores true.
	 */
	public static boolean isMsgShowRule() {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("msg_is_show_rule", Context.MODE_PRIVATE);
		return sp.getBoolean("msg_is_show_rule", false);
	}

	public static void setMsgShowRule(boolean isMsgShowRule) {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("msg_is_show_rule", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("msg_is_show_rule", isMsgShowRule);
		editor.commit();
	}

	/**
	 * Writes "agreement_status", a different key from the "privacy_status" read by
	 * getPrivacyStatus; a null Boolean fails on unboxing.
	 */
	public static void setAgreementStatus(Boolean agreement_status) {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("PrivacyInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("agreement_status", agreement_status);
		editor.commit();
	}

	/**
	 * false until setPrivacyStatus stores true; isPrivacyAccepted forwards here.
	 */
	public static boolean getPrivacyStatus() {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("PrivacyInfo", Context.MODE_PRIVATE);
		return sp.getBoolean("privacy_status", false);
	}

	public static void setPrivacyStatus(Boolean privacy_status) {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("PrivacyInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("privacy_status", privacy_status);
		editor.commit();
	}
	/**
	 * The "help" file also holds the limit-tips flag used by shouldShowRoomMenu.
	 */
	public static void setIsPlayHelpOk(boolean is){
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext().getSharedPreferences("help",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("room_play_help", is);
		editor.commit();
	}
	/**
	 * Defaults to true, unlike most flags here, so it reads as done until false is saved.
	 */
	public static boolean isPlayHelpOk(){
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext().getSharedPreferences("help",Context.MODE_PRIVATE);
		return sp.getBoolean("room_play_help", true);
	}
	/**
	 * The "msg_is_show_permissions" file also holds the location counter, the location state and
	 * the reported flag used below.
	 */
	public static boolean isMsgShowPermissions() {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("msg_is_show_permissions",
						Context.MODE_PRIVATE);
		return sp.getBoolean("msg_is_show_permissions", false);
	}

	public static void setMsgShowPermissions(boolean isMsgShowPermissions) {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("msg_is_show_permissions",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("msg_is_show_permissions", isMsgShowPermissions);
		editor.commit();
	}

	/**
	 * The counter only goes up through addLocationPermissionCount, so a single recorded showing
	 * makes this true for good.
	 */
	public static boolean isLocationPermissionShown() {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("msg_is_show_permissions",
						Context.MODE_PRIVATE);
		int isShowLocationPermissions = sp.getInt("msg_is_show_location_permissions", 0);

		// Any count of 1 or more counts as shown; 0 means never.
		return isShowLocationPermissions >= 1;
	}

	/**
	 * Reads the current count and writes it back with number added. A count of 2 plus 1 stores 3;
	 * a negative number lowers it.
	 */
	public static void addLocationPermissionCount(int number) {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("msg_is_show_permissions",
						Context.MODE_PRIVATE);
		int isShowLocationPermissions = sp.getInt("msg_is_show_location_permissions", 0);
		SharedPreferences.Editor editor = sp.edit();
		// apply makes the write asynchronous; reads in the same process still see the new count at
		// once.
		editor.putInt("msg_is_show_location_permissions", isShowLocationPermissions + number);
		editor.apply();
	}

	/**
	 * false until setLocationInfoDeleted stores true.
	 */
	public static boolean isLocationInfoDeleted() {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("msg_is_delete_location_info",
						Context.MODE_PRIVATE);
		return sp.getBoolean("msg_is_delete_location_info", false);
	}

	public static void setLocationInfoDeleted(boolean isDeleted) {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("msg_is_delete_location_info",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("msg_is_delete_location_info", isDeleted);
		editor.apply();
	}

	/**
	 * Defaults to true, so sound effects count as on until turned off.
	 */
	public static boolean isSoundEffectOn() {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("sound_effect_flag",Context.MODE_PRIVATE);
		return sp.getBoolean("sound_effect_flag", true);
	}

	public static void setSoundEffectFlag(boolean isON) {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("sound_effect_flag",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putBoolean("sound_effect_flag", isON);
		editor.commit();
	}

	/**
	 * Defaults to true; clearSpendingLimit only sets false, and nothing in this class sets it back
	 * to true.
	 */
	public static boolean isSpendingLimitOn() {
		SharedPreferences sp = ShowSelfApp.getContext().getApplicationContext().getSharedPreferences("spending_limit",Context.MODE_PRIVATE);
		return sp.getBoolean("spending_limit", true);
	}

	/**
	 * One-way switch: once stored as false, isSpendingLimitOn reads false from then on.
	 */
	public static void clearSpendingLimit() {
		SharedPreferences sp = ShowSelfApp.getContext().getApplicationContext().getSharedPreferences("spending_limit",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putBoolean("spending_limit", false);
		editor.commit();
	}

	/**
	 * Defaults to true until setGiftLianStatus stores false.
	 */
	public static boolean isGiftLianOn() {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("gift_lian_status",Context.MODE_PRIVATE);
		return sp.getBoolean("gift_lian_status", true);
	}

	public static void setGiftLianStatus(boolean isON) {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("gift_lian_status",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putBoolean("gift_lian_status", isON);
		editor.apply();
	}

	/**
	 * The on/off flag lives in "reply_tips", while the tip text lives in a separate
	 * "quick_reply_tips" file.
	 */
	public static boolean isReplyTipsEnabled() {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("reply_tips",Context.MODE_PRIVATE);
		return sp.getBoolean("reply_tips_enable", false);
	}

	public static void setReplyTipsEnabled(boolean isEnabled) {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("reply_tips",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("reply_tips_enable", isEnabled);
		editor.apply();
	}

	/**
	 * Returns "" when no tips text has been saved.
	 */
	public static String getReplyTips() {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("quick_reply_tips",Context.MODE_PRIVATE);
		return sp.getString("reply_tips", "");
	}

	public static void saveReplyTips(String tips) {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("quick_reply_tips",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("reply_tips", tips);
		editor.apply();
	}

	/**
	 * "rule_check_status" holds two independent flags, one for one-key login and one for normal
	 * login; both default to false.
	 */
	public static boolean isOneKeyRuleChecked() {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("rule_check_status",Context.MODE_PRIVATE);
		return sp.getBoolean("onekey_rule_check_status", false);
	}

	public static void setOneKeyRuleChecked(boolean isON) {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("rule_check_status",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putBoolean("onekey_rule_check_status", isON);
		editor.commit();
	}

	public static boolean isLoginRuleChecked() {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("rule_check_status",Context.MODE_PRIVATE);
		return sp.getBoolean("login_rule_check_status", false);
	}

	public static void setLoginRuleChecked(boolean isON) {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("rule_check_status",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putBoolean("login_rule_check_status", isON);
		editor.commit();
	}

	/**
	 * false until setVipPageEntered stores true.
	 */
	public static boolean isVipPageEntered() {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("msg_is_enter_vip_page",
						Context.MODE_PRIVATE);
		return sp.getBoolean("msg_is_enter_vip_page", false);
	}

	public static void setVipPageEntered(boolean isMsgIsEnterVipPage) {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("msg_is_enter_vip_page",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("msg_is_enter_vip_page", isMsgIsEnterVipPage);
		editor.commit();
	}

	/**
	 * The "melleria" file holds two flags that default to true; this class only ever sets them to
	 * false.
	 */
	public static void disableShowDialog() {
		SharedPreferences sp = ShowSelfApp.getContext().getApplicationContext()
				.getSharedPreferences("melleria", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("is_show_dialog", false);
		editor.commit();
	}

	/**
	 * true until disableShowDialog has run.
	 */
	public static boolean isShowDialog() {
		SharedPreferences sp = ShowSelfApp.getContext().getApplicationContext()
				.getSharedPreferences("melleria", Context.MODE_PRIVATE);
		return sp.getBoolean("is_show_dialog", true);
	}

	public static void disableShowVideo() {
		SharedPreferences sp = ShowSelfApp.getContext().getApplicationContext()
				.getSharedPreferences("melleria", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("is_show_video", false);
		editor.commit();
	}

	public static boolean isShowVideo() {
		SharedPreferences sp = ShowSelfApp.getContext().getApplicationContext()
				.getSharedPreferences("melleria", Context.MODE_PRIVATE);
		return sp.getBoolean("is_show_video", true);
	}

	/**
	 * Nothing in this class writes these keys, so they read as true unless other code stores
	 * false.
	 */
	public static boolean isAlertShown(int intType) {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("show_res", Context.MODE_PRIVATE);
		// The key is the prefix plus the type number, for example "isShowAlert3" for type 3.
		return sp.getBoolean(IS_SHOW_ALERT + intType, true);
	}

	/**
	 * All five named switches are first set to false, so any switch missing from the list ends up
	 * off. The list is comma separated; for "1,3" only reg_switch and song_switch end up true.
	 */
	public static void saveLehaiSwitches(Context context, String switches) {
		// Reads of these keys go through isLehaiSwitchOn.
		SharedPreferences sp = context.getSharedPreferences("lehai_other_switch",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("reg_switch",false);
		editor.putBoolean("mission_switch",false);
		editor.putBoolean("song_switch",false);
		editor.putBoolean("goldingot_switch",false);
		editor.putBoolean("customer_service_switch",false);
		if (!TextUtils.isEmpty(switches)){
			// Splits on commas without trimming, so " 3" matches nothing. Unknown tokens are
			// ignored, and repeated tokens just set the same flag again.
			String[] switcheStrings = switches.split(",");
			for (int i = 0; i < switcheStrings.length; i++) {
				// Each token can turn on at most one switch; nothing in the loop turns a switch
				// off.
				if (switcheStrings[i].equals("1")){
					editor.putBoolean("reg_switch",true);
				} else if (switcheStrings[i].equals("2")){
					editor.putBoolean("mission_switch",true);
				} else if (switcheStrings[i].equals("3")){
					editor.putBoolean("song_switch",true);
				} else if (switcheStrings[i].equals("4")){
					editor.putBoolean("goldingot_switch",true);
				} else if (switcheStrings[i].equals("5311")) {//是否开启客服功能
					editor.putBoolean("customer_service_switch", true);
				}
			}
		}
				// All resets and settings go out in one commit, so a reader sees either the old
				// set of switches or the complete new one.
				editor.commit();
	}
	
	/**
	 * Any key that saveLehaiSwitches never wrote reads as false; isSwitchOn forwards here.
	 */
	public static boolean isLehaiSwitchOn(Context context,String switchKey) {
		SharedPreferences sp = context.getSharedPreferences("lehai_other_switch",Context.MODE_PRIVATE);
		return sp.getBoolean(switchKey, false);
	}

	/**
	 * Stored in the "deviceId_update" file; isShumeiEnabled reads false until true is saved.
	 */
	public static void setShumeiEnabled(boolean isON) {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext().getSharedPreferences("deviceId_update",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("shumei", isON);
		editor.commit();
	}

	public static boolean isShumeiEnabled() {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext().getSharedPreferences("deviceId_update",Context.MODE_PRIVATE);
		return sp.getBoolean("shumei", false);
	}

	/**
	 * The list must be non-null; each song becomes an object with songId, singer and name, and the
	 * whole array replaces the earlier "song" value.
	 */
	public static void saveSongList(ArrayList<SongItem> songlist) {
		JSONArray songarray = new JSONArray();
		for (int i = 0; i < songlist.size(); i++) {
			JSONObject songobj = new JSONObject();
			try {
				songobj.put("songId", songlist.get(i).songId);
				songobj.put("singer", songlist.get(i).singer);
				songobj.put("name", songlist.get(i).name);
				songarray.put(songobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// No getter for this array is in this class.
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext().getSharedPreferences("song",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("song", songarray.toString());
		editor.commit();
	}

	/**
	 * Game sound, gift shock, prize sound and prize shock each keep one flag in their own file,
	 * and all default to true.
	 */
	public static boolean isGameSoundOn() {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("game_sound_effect_flag",Context.MODE_PRIVATE);
		return sp.getBoolean("game_sound_effect_flag", true);
	}

	public static void setGameSoundOn(boolean isON) {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("game_sound_effect_flag",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("game_sound_effect_flag", isON);
		editor.commit();
	}

	/**
	 * Defaults to true until setGiftShockStatus stores false.
	 */
	public static boolean isGiftShockOn() {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("gift_shock_status",Context.MODE_PRIVATE);
		return sp.getBoolean("gift_shock_status", true);
	}

	public static void setGiftShockStatus(boolean isON) {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("gift_shock_status",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("gift_shock_status", isON);
		editor.apply();
	}

	public static boolean isPrizeSoundOn() {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("prize_sound_status",Context.MODE_PRIVATE);
		return sp.getBoolean("prize_sound_status", true);
	}

	public static void setPrizeSoundStatus(boolean isON) {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("prize_sound_status",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("prize_sound_status", isON);
		editor.apply();
	}

	public static boolean isPrizeShockOn() {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("prize_shock_status",Context.MODE_PRIVATE);
		return sp.getBoolean("prize_shock_status", true);
	}

	public static void setPrizeShockStatus(boolean isON) {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("prize_shock_status",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("prize_shock_status", isON);
		editor.apply();
	}

	/**
	 * Returns 14 when no size has been saved.
	 */
	public static int getFontSize() {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("font_size_state",Context.MODE_PRIVATE);
		return sp.getInt("font_size_state", 14);
	}

	public static void saveFontSize(int state) {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("font_size_state",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("font_size_state", state);
		editor.apply();
	}

	/**
	 * The "settingfragment" file holds hiderstate (default 0) and chatlimitstate (default false).
	 */
	public static int getHiderState(Context context) {
		SharedPreferences sp = context.getSharedPreferences("settingfragment",Context.MODE_PRIVATE);
		return sp.getInt("hiderstate", 0);
	}

	public static void saveHiderState(Context context, int state) {
		SharedPreferences sp = context.getSharedPreferences("settingfragment",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("hiderstate", state);
		edit.commit();
	}

	/**
	 * false until setChatLimitState stores true.
	 */
	public static boolean isChatLimited(Context context) {
		SharedPreferences sp = context.getSharedPreferences("settingfragment",Context.MODE_PRIVATE);
		return sp.getBoolean("chatlimitstate", false);
	}

	public static void setChatLimitState(Context context, boolean state) {
		SharedPreferences sp = context.getSharedPreferences("settingfragment",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("chatlimitstate", state);
		edit.commit();
	}

	/**
	 * Written with apply; no getter for this flag is in this class.
	 */
	public static void setAnnounceEnabled(boolean enabled) {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("show_announce" , Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("show_announce_enabled",enabled);
		editor.apply();
	}

	/**
	 * Removes every key in that file, not just the ones saveCocosPref wrote.
	 */
	public static void clearCocosPrefs() {
		SharedPreferences preferences = ShowSelfApp.getApp().getSharedPreferences(cocosSpName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.apply();
	}

	/**
	 * Returns all entries of the file as a map. Android documents that the returned collection
	 * must not be modified.
	 */
	public static Map<String, ?> getCocosPrefsAll() {
		SharedPreferences preferences = ShowSelfApp.getApp().getSharedPreferences(cocosSpName, Context.MODE_PRIVATE);
		return preferences.getAll();
	}

	/**
	 * Each value is stored as a string under the caller's key, replacing any earlier value there.
	 */
	public static void saveCocosPref(String  spkey,String value) {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences(cocosSpName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(spkey, value);
		editor.apply();
	}

	/**
	 * Returns "" from getWebAddress until an address is saved.
	 */
	public static void saveWebAddress(String address, Context context) {
		SharedPreferences sp = context.getSharedPreferences(WEB_ADDRESS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(WEB_ADDRESS, address);
		editor.commit();
	}

	public static String getWebAddress (Context context) {
		SharedPreferences sp = context.getSharedPreferences(WEB_ADDRESS, Context.MODE_PRIVATE);
		return sp.getString(WEB_ADDRESS, "");
	}

	/**
	 * The file holds this single long; getLastUploadLogTime must read it under the same key.
	 */
	public static void saveLastUploadLogTime(long timem) {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("LastUploadLogTime", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("", timem);
		editor.commit();
	}

	public static long getLastUploadLogTime() {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("LastUploadLogTime", Context.MODE_PRIVATE);
		return sp.getLong("", 0);
	}

	/**
	 * Returns "" until saveLogName stores a name.
	 */
	public static String getLogName() {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("logName", Context.MODE_PRIVATE);
		return sp.getString("logName", "");
	}

	public static void saveLogName(String logName) {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("logName", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("logName", logName);
		editor.commit();
	}

	/**
	 * false until setFreeGiftGuideShown stores true.
	 */
	public static void setFreeGiftGuideShown(boolean isShown) {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences(FREE_GIFT_GUIDE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(FREE_GIFT_GUIDE, isShown);
		editor.apply();
	}

	public static boolean isFreeGiftGuideShown() {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences(FREE_GIFT_GUIDE, Context.MODE_PRIVATE);
		return sp.getBoolean(FREE_GIFT_GUIDE, false);
	}

	/**
	 * The key is today's string from DateUtils.today(), so each day starts from 0 under a new key;
	 * earlier days' keys stay in the file.
	 */
	public static void addDailyDownloads(long amount) {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences(DAILY_DOWNLOADS, Context.MODE_PRIVATE);
		String today = DateUtils.today();
		// Read-add-write: 300 stored today plus an amount of 200 stores 500.
		long total = sp.getLong(today, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(today, total + amount);
		editor.apply();
	}

	/**
	 * Builds the same day key, so it returns 0 until the first addDailyDownloads call of the day.
	 */
	public static long getDailyDownloads() {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences(DAILY_DOWNLOADS, Context.MODE_PRIVATE);
		String today = DateUtils.today();
		return sp.getLong(today, 0);
	}

	/**
	 * One mapping per showId under "sobot_showid<showId>"; getSobotShowId returns 0 when none is
	 * stored.
	 */
	public static void saveSobotShowId(int showId, int sobotShowId) {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("sobot_showid", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("sobot_showid" + showId, sobotShowId);
		editor.apply();
	}

	public static int getSobotShowId(int showId) {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("sobot_showid", Context.MODE_PRIVATE);
		return sp.getInt("sobot_showid" + showId, 0);
	}

	/**
	 * setUnreadMsgCount forwards here; there is no reader in this class.
	 */
	public static void saveImUnReadNum(int num) {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("imUnReadNum", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("imUnReadNum", num);
		editor.commit();
	}

	/**
	 * 保存消息通知信息
	 *            消息通知开关配置信息
	 */
	public static void saveNotifications(String notifications) {
		String spName = "notifications";
		LoginResultInfo user = AppPrefs.getLoginInfo(ShowSelfApp.getContext());
		if (user != null) {
			// getLoginInfo never returns null, so the prefix is always added. User 1024 gives
			// "1024notifications"; with no stored login, userId reads as 0 and the name is
			// "0notifications".
			spName = user.getUserId() + spName;
		}
		SharedPreferences sp = ShowSelfApp.getContext().getApplicationContext()
				.getSharedPreferences(spName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("notifications", notifications);
		editor.commit();
	}

	/**
	 * 获取消息通知开关配置信息
	 * 
	 * @return 消息通知开关配置信息
	 */
	public static String getNotifications() {
		// Builds the same per-user file name as saveNotifications, so each account reads only its
		// own settings; "" when none.
		String spName = "notifications";
		LoginResultInfo user = AppPrefs.getLoginInfo(ShowSelfApp.getContext());
		if (user != null) {
			spName = user.getUserId() + spName;
		}
		SharedPreferences sp = ShowSelfApp.getContext().getApplicationContext()
				.getSharedPreferences(spName, Context.MODE_PRIVATE);
		return sp.getString("notifications", "");
	}


	/**
	 * 保存消息通知信息
	 *            消息通知开关配置信息
	 */
	public static void saveStoryNotifications(String notifications) {
		// Same per-user file naming as saveNotifications, with the "story_notifications" base;
		// setPendingStoryInfo forwards here.
		String spName = "story_notifications";
		LoginResultInfo user = AppPrefs.getLoginInfo(ShowSelfApp.getContext());
		if (user != null) {
			spName = user.getUserId() + spName;
		}
		SharedPreferences sp = ShowSelfApp.getContext().getApplicationContext()
				.getSharedPreferences(spName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("story_notifications", notifications);
		editor.commit();
	}

	/**
	 * 获取消息通知开关配置信息
	 * 
	 * @return 消息通知开关配置信息
	 */
	public static String getStoryNotifications() {
		// Must build the same file name as saveStoryNotifications; returns "" when nothing is
		// stored.
		String spName = "story_notifications";
		LoginResultInfo user = AppPrefs.getLoginInfo(ShowSelfApp.getContext());
		if (user != null) {
			spName = user.getUserId() + spName;
		}
		SharedPreferences sp = ShowSelfApp.getContext().getApplicationContext()
				.getSharedPreferences(spName, Context.MODE_PRIVATE);
		return sp.getString("story_notifications", "");
	}

	/**
	 * 保存个人信息
	 * 
	 * @param info
	 *            个人信息
	 */
	public static synchronized void saveLoginInfo(Context context, LoginResultInfo info) {
		// Synchronized with getLoginInfo on the class lock. The cache is replaced first, so info
		// must be non-null or the next line throws after the cache has already changed.
		loginInfo = info;
		// AppContext receives the session before anything is written to disk, so it sees the new
		// session even if the write below fails.
		AppContext.getInstance().postMessage(loginInfo.getSessionId());
		AppContext.getInstance().setSession(String.valueOf(loginInfo.getUserId()), loginInfo.getSessionId());

		// Every field goes into "login_info" under one commit; the other keys in that file
		// (credit_level, isHideGame, home_state, login_state) are left untouched.
		SharedPreferences sp = context.getSharedPreferences("login_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Each key here must match the one getLoginInfo reads; a key written without a matching
		// read is not restored into the cached object.
		editor.putString(SESSION_ID, loginInfo.getSessionId());
		editor.putString(USER_NAME, loginInfo.getUserName());
		editor.putInt(GENDER, loginInfo.getGender());
		editor.putInt(USER_ID, loginInfo.getUserId());
		editor.putInt(SHOWID, loginInfo.getShowid());
		editor.putString(EMAIL, loginInfo.getEmail());
        editor.putString(AVATAR, loginInfo.getAvatar());
        editor.putInt(PHOTO_NUM, loginInfo.getPhotoNum());
        editor.putString(MOBILE, loginInfo.getMobile());
        editor.putString(ACCOUNT_STRING, loginInfo.getAccountString());
        editor.putInt(EMAIL_STATUS, loginInfo.getEmailstatus());
        editor.putInt(MOBILE_STATUS, loginInfo.getMobilestatus());
        editor.putInt(NOTIFICATION_INTERVAL, loginInfo.getNotificationInterval());
        editor.putInt(SKY_VERSION, loginInfo.getSkyVersion());
        editor.putString(SKEY, loginInfo.getSkey());
        editor.putString(APP_VERSION, loginInfo.getAppVersion());
        editor.putInt(ALTERPWD, loginInfo.getAlterpwd());
        editor.putString(APP_URL, loginInfo.getAppUrl());
        editor.putInt(XMPP_PORT, loginInfo.getXmppPort());
        editor.putString(XMPP_SERVER, loginInfo.getXmppServer());
        editor.putInt("client_timeout", loginInfo.getClient_timeout());
        editor.putInt("client_retry_times", loginInfo.getClient_retry_times());
        editor.putString(SINA_WEIBO_ID, loginInfo.getSinaWeiboId());
        editor.putString(WX_ID, loginInfo.getWxOpenId());
        editor.putString(QQ_ID, loginInfo.getQqOpenId());
        editor.putString(RENREN_ID, loginInfo.getRenrenId());
        editor.putInt(LOGIN_TYPE, loginInfo.getLoginType());
        editor.putString(ACCESS_TOKEN, loginInfo.getAccessToken());
        editor.putInt(PARTNER, loginInfo.getPartner());
        editor.putInt("discover_index",
                loginInfo.discover_index);
        editor.putInt("homepage_index",
                loginInfo.homepage_index);
        editor.putInt("liveshow_index",
                loginInfo.liveshow_index);
        editor.putInt("messagebox_index",
                loginInfo.messagebox_index);
        editor.putString("intro", loginInfo.getIntro());
        editor.putInt("taskDef", loginInfo.getTaskDef());
        editor.putInt(SENCONDS,
                loginInfo.pop_senconds);
        editor.putInt(TIMES,
                loginInfo.pop_times);
        editor.putString(ANNOUCEMENT,
                loginInfo.annoucement);
          editor.putInt("priv_letter_upload_switch",
				loginInfo.getPriv_letter_upload_switch());
          editor.putInt("shall_public_talk_node",
        		  loginInfo.getShall_public_talk_node());
          editor.putLong("cr_hours", loginInfo.getCr_hours());
          editor.putInt("customer_level", loginInfo.getCustomerLevel());
          editor.putString("audience_pay_qq", loginInfo.getAudience_pay_qq());
          editor.putString("discover_pay_qq", loginInfo.getDiscover_pay_qq());
          editor.putInt("spvswitch", loginInfo.getSpvswitch());
          editor.putInt("credit_level", loginInfo.getCredit_level());
		// commit is synchronous, so a getLoginInfo right after this returns the new values.
		editor.commit();
	}

	/**
	 * Clears every key in "login_info", including credit level, hide-game, home and login state.
	 * The cached object is not reset, but its next getLoginInfo refills it with defaults.
	 */
	public static void clearLoginInfo(Context context) {
		context.getSharedPreferences("login_info", Context.MODE_PRIVATE)
				.edit().clear().commit();
		// After the clear, the backing XML file itself is deleted from the app's shared_prefs
		// directory, which is built from the package name.
		File file = new File("/data/data/" + context.getPackageName().toString()
				+ "/shared_prefs",
				"login_info.xml");
		if (file.exists()) {
			file.delete();
		}
	}


	/**
	 * Returns the single cached object after overwriting its fields from disk, so unsaved
	 * in-memory changes to it are lost on the next call. Synchronized so two threads cannot refill
	 * it at the same time.
	 */
	public static synchronized LoginResultInfo getLoginInfo(Context context) {
		// Creating the object here means callers never receive null, even before any login has
		// been saved.
		if (loginInfo == null) {
			loginInfo = new LoginResultInfo();
		}

		SharedPreferences sp = context.getSharedPreferences("login_info",
				Context.MODE_PRIVATE);
		// Missing keys give null for strings and 0 for numbers, so a logged-out state shows up as
		// userId 0 and a null session id.
		loginInfo.setSessionId(sp.getString(SESSION_ID, null));
		loginInfo.setUserName(sp.getString(USER_NAME, null));
		loginInfo.setGender(sp.getInt(GENDER, 0));
		loginInfo.setUserId(sp.getInt(USER_ID, 0));
		loginInfo.setShowid(sp.getInt(SHOWID, 0));
        loginInfo.setAlterpwd(sp.getInt(ALTERPWD, 0));
		loginInfo.setEmail(sp.getString(EMAIL, null));
        loginInfo.setAvatar(sp.getString(AVATAR, null));
        loginInfo.setPhotoNum(sp.getInt(PHOTO_NUM, 0));
        loginInfo.setMobile(sp.getString(MOBILE, null));
        loginInfo.setAccountString(sp.getString(ACCOUNT_STRING, null));
        loginInfo.setEmailstatus(sp.getInt(EMAIL_STATUS, 0));
        loginInfo.setMobilestatus(sp.getInt(MOBILE_STATUS, 0));
        loginInfo.setNotificationInterval(sp.getInt(NOTIFICATION_INTERVAL, 0));
        loginInfo.setSkyVersion(sp.getInt(SKY_VERSION, 0));
        loginInfo.setSkey(sp.getString(SKEY, null));
        loginInfo.setAppVersion(sp.getString(APP_VERSION, null));
        loginInfo.setAppUrl(sp.getString(APP_URL, null));
        loginInfo.setXmppPort(sp.getInt(XMPP_PORT, 0));
        loginInfo.setXmppServer(sp.getString(XMPP_SERVER, null));
        loginInfo.setClient_timeout(sp.getInt("client_timeout", 0));
        loginInfo.setClient_retry_times(sp.getInt("client_retry_times", 0));
        loginInfo.setSinaWeiboId(sp.getString(SINA_WEIBO_ID, null));
        loginInfo.setQqOpenId(sp.getString(QQ_ID, null));
        loginInfo.setRenrenId(sp.getString(RENREN_ID, null));
        loginInfo.setLoginType(sp.getInt(LOGIN_TYPE, 0));
        loginInfo.setAccessToken(sp.getString(ACCESS_TOKEN, null));
        loginInfo.setPartner(sp.getInt(PARTNER, 0));
        loginInfo.discover_index = sp.getInt(
                "discover_index", 0);
        loginInfo.homepage_index = sp
                .getInt("homepage_index", 0);
        loginInfo.liveshow_index = sp.getInt(
                "liveshow_index", 0);
        loginInfo.messagebox_index = sp.getInt(
                "messagebox_index", 0);
        // Unlike the other strings, intro and the two pay fields default to "" rather than null.
        loginInfo.setIntro(sp.getString("intro",""));
        loginInfo.setTaskDef(sp.getInt("taskDef", 0));
        loginInfo.setCr_hours(sp.getLong("cr_hours", 0));
        loginInfo.setCustomerLevel(sp.getInt("customer_level", 0));
        loginInfo.pop_senconds = sp.getInt(SENCONDS,0);
        loginInfo.pop_times = sp.getInt(TIMES,0);
        loginInfo.annoucement = sp.getString(ANNOUCEMENT, null);
        loginInfo.setPriv_letter_upload_switch(sp.getInt("priv_letter_upload_switch", 0));
        loginInfo.setShall_public_talk_node(sp.getInt("shall_public_talk_node", 0));
        loginInfo.setAudience_pay_qq(sp.getString("audience_pay_qq", ""));
        loginInfo.setDiscover_pay_qq(sp.getString("discover_pay_qq", ""));
        loginInfo.setSpvswitch(sp.getInt("spvswitch", 0));
        loginInfo.setCredit_level(sp.getInt("credit_level", 0));
		// The same instance is returned every time, so a caller that keeps it sees later refills.
		return loginInfo;
	}

	/**
	 * Writes straight into "login_info" without touching the cached object; the new level appears
	 * after the next getLoginInfo.
	 */
	public static void saveCreditLevel(int creditLevel) {
		SharedPreferences sp = ShowSelfApp.getContext().getSharedPreferences("login_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("credit_level", creditLevel);
		editor.commit();
	}

	/**
	 * Looks up the entry whose "code" equals the given code in the "gameResources" list of the
	 * default resource map, and returns it as a JSONObject.
	 */
	public static JSONObject getGameResource(int code){
		Map<String, List<Map<String, Object>>> resourceMap = DefaultResourceProvider.getInstance().getResourceMap().getDataLists();
		if (resourceMap != null){
			List<Map<String, Object>> list = resourceMap.get("gameResources");
			if (list != null){
				// The list of maps is serialized to JSON text and reparsed, because org.json
				// objects are needed for the lookup and the return value.
				String listString = JsonUtil.toJson(list);
				try {
					JSONArray gameResourceArray = new JSONArray(listString);
					for (int i = 0; i < gameResourceArray.length(); i++) {
						JSONObject jsonObject = gameResourceArray.getJSONObject(i);
						// Returns the first match. optInt gives 0 for an entry without "code", so
						// a lookup for code 0 also matches such an entry.
						if (code == jsonObject.optInt("code")){
							return jsonObject;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// When there is no map, no list, no match or a parse error, an empty JSONObject is
		// returned, never null.
		return new JSONObject();
	}

	/**
	 * Stored in "login_info", so clearLoginInfo wipes it too; getLoginInfo does not read it.
	 */
	public static void saveHideGame(int hideGame, Context context){
		SharedPreferences sp = context.getSharedPreferences("login_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("isHideGame", hideGame);
		editor.commit();
	}

	// ---- Names the callers use for members above ----

	public static boolean isPrivacyAccepted() {
		// Reads "privacy_status", the key setPrivacyStatus writes, not "agreement_status".
		return getPrivacyStatus();
	}

	/**
	 * This and the next four methods all return the same cached object that getLoginInfo
	 * refreshes.
	 */
	public static LoginResultInfo getInstance(Context context) {
		return getLoginInfo(context);
	}

	public static LoginResultInfo getLoginResult(Context context) {
		return getLoginInfo(context);
	}

	public static LoginResultInfo getProfile(Context context) {
		return getLoginInfo(context);
	}

	public static LoginResultInfo getUser(Context context) {
		return getLoginInfo(context);
	}

	public static LoginResultInfo getUserInfo(Context context) {
		return getLoginInfo(context);
	}

	/**
	 * Returns the current user's luck gift time, or 0 when none is stored.
	 */
	public static Long getLastLuckCheckTime() {
		return getLuckGiftTime();
	}

	/**
	 * Same default as isLehaiSwitchOn: false for any key never written.
	 */
	public static boolean isSwitchOn(Context context, String switchKey) {
		return isLehaiSwitchOn(context, switchKey);
	}

	/**
	 * Only turns the flag on or off; the tip text is set separately through setQuickReplyTips.
	 */
	public static void setQuickReplyEnabled(boolean isEnabled) {
		setReplyTipsEnabled(isEnabled);
	}

	public static void setQuickReplyTips(String tips) {
		saveReplyTips(tips);
	}

	/**
	 * The count is stored as given; nothing here adds to it.
	 */
	public static void setUnreadMsgCount(int num) {
		saveImUnReadNum(num);
	}

	/**
	 * The value goes into the current user's "story_notifications" file.
	 */
	public static void setPendingStoryInfo(String notifications) {
		saveStoryNotifications(notifications);
	}

	/** The share settings of v2/share/multisetting, groups "1" to "4". */
	public static void setShareConfigFirst(JSONArray config) {
		// Groups map in order: first to "mylive", second to "mywatch", third to "liveend", fourth
		// to "picshare"; a null array leaves the stored one unchanged.
		saveMyLive(config);
	}

	/**
	 * Second group, stored under "mywatch".
	 */
	public static void setShareConfigSecond(JSONArray config) {
		saveMyWatch(config);
	}

	public static void setShareConfigThird(JSONArray config) {
		saveLiveEnd(config);
	}

	public static void setShareConfigFourth(JSONArray config) {
		savePicShare(config);
	}

	public static boolean isLocationExplainShown() {
		return isLocationPermissionShown();
	}

	/**
	 * Records the answer to the location explanation (1 cancel, 2 system denial, 3 confirm); any
	 * answer also counts the explanation as shown.
	 */
	public static void setLocationPermissionState(int state) {
		// The counter goes up before the state is stored, so isLocationPermissionShown is true
		// after any answer, whichever state is given.
		addLocationPermissionCount(1);
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("msg_is_show_permissions", Context.MODE_PRIVATE);
		// The state is stored as given under "location_permission_state"; no reader for it is in
		// this class.
		sp.edit().putInt("location_permission_state", state).apply();
	}

	/** Whether the location refusal has been reported to the server since the last upload. */
	public static boolean isLocationStatusReported() {
		// false until setLocationStatusReported stores true.
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("msg_is_show_permissions", Context.MODE_PRIVATE);
		return sp.getBoolean("location_status_reported", false);
	}

	/**
	 * Written with apply in the same file as the location counter and state.
	 */
	public static void setLocationStatusReported(boolean reported) {
		SharedPreferences sp = ShowSelfApp.getApp().getApplicationContext()
				.getSharedPreferences("msg_is_show_permissions", Context.MODE_PRIVATE);
		sp.edit().putBoolean("location_status_reported", reported).apply();
	}

	/** The gift limit tips show once, before the first gift menu of the room. */
	public static boolean shouldShowRoomMenu() {
		// Returns true until markLimitTipsShown has run, and false from then on.
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("help", Context.MODE_PRIVATE);
		return !sp.getBoolean("limit_tips_shown", false);
	}

	/**
	 * One-way: nothing in this class sets "limit_tips_shown" back to false.
	 */
	public static void markLimitTipsShown() {
		SharedPreferences sp = ShowSelfApp.getApp().getSharedPreferences("help", Context.MODE_PRIVATE);
		sp.edit().putBoolean("limit_tips_shown", true).apply();
	}

	/** The home screen's state; HomeActivity resets it to 0 when it is created. */
	public static void saveHomeState(Context context, int state) {
		// Stored in "login_info", so clearLoginInfo wipes it along with the login record.
		context.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit().putInt("home_state", state).commit();
	}

	/** The account's login state; 0 once the account is deleted and logged out. */
	public static void saveLoginState(Context context, int state) {
		// Also lives in "login_info" and is removed by clearLoginInfo; getLoginInfo does not read
		// it.
		context.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit().putInt("login_state", state).commit();
	}
}
