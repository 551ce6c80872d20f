/*
 * Keeps login, account and client-setting values in one private SharedPreferences file named by
 * prefsName, reached through a singleton created on first use. Every setter opens that file, puts
 * one or more keys on an editor and commits before returning, and every getter reads one key with
 * its own default. setCommonAccount, setThirdPartyAccount and setWxLogin write credentials per
 * numeric account type, getAccountMap reads them back under generic keys, and clearAccounts and
 * logout remove or reset them. Gift and vehicle effect flags are keyed by id and forced to 1 when
 * the stored app version name differs from the running one.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alsania.show.bean.AffinityRulesBean;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;

import org.jivesoftware.smack.util.Base64;

public class LoginPrefs {
	/**
	 * Set by the first getInstance call and kept for the life of the process; there is no locking
	 * around its creation.
	 */
	public static LoginPrefs instance;
	/**
	 * Every method opens the file with this name, so changing it makes all previously stored keys
	 * unreachable through this class.
	 */
	public String prefsName = "myLoginInfo";

	/**
	 * Read once when the class loads; getGiftEffect and getVehicleEffect compare it with the
	 * version names they stored to spot a newly installed app version.
	 */
	private static String appVersionName = Utils.getPackageInfo(ShowSelfApp.getInstance()).versionName;
	public static final Boolean TRUE_FLAG = true;
	/**
	 * Default for getChestDot when "chest_dot" has never been written; getChestRedDot uses a plain
	 * false instead.
	 */
	public static Boolean chestDotDefault = TRUE_FLAG;
	public static Boolean activatedDefault = TRUE_FLAG;
	public static Boolean redDotDefault = TRUE_FLAG;
	/**
	 * Default for getUserGrade when "user_grade" has never been written.
	 */
	public static int defaultUserGrade = 0;
	public static int maxVideoDefault = 0;
	public static int showHotDefault = 0;
	public static int vipDefault = 0;

	private LoginPrefs() {
	}

	/**
	 * Writes -1, the same value getLoginType returns for a missing key, so after a reset the login
	 * type reads as if it were never set.
	 */
	private void resetLoginType() {
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("loginType", -1);
		// commit writes synchronously, so the value is on storage before the method returns; the
		// other setters follow the same put-then-commit pattern.
		editor.commit();
	}

	public static LoginPrefs getInstance(){
		if(instance == null){
			instance = new LoginPrefs();
		}
		return instance;
	}
	
	public void setAlterPwd(int alter){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("alterpwd", alter);
		editor.commit();
	}
	
	public void setAndroidNotifInterval(int notifInterval){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("android_notifinterval", notifInterval);
		editor.commit();
	}
	
	public void setChestDot(Boolean bl){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("chest_dot", bl);
		editor.commit();
	}
	
	public void setChestDotGameCode(int code){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("chest_dot_game_code", code);
		editor.commit();
	}
	
	public void setChestRedDot(Boolean bl){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("chest_red_dot", bl);
		editor.commit();
	}
	
	public void setDateline(long dateline){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putLong("dateline", dateline);
		editor.commit();
	}
	
	/**
	 * Packs both coordinates into one string with '#' between them, for example (120, 45) becomes
	 * "120#45"; getFoxPosition hands that string back unparsed.
	 */
	public void setFoxPosition(int x,int y){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("fox_position", x + "#" + y);
		editor.commit();
	}
	
	/**
	 * Stores the effect as an int; if putInt throws, the fallback stores a boolean under the same
	 * key, 0 as false and any other value as true, which getGiftEffect knows how to read back.
	 */
	public void setGiftEffect(int giftId,int effect){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		try{
			editor.putInt("gift_effect_" + giftId, effect);
		}catch (Exception e) {
			e.printStackTrace();
			if (effect == 0)
				editor.putBoolean("gift_effect_" + giftId, false);
			else
				editor.putBoolean("gift_effect_" + giftId, true);
		}
		editor.commit();
	}
	
	/**
	 * Only type 0 stores anything; for any other type the commit has nothing pending and the
	 * stored values stay as they were.
	 */
	public void setCommonAccount(int account_type, String account, String pass){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		if(account_type == 0){
			editor.putString("common_account", account);
			editor.putString("common_pass", pass);
		}
		editor.commit();
	}
	
	/**
	 * Type 1, 2 and 3 each store an account, token and expiry triple under their own key prefix,
	 * type 5 stores union_id and refresh_token, type 8 stores an open id and token, and any other
	 * type writes and commits nothing. getAccountMap reads the same keys for the same type
	 * numbers.
	 */
	public void setThirdPartyAccount(int account_type, String account, String access_token, String expire_time ){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		switch (account_type) {
		case 1:
			editor.putString("weibo_account", account);
			editor.putString("weibo_access_token", access_token);
			editor.putString("weibo_expiretime", expire_time);
			editor.commit();
			break;
		case 2:
			editor.putString("qq_account", account);
			editor.putString("qq_access_token", access_token);
			editor.putString("qq_expiretime", expire_time);
			editor.commit();
			break;
		case 3:
			editor.putString("renren_account", account);
			editor.putString("renren_access_token", access_token);
			editor.putString("renren_expiretime", expire_time);
			editor.commit();
			break;
		case 5:
			// These two keys are also written by setWxLogin, so whichever of the two methods runs
			// last decides what getAccountMap(5) returns.
			editor.putString("union_id", account);
			editor.putString("refresh_token", access_token);
			editor.commit();
			break;
		case 8:
			editor.putString("one_key_ali_openId",account);
			editor.putString("one_key_ali_token",access_token);
			editor.commit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * -1 is the value getLoginType reports for no login type, the same one resetLoginType writes.
	 */
	public void setLoginType(int type){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("loginType", type);
		editor.commit();
	}
	
	public void setMaxMsgLength(int maxMsgLength){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("maxMsgLengthForLimitation", maxMsgLength);
		editor.commit();
	}
	
	public void setMinSendMsgAlertMessage(String alertMessage){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("minSendMsgAlertMessage", alertMessage);
		editor.commit();
	}
	
	public void setMinSendMsgInterval(int minSendMsgInterval){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("minSendMsgInterval", minSendMsgInterval);
		editor.commit();
	}
	
	public void setMinWealthCredit(int minWealthCredit){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("minWealthCredit", minWealthCredit);
		editor.commit();
	}
	
	public void setMsgTooLongAlertMessage(String msgTooLongAlertMessage){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("msgToLongAlertMessage", msgTooLongAlertMessage);
		editor.commit();
	}
	
	public void setGlobalPpStatus(int global_pp_status){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("global_pp_status", global_pp_status);
		editor.commit();
	}
	
	public void setPushEnabled(boolean push){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("push", push);
		editor.commit();
	}
	
	public void setRepeatSendMsgAlertMessage(String repeatSendMsgAlertMessage){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("repeatSendMsgAlertMessage", repeatSendMsgAlertMessage);
		editor.commit();
	}
	
	public void setResourceNotifInterval(int notifInterval){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("resource_notifinterval", notifInterval);
		editor.commit();
	}
	
	public void setSoundEnabled(boolean sound){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("sound", sound);
		editor.commit();
	}
	
	public void setTeleEnabled(boolean tele){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("tele", tele);
		editor.commit();
	}
	
	public void setSyncTime(long syncTime){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putLong("sync_time", syncTime);
		editor.commit();
	}
	
	public void setSysReplyVersion(int sysReplyVersion){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("sysreply_version", sysReplyVersion);
		editor.commit();
	}
	
	public void setUserGrade(int user_grade){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("user_grade", user_grade);
		editor.commit();
	}
	
	public void setVehicleEffect(int vehicleId, int effect){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("vehicle_effect_" + vehicleId, effect);
		editor.commit();
	}
	
	/**
	 * Runs two separate commits: the login type is reset first, then the credential keys. A null
	 * passed to putString removes that key, so getAccountMap later returns null for it.
	 * "common_account" is left in place, so getAccountMap(0) still returns the account name with a
	 * null password.
	 */
	public void clearAccounts(){
		resetLoginType();
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("common_pass", null);
		editor.putString("weibo_account", null);
		editor.putString("weibo_access_token", null);
		editor.putString("weibo_expiretime", null);
		editor.putString("qq_account", null);
		editor.putString("qq_access_token", null);
		editor.putString("qq_expiretime", null);
		//一键登录融合
		editor.putString("one_key_ali_openId",null);
		editor.putString("one_key_ali_token",null);
		editor.commit();
	}
	
	public void setVip(int vip){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("vip", vip);
		editor.commit();
	}

	/**
	 * Writes four keys in one commit; "union_id" and "refresh_token" are the keys that
	 * getAccountMap(5) reads as account and accesstoken.
	 */
	public void setWxLogin(String wxopenid, String access_token, String refresh_token, String unionId) {
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("access_token", access_token);
		editor.putString("refresh_token", refresh_token);
		editor.putString("wxOpenid", wxopenid);
		editor.putString("union_id", unionId);
		editor.commit();
	}

	public boolean isActivated() {
		SharedPreferences sp = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to false when setActivated has never run.
		return sp.getBoolean("activated", false);
	}

	public void setMaxVideo(int max_video){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("max_video", max_video);
		editor.commit();
	}

	/**
	 * Reads a Base64 string from "affinity_rules", decodes it to bytes and deserialises a HashMap
	 * from them with Java object serialisation. Any exception along the way is printed and the
	 * method returns null, so callers must handle a null map.
	 */
	public HashMap<String, AffinityRulesBean> getAffinityRules() {
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String base = preferences.getString("affinity_rules", "");
		byte[] byteArray = Base64.decode(base);
		HashMap<String, AffinityRulesBean> rules = null;
		ByteArrayInputStream inputStream = null;
		ObjectInputStream objectInputStream = null;

		try {
			inputStream = new ByteArrayInputStream(byteArray);
			objectInputStream = new ObjectInputStream(inputStream);

			// The cast is unchecked: only the outer HashMap type is verified at runtime, and wrong
			// key or value types surface later where the entries are used.
			rules = (HashMap<String, AffinityRulesBean>) objectInputStream.readObject();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (inputStream != null){
				try {
					inputStream.close();
				} catch (Exception e) {}
			}

			if (objectInputStream != null){
				try {
					inputStream.close();
				} catch (Exception e) {}
			}
		}
		return rules;
	}

	public void setShowHot(int showHot) {
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("isShowHot", showHot);
		editor.commit();
	}

	public Boolean getChestDot(){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return preferences.getBoolean("chest_dot", chestDotDefault);
	}
	
	public int getChestDotGameCode(){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// -1 means no game code has been stored.
		return preferences.getInt("chest_dot_game_code", -1);
	}
	
	public Boolean getChestRedDot(){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return preferences.getBoolean("chest_red_dot", false);
	}
	
	public long getDateline(){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// With no stored value this returns the current time in seconds, for example 12,345,678 ms
		// gives 12,345. After logout the key holds 0, so 0 is returned instead.
		return preferences.getLong("dateline", System.currentTimeMillis()/1000);
	}
	
	public String getFoxPosition(){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return preferences.getString("fox_position", null);
	}
	
	/**
	 * Returns 1 when effects should play and 0 when not. On the first call after the stored
	 * version name differs from appVersionName, including the very first call ever, it records the
	 * new version, sets this gift's effect to 1 and returns 1 without reading the stored value.
	 */
	public int getGiftEffect(int giftId){
		
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// equals(null) is false, so a missing version key also takes this branch.
		if(!appVersionName.equals(preferences.getString("giftEffect_versionName", null))){
			Editor editor = preferences.edit();
			editor.putString("giftEffect_versionName", appVersionName);
			editor.commit();
			setGiftEffect(giftId, 1);
			return 1;
		}
		int effect = 0;
		try{
			// A missing key reads as 1. If setGiftEffect had to store a boolean under this key,
			// getInt throws ClassCastException and the catch maps true to 1 and false to 0.
			effect = preferences.getInt("gift_effect_" + giftId, 1);
		}catch(Exception e){
			e.printStackTrace();
			if(preferences.getBoolean("gift_effect_" + giftId, true)){
				effect = 1;
			}else{
				effect = 0;
			}
		}
		return effect;
	}
	
	/**
	 * Builds a fresh map for each call, so changing it does not touch storage. Values can be null
	 * when keys are missing or cleared, types 5 and 8 have no "expiretime" entry, and an unknown
	 * type returns an empty map. Case 8 runs on into default, which only breaks, so the result is
	 * the same.
	 */
	public HashMap<Object,Object> getAccountMap(int accountType){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		HashMap<Object,Object> mapResult = new HashMap<Object, Object>();
		switch (accountType) {
		case 0:
			mapResult.put("account", preferences.getString("common_account", null));
			mapResult.put("password", preferences.getString("common_pass", null));
			break;
		case 1:
			String weibo_account = preferences.getString("weibo_account", null);
	    	String weibo_access_token = preferences.getString("weibo_access_token", null);
	    	String weibo_expiretime = preferences.getString("weibo_expiretime", null);
	    	mapResult.put("account", weibo_account);
			mapResult.put("accesstoken", weibo_access_token);
			mapResult.put("expiretime", weibo_expiretime);
	    	break;
		case 2:
			String qq_account = preferences.getString("qq_account", null);
	    	String qq_access_token = preferences.getString("qq_access_token", null);
	    	String qq_expiretime = preferences.getString("qq_expiretime", null);
	    	mapResult.put("account", qq_account);
			mapResult.put("accesstoken", qq_access_token);
			mapResult.put("expiretime", qq_expiretime);
			break;
		case 3:
			String renren_account = preferences.getString("renren_account", null);
	    	String renren_access_token = preferences.getString("renren_access_token", null);
	    	String renren_expiretime = preferences.getString("renren_expiretime", null);
	    	mapResult.put("account", renren_account);
			mapResult.put("accesstoken", renren_access_token);
			mapResult.put("expiretime", renren_expiretime);
	    	break;
		case 5:
			String union_id = preferences.getString("union_id", null);
	    	String refresh_token = preferences.getString("refresh_token", null);
	    	mapResult.put("account", union_id);
			mapResult.put("accesstoken", refresh_token);
			break;
		case 8:
			//一键登录融合
			String one_key_openid = preferences.getString("one_key_ali_openId", null);
			String one_key_token = preferences.getString("one_key_ali_token", null);
			mapResult.put("account", one_key_openid);
			mapResult.put("accesstoken", one_key_token);
		default:
			break;
		}
		return mapResult;
	}
	
	public int getLoginType(){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// -1 is returned when no login type is stored or after resetLoginType.
		return preferences.getInt("loginType", -1);
	}

	public boolean isPushEnabled(){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Push defaults to enabled; sound in isSoundEnabled defaults to disabled.
		return preferences.getBoolean("push", true);
	}
	
	public String getBpi(){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns null when "bpi" has never been stored in this file.
		return preferences.getString("bpi", null);
	}
	
	public int getResourceNotifInterval(){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// A missing key gives 1810, while a stored 0 is replaced by 1800; for example
		// setResourceNotifInterval(0) makes this return 1800, and a fresh install returns 1810.
		int interval = preferences.getInt("resource_notifinterval", 1810);
		if(interval == 0){
			interval = 1800;
		}
		return interval;
	}
	
	public boolean isSoundEnabled(){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return preferences.getBoolean("sound", false);
	}
	
	public boolean isTeleEnabled(){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to true, and logout writes true back as well.
		return preferences.getBoolean("tele", true);
	}
	
	public long getSyncTime(){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// 0 is returned both when the key is missing and after logout resets it.
		return preferences.getLong("sync_time", 0);
	}
	
	public int getSysReplyVersion(){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return preferences.getInt("sysreply_version", 0);
	}
	
	public int getUserGrade(){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return preferences.getInt("user_grade", defaultUserGrade);
	}
	
	/**
	 * Same version check as getGiftEffect, but the version name and this vehicle's effect of 1 are
	 * written in a single commit here. Once the version matches, a missing key reads as 0, not 1
	 * as for gifts.
	 */
	public int getVehicleEffect(int vehicleId){
		
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if(!appVersionName.equals(preferences.getString("vehicleEffect_versionName", null))){
			Editor editor = preferences.edit();
			editor.putString("vehicleEffect_versionName", appVersionName);
			editor.putInt("vehicle_effect_" + vehicleId, 1);
			editor.commit();
			return 1;
		}
		return preferences.getInt("vehicle_effect_" + vehicleId, 0);
	}
	
	/** The user's level (grade), as the upgrade notices read it. */
	public int getLevel(){
		return getUserGrade();
	}

	/** The user's wealth credit level, compared with the chat limits' min_wealth_credit. */
	public int getWealthCredit(){
		// Comes from the login info kept by AppPrefs, not from this preferences file.
		return AppPrefs.getLoginInfo(ShowSelfApp.getInstance()).getCredit_level();
	}

	/**
	 * Same value as getVip, 0 when nothing is stored.
	 */
	public int getVipLevel(){
		return getVip();
	}

	public int getVip(){
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return preferences.getInt("vip", 0);
	}
	
	/**
	 * With clearAccounts true, the account keys are cleared in their own commits before this one.
	 * The commit below then resets the session keys: vip and sync_time go to 0, dateline to 0 (so
	 * getDateline returns 0, not the current time), fox_position and the string keys are removed,
	 * and wifi and tele are set to true. loginType changes only through clearAccounts.
	 */
	public void logout(boolean clearAccounts) {
		if(clearAccounts){
			clearAccounts();
		}
		SharedPreferences preferences = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("unsynctype", null);
		editor.putInt("vip", 0);
		editor.putLong("sync_time", 0);
		editor.putLong("dateline", 0);
		editor.putString("fox_position", null);
		editor.putBoolean("wifi", true);
		editor.putBoolean("tele", true);
		editor.putString("using_prop", null);
		editor.commit();
	}
	
	public void setActivated(boolean activeted) {
		SharedPreferences sp = ShowSelfApp.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("activated", activeted);
		editor.commit();
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static String identity(String value) {
		return value;
	}

}
