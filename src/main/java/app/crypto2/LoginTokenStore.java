/*
 * Keeps an MD5 string and an access token in private SharedPreferences. The token is held in a
 * static MessageEvent: the first read loads it from storage and later reads return that cached
 * object. setLoginToken replaces the cached object and writes its message back to storage.
 */
package app.crypto2;

import android.content.Context;
import android.content.SharedPreferences;

import app.config.AppContext;
import app.config.MessageEvent;

public class LoginTokenStore {

	/**
	 * Returns an empty string when nothing is stored under "md5".
	 */
	public static String getMd5(Context context){
		SharedPreferences info = context.getSharedPreferences("md5_info",
				Context.MODE_PRIVATE);
		return info.getString("md5", "");
	}
	private static MessageEvent loginToken = null;

	public static MessageEvent getLoginToken() {
		if (loginToken != null)
			return loginToken;
		else {
			// The cache is assigned before the read, so if the read throws, every later call
			// returns this event with no message and storage is not read again.
			loginToken = new MessageEvent();
			try {
				SharedPreferences preferences = AppContext.getInstance().getApplication().getSharedPreferences("sj_net_login_info", Context.MODE_PRIVATE);
				// Null when no token has been stored.
				loginToken.setMessage(preferences.getString("accessToken", null));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return loginToken;
	}

	public static void setLoginToken(MessageEvent loginToken) {
		LoginTokenStore.loginToken = loginToken;
		try {
			SharedPreferences.Editor preferences = AppContext.getInstance().getApplication().getSharedPreferences("sj_net_login_info", Context.MODE_PRIVATE).edit();
			preferences.putString("accessToken", LoginTokenStore.loginToken.getMessage());
			// commit writes synchronously on the calling thread.
			preferences.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
