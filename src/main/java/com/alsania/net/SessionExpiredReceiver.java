/*
 * Handles the session-expired broadcast by clearing the local login state and sending the user
 * back to a login or loading screen. The action is handled only while ShowSelfApp's session flag
 * is false, and the flag is set once cleanup is done, so repeated broadcasts are ignored while it
 * stays set. Cleanup clears the API session, saved login data, the notification count and cookies.
 * If the network is up, it then starts the next screen, tells the current activity and unregisters
 * push. In every handled case it finally stops two services and logs out of conversations.
 */
package com.alsania.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alsania.domain.NotificationNumber;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.view.FoxDialogManager;

import tracking.EventAction;
import tracking.EventBuilder;
import tracking.EventTracker;

import app.push2.PushManager;

import app.response.ApiClient;

import app.common.LoginPrefs;
import app.common.AppPrefs;

import app.chat.ConversationManager;

public class SessionExpiredReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String SESSION_EXPIRED = "SHOWSELF_SESSION_EXPIRED_ACTION";

		// The action is compared ignoring case, and the session flag keeps a second broadcast from
		// repeating the whole teardown.
		if (SESSION_EXPIRED.equalsIgnoreCase(action) && !ShowSelfApp.getSessionFlag()) {
			Bundle b = intent.getExtras();
			try {
				// clear session id
				ApiClient.getInstance().session = null;
				if (b!=null&&b.containsKey("message")&&!ShowSelfApp.getSessionFlag()) {
					Utils.showToast(b.getString("message"));
				}
				if(FoxDialogManager.getExistingInstance() != null){
					FoxDialogManager.getExistingInstance().hideFox();
				}
				
				AppPrefs.clearLoginInfo(context);
				// A broadcast with no extras is treated as having neither key below, so the
				// remaining cleanup steps in this block still run.
				if (b == null || !b.containsKey("rapid_sign")) {
					// The error_session key selects logout(false); otherwise logout(true) is used.
					// If rapid_sign is present, logout is skipped entirely.
					if (b != null && b.containsKey("error_session")) {
						LoginPrefs.getInstance().logout(false);
					} else {
						LoginPrefs.getInstance().logout(true);
					}
				}
				NotificationNumber.getShareNotificationNum().clearNum();
				// createInstance runs before CookieManager is used, as older Android cookie
				// handling requires.
				CookieSyncManager.createInstance(context);
				CookieManager cookManager = CookieManager.getInstance();
				cookManager.removeAllCookie();
			} catch (Exception e) {
				e.printStackTrace();
			}
			ShowSelfApp.setSessionFlag(true);
			// 启动登录
			try {
				// When offline, no screen is started, push stays registered and needsRelogin is
				// left unchanged.
				if (Utils.isNetworkConnected(context)) {
					Intent loginIntent = new Intent();
					// NEW_TASK is needed because a receiver's context is not an Activity.
					loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					// An explicit roomid extra wins. If it is absent or 0 and the current activity
					// is an AudioShowActivity, that room is used and the activity is muted. For
					// example, extras without roomid while in room 123 give 123.
					int  roomId = b == null ? 0 : b.getInt("roomid", 0);
					if (roomId == 0 && ShowSelfApp.getInstance().getActivity() instanceof AudioShowActivity){
						roomId = ((AudioShowActivity)ShowSelfApp.getInstance().getActivity()).getRoomId();
						((AudioShowActivity)ShowSelfApp.getInstance().getActivity()).isMuted = true;
					}
					loginIntent.putExtra("roomid", roomId);
					// skip_to_page 2 opens LoadingActivity, and 1 or an absent key opens
					// LoginListActivity.
					if (b != null && b.containsKey("skip_to_page")){
						int skipToPage = b.getInt("skip_to_page");
						if (skipToPage == 2){
							loginIntent.setClass(context, LoadingActivity.class);
						}else if(skipToPage == 1){
							loginIntent.setClass(context, LoginListActivity.class);
						}
					}else{
						loginIntent.setClass(context, LoginListActivity.class);
					}
					context.startActivity(loginIntent);
					
					((BaseActivity)ShowSelfApp.getInstance().getActivity()).onSessionExpired();
					
					// Runs only if starting the activity and calling onSessionExpired on the
					// current activity (cast to BaseActivity) both succeed. Otherwise the catch
					// below skips it.
					PushManager.unregisterPush(context);
					ShowSelfApp.getInstance().needsRelogin = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs whether or not the network was connected.
			EventTracker.getInstance().track(
					EventBuilder.create().setCategory("Service").setTarget("ShowselfService")
							.setOperation("Stop").setSource(EventAction.View)
							.addParam("type", SessionExpiredReceiver.class.getSimpleName()).build());
			context.stopService(new Intent(context, ShowselfService.class));
			context.stopService(new Intent(context, DownloadService.class));
			ConversationManager.instance.logout2();
		}
	}
}
