/*
 * Keeps one static XMPP connection per process for the logged-in user and sends chat messages over
 * it. getInstance creates the manager and, from the stored login's server and port, a connection
 * with reconnection allowed and security mode enabled, and attaches the service's packet listener
 * for Message packets. loginWithId builds credentials from the login type and hands them to
 * loginXmpp, which connects, logs in and sends available presence as needed, then broadcasts a
 * login-success action. resetState moves that login off the main thread. isLoggedIn and
 * sendChatMessage need both the instance and an authenticated connection, and disconnect clears
 * both, so the next getInstance starts over.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.utils.Utils;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

import messaging.MessageRetryScheduler;

public class XmppManager {

	/**
	 * Both resources are built once at class load; resourceShowspace, used for every login, also
	 * carries that load time in milliseconds, so it stays fixed for the life of the process.
	 */
	public static String resourceShowself = "showself_A_"
			+ SystemInfo.getShareSystem().getA_appver();
	public static String resourceShowspace = "showspace_A_"
			+ SystemInfo.getShareSystem().getA_appver() + "_"
			+ System.currentTimeMillis();

	/**
	 * The connection is static, so it is shared no matter which instance is used.
	 */
	private static XMPPConnection connection = null;

	private static XmppManager instance = null;

	// 访问 ReconnectionManager，确保其静态初始化已执行
	static {
		try {
			Class.forName(ReconnectionManager.class.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private XmppManager() {
	}

	private void listenConnection() {
		// The listener is attached only to a connected connection.
		if (!connection.isConnected())
			return;
		connection.addConnectionListener(new ConnectionListener() {
			@Override
			public void reconnectionSuccessful() {
				// After a reconnect, the login-success broadcast and the resend of pending
				// messages happen only while the app is in the foreground.
				if (!Utils.isAppInBackground()) {
					ShowSelfApp.getInstance()
							.sendBroadcast(
									new Intent(
											"com.alsania.action_openfire_login_success"));
					MessageRetryScheduler.getInstance(
							ShowSelfApp.getInstance()).resendAll();
				}
			}

			@Override
			public void reconnectingIn(int seconds) {
			}

			@Override
			public void reconnectionFailed(Exception e) {
			}

			@Override
			public void connectionClosed() {
			}

			@Override
			public void connectionClosedOnError(Exception e) {
				if (!Utils.isAppInBackground()) {
					ShowSelfApp.getInstance().sendBroadcast(
							new Intent("com.alsania.action_openfire_connect_close"));
				}
			}
		});
	}

	private static void registerMessageListener() {
		ShowselfService showselfService = ShowselfService.getInstance();
		// Nothing is registered while the service is not running; its listener is created on first
		// need.
		if (showselfService != null) {
			if (showselfService.packetListener == null) {
				showselfService.initPacketListener();
			}
			// Smack keeps one entry per packet listener, so adding it again only replaces it.
			connection.addPacketListener(showselfService.packetListener,
					new PacketTypeFilter(Message.class));
		}
	}

	public static XmppManager getInstance() {
		if (instance == null) {
			instance = new XmppManager();
		}
		// initConnection runs on every call, so a connection cleared by disconnect is rebuilt here
		// when a server is stored.
		initConnection();
		return instance;
	}

	private static void initConnection() {
		if (connection == null) {
			LoginResultInfo info = AppPrefs.getLoginInfo(ShowSelfApp
					.getInstance().getApplicationContext());
			// With no stored server, connection stays null.
			if (!TextUtils.isEmpty(info.getXmppServer())) {
				ConnectionConfiguration config = new ConnectionConfiguration(
						info.getXmppServer(), info.getXmppPort());
				FileLogger.logToConsole("ConnectOfManager:", "ip:"
						+ info.getXmppServer() + "---port:" + info.getXmppPort());
				config.setReconnectionAllowed(true);
				config.setSendPresence(true);
				config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
				connection = new XMPPConnection(config);
				registerMessageListener();
			}
		}
	}

	public synchronized void disconnect() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
			instance = null;
		}
	}

	public synchronized boolean loginWithId(int userId) {
		LoginPrefs loginPrefs = LoginPrefs.getInstance();
		int type = loginPrefs.getLoginType();
		String userName = null;
		String password = null;
		// Each known type uses the user id as the name. Types 0, 1, 2 and 5 build the password
		// from stored account data, and types 1, 2 and 5 add a fixed prefix. Other types leave
		// both null.
		switch (type) {
		case 0:
			userName = userId + "";
			password = ""
					+ loginPrefs.getAccountMap(type).get("password");
			break;
		case 2:
			userName = userId + "";
			password = "qq"
					+ loginPrefs.getAccountMap(type).get("account");
			break;
		case 1:
			userName = userId + "";
			password = "sina"
					+ loginPrefs.getAccountMap(type).get("account");
			break;
		case 5:
			userName = userId + "";
			password = "wx"
					+ loginPrefs.getAccountMap(type).get("account");
			break;
		case 8:
			userName = userId + "";
			String accessToken = (String) loginPrefs.getAccountMap(type).get("accesstoken");
			// A 40-character token gives "cm" plus its first 30 characters; a shorter or missing
			// token leaves the password null.
			if (accessToken != null && accessToken.length() >= 30) {
				password = "cm" + accessToken.substring(0, 30);
			}
			break;
		default:
			break;
		}
		return loginXmpp(userName, password);
	}

	private boolean loginXmpp(String userName, String password) {
		boolean result = false;
		try {
			// If initConnection finds no stored server, connection stays null and the connect call
			// throws, which the catch turns into false.
			if (connection == null) {
				initConnection();
				connection.connect();
				connection.login(userName, password, resourceShowspace);
				Presence presence = new Presence(Presence.Type.available);
				connection.sendPacket(presence);
				result = true;
			} else {
				// A dropped connection is reconnected, and it logs in again only if it is not
				// still authenticated.
				if (!connection.isConnected()) {
					connection.connect();
					if (!connection.isAuthenticated())
						connection.login(userName, password, resourceShowspace);
					Presence presence = new Presence(Presence.Type.available);
					connection.sendPacket(presence);
					result = true;
				} else {
					if (!connection.isAuthenticated()) {
						connection.connect();
						connection.login(userName, password, resourceShowspace);
						Presence presence = new Presence(Presence.Type.available);
						connection.sendPacket(presence);
						result = true;
					} else {
						// The local part of the JID is compared with the wanted name, so
						// "42@host/res" gives "42". A different user is signed out with
						// unavailable presence and logged in again. The same user leaves result
						// false, so no login-success broadcast is sent.
						String u = connection.getUser().split("@")[0];
						if (!u.equals(userName)) {
							Presence presence = new Presence(
									Presence.Type.unavailable);
							connection.disconnect(presence);
							connection.connect();
							if (!connection.isAuthenticated())
								connection.login(userName, password,
										resourceShowspace);
							Presence presence1 = new Presence(
									Presence.Type.available);
							connection.sendPacket(presence1);
							result = true;

						}
					}
				}
			}
			listenConnection();
		} catch (Exception e) {
			e.printStackTrace();
			// An exception here returns before the message listener is registered.
			return result;
		}
		// This step has its own try, so a failure in it keeps the login result.
		try {

			registerMessageListener();
			if (result) {
				ShowSelfApp
						.getInstance()
						.sendBroadcast(
								new Intent(
										"com.alsania.action_openfire_login_success"));
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return result;
	}

	public synchronized boolean isLoggedIn() {
		if (connection == null || instance == null) {
			return false;
		}
		// Each check re-registers the message listener, which keeps it attached after the
		// connection changes.
		registerMessageListener();
		return connection.isConnected() && connection.isAuthenticated();
	}

	/**
	 * Brings the stored user's session up when it is down. state is the caller's send attempt (0 for
	 * a first send, a room's entry and the service's start); the login leaves the main thread.
	 */
	public void resetState(final int state) {
		// On the main thread the call re-enters from a new thread, where the else branch runs the
		// check and the blocking login.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread() {
				public void run() {
					resetState(state);
				}
			}.start();
		} else if (!isLoggedIn()) {
			loginWithId(AppPrefs.getLoginInfo(ShowSelfApp.getInstance()).getUserId());
		}
	}

	/*
	 * 发送消息
	 * return  int 0  发送失败  1 发送成功
	 */
	public synchronized int sendChatMessage(String toId, String body,
			Context context) {
		// Returns 0 without sending when not logged in or when the body is null or empty.
		if (!isLoggedIn())
			return 0;
		if (body == null || body.equals("")) {
			return 0;
		}
		int result = 0;
		try {
			toId = toId.trim();
			// A recipient of " 42 " becomes "42@" followed by the connection's service name.
			String userName = toId + "@" + connection.getServiceName();
			Chat chat = connection.getChatManager().createChat(userName, null);
			chat.sendMessage(body);
			result = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
