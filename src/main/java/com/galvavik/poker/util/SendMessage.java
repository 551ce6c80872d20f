/*
 * Holds one XMPP connection, built from the host and port properties, and sends game data over it
 * after logging in as a given account or as the account in the "username"/"password" properties.
 * Every send method first calls connectOpenfire, which connects if needed, logs in, swaps accounts
 * by disconnecting and reconnecting when another user holds the session, and announces available
 * presence. The send methods and the login are synchronized on the instance, so one login-and-send
 * finishes before the next begins. Bare nicknames are turned into full addresses by
 * getOpenfireUsername, which always reads the service name from the shared static instance's
 * connection, even when called on another instance. IsUserOnLine stands apart: it classifies one
 * line fetched from a URL.
 */
package com.galvavik.poker.util;

import com.galvavik.poker.bean.Broadcasts;
import com.galvavik.poker.bean.ForwardPacket;
import com.galvavik.poker.bean.GameMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public class SendMessage {

	/**
	 * Written only by connectOpenfire, which replaces it with each presence it sends.
	 */
	private Presence presence;
	private ConnectionConfiguration config = null;
	private XMPPConnection conn = null;
	/**
	 * Built eagerly when the class loads, so an exception in the constructor surfaces at first use
	 * of the class rather than at getInstance.
	 */
	private static SendMessage instance = new SendMessage();

	public SendMessage() {

		// Host comes from "openfireurl" and port from "openfirespot", both trimmed; building the
		// configuration and connection does not open a socket yet.
		config = new ConnectionConfiguration(ReadProperTies.getInstance()
				.getProperties().getProperty("openfireurl").trim(), TypeChange
				.stringToInt(ReadProperTies.getInstance().getProperties()
						.getProperty("openfirespot").trim()));
		conn = new XMPPConnection(config);

		// Registers PLAIN as the first-preferred SASL mechanism; the setting is static in Smack,
		// so it applies to every connection in the process.
		SASLAuthentication.supportSASLMechanism("PLAIN", 0);

	}

	/**
	 * Wraps the caller's message as a ForwardPacket sent from "webserver", serialised to JSON as
	 * the body of a SET packet in the "com:galvavik:packet:forward" namespace; the original message
	 * object is left unchanged.
	 */
	private GameMessage convertToForwardPacket(GameMessage message) {

		// Only the recipient, namespace and body are carried over; the caller's sender and packet
		// type are not.
		ForwardPacket packet = new ForwardPacket();
		packet.setFrom("webserver");
		packet.setTo(message.getTo());
		packet.setNamespace(message.getNamespace());
		packet.setBody(message.getBody());

		GameMessage gmessage = new GameMessage();
		gmessage.setElementName("message");
		gmessage.setNamespace("com:galvavik:packet:forward");

		gmessage.setBody(new JSONObjectUtil<ForwardPacket>()
				.BeanToJson(packet).toString());
		gmessage.setType(IQ.Type.SET);

		return gmessage;
	}

	/**
	 * Returns 2 when the first response line marks the user unavailable, 1 when it holds
	 * "priority" or an id attribute, else 0. For example, `<presence id="a1">` gives 1, and
	 * `<presence type="error" id="a1">` gives 0.
	 */
	public short IsUserOnLine(String searchURL) {
		try {
			short rtn = 0;
			URLConnection connect;
			connect = new URL(searchURL).openConnection();

			String status = "";

			if (connect == null)
				return rtn;
			BufferedReader br = new BufferedReader(new InputStreamReader(
					connect.getInputStream()));
			// Only the first line is read; if the response is empty, status is null, indexOf
			// throws, and the outer catch returns 0.
			status = br.readLine();
			br.close();

			if (status.indexOf("type=\"unavailable\"") >= 0) {
				rtn = 2;
			}
			// An error type wins over unavailable; an unavailable line that also holds an id
			// attribute stays 2.
			try {
				if (status.indexOf("type=\"error\"") >= 0) {
					rtn = 0;
				} else if (rtn != 2 && ((status.indexOf("priority") >= 0)
						|| (status.indexOf("id=\"") >= 0))) {
					rtn = 1;
				}
			} catch (Exception e) {

			}
			return rtn;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Mutates and returns the same object; null or empty addresses are left untouched.
	 */
	public GameMessage checkGameMessage(GameMessage gameMessage) {

		if (gameMessage.getTo() != null && !gameMessage.getTo().equals("")) {

			if (!(gameMessage.getTo().contains("@") && gameMessage.getTo()
					.contains("/Smack"))) {

				gameMessage.setTo(getOpenfireUsername(gameMessage.getTo()));
			}

		}

		if (gameMessage.getFrom() != null && !gameMessage.getFrom().equals("")) {

			if (!(gameMessage.getFrom().contains("@") && gameMessage.getFrom()
					.contains("/Smack"))) {

				gameMessage.setFrom(getOpenfireUsername(gameMessage.getFrom()));
			}

		}

		return gameMessage;
	}

	/**
	 * Does nothing when not connected; the local presence shadows the field.
	 */
	public synchronized void closeConnect() {
		if (conn.isConnected()) {
			Presence presence = new Presence(Presence.Type.unavailable);
			conn.sendPacket(presence);
			conn.disconnect();
		}
	}

	/**
	 * An XMPPException is printed and swallowed, so callers must check conn.isConnected() to learn
	 * whether it worked.
	 */
	public synchronized void connect() {

		if (conn.isConnected()) {

		} else {
			try {
				conn.connect();
			} catch (XMPPException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 连接Openfire
	 * 
	 * @return true：登录成功 false：失败或已用该帐号登录
	 */
	public synchronized boolean connectOpenfire(String username, String password) {
		boolean mark = false;
		try {

			// Three cases follow: authenticated, connected but not authenticated, and not
			// connected.
			if (conn != null && conn.isConnected()) {

				if (conn.isAuthenticated()) {

					// Compares the local part of the logged-in address with username; a match
					// returns false with no presence sent.
					String loginaccount = conn.getUser().split("@")[0];
					// 已用同一帐号登录时直接返回
					if (loginaccount.equals(username)) {

						return mark;
					} else {

						// Switching accounts reuses the same connection object: go unavailable,
						// disconnect, reconnect, then log in as the new user.
						presence = new Presence(Presence.Type.unavailable);
						conn.sendPacket(presence);

						if (conn.isConnected()) {
							conn.disconnect();
						}

						conn.connect();

						// 建立连接
						conn.login(username, password);
						// 状态设置为在线
						presence = new Presence(Presence.Type.available);
						conn.sendPacket(presence);
					}
				} else {
					// 建立连接
					conn.login(username, password);
					// 状态设置为在线
					presence = new Presence(Presence.Type.available);
					conn.sendPacket(presence);

				}

			} else {
				// Connect before login; login is skipped when the fresh connection already reports
				// authenticated.
				conn.connect();
				if (!conn.isAuthenticated()) {
					// 建立连接
					conn.login(username, password);
				}

				// 状态设置为在线
				presence = new Presence(Presence.Type.available);
				conn.sendPacket(presence);
			}
			// Reached only when no XMPPException was thrown; other exception types are not caught
			// here and reach the sender.
			mark = true;
		} catch (XMPPException e) {
			e.printStackTrace();
		}
		return mark;
	}

	/**
	 * A null nickname throws. "alice" becomes "alice@" plus the service name plus "/Smack"; a
	 * value that lacks either marker, such as "a@b", gets the whole suffix appended.
	 */
	public String getOpenfireUsername(String nickname) {

		if (nickname.contains("@") && nickname.contains("/Smack")) {

			return nickname;
		}
		return nickname + "@"
				+ SendMessage.getInstance().getConn().getServiceName()
				+ "/Smack";
	}

	/**
	 * 初始化 监听类
	 */
	public void initListener() {
		// Each call registers one more listener on the connection, and it receives only IQ
		// packets.
		PacketTypeFilter filter = new PacketTypeFilter(IQ.class);
		PacketListener pl = new PacketListener() {
			@Override
			public void processPacket(Packet packet) {

				packet.getFrom().trim().split("@");
			}
		};
		conn.addPacketListener(pl, filter); // 接收消息
	}

	public synchronized int sendBeanPacket(String username, String password,
			GameMessage message) {
		// The login result alone does not tell failure from an existing session, so the session
		// state is checked and 0 is returned when it is not authenticated.
		connectOpenfire(username, password);
		if (!conn.isAuthenticated()) {
			return 0;
		}
		// The server receives the wrapped forward packet, not the caller's message itself.
		GameMessage gmessage = convertToForwardPacket(message);

		conn.sendPacket(gmessage);
		// 1 means the packet was handed to the connection, not that it was delivered.
		return 1;
	}

	public synchronized int sendBroadcast(String username, String password,
			String body) {
		// The login result and session state are not checked, so this returns 1 whatever the login
		// outcome.
		connectOpenfire(username, password);
		Broadcasts broadcasts = new Broadcasts();
		broadcasts.setBody(body);
		broadcasts.setType(IQ.Type.SET);
		conn.sendPacket(broadcasts);
		return 1;
	}

	/**
	 * 发送接口
	 * 
	 * @param username
	 *            登录帐号
	 * @param password
	 *            登录密码
	 * @param nickname
	 *            接收人昵称
	 * @param message
	 *            要发送的消息
	 * @return 1成功 0：失败
	 */
	public synchronized int sendMessage(String username, String password,
			String nickname, String message) {
		connectOpenfire(username, password);
		try {
			// The recipient gets a bare address with no "/Smack" resource, unlike the form made by
			// getOpenfireUsername.
			String userName = nickname.trim() + "@" + conn.getServiceName();
			// 创建聊天对象
			Chat chat = conn.getChatManager().createChat(userName, null);
			// 发送消息
			chat.sendMessage(message);
			return 1;
		} catch (XMPPException e) {
			System.out.println("send message error" + nickname);
			e.printStackTrace();
			// Only an XMPPException yields 0; a failed login does not stop the send attempt.
			return 0;
		}
	}

	public synchronized int sendRobatPacket(String username, String password,
			GameMessage message) {
		connectOpenfire(username, password);

		// Sends the caller's own object after address expansion, with no wrapping and no
		// authentication check.
		GameMessage gamemessage = checkGameMessage(message);

		conn.sendPacket(gamemessage);
		return 1;
	}

	public synchronized int sendBeanPacket(GameMessage message) {
		// Same flow as the four-argument sendBeanPacket, with the account taken from the
		// properties.
		connectOpenfire(ReadProperTies.getInstance().getProperties()
				.getProperty("username"), ReadProperTies.getInstance().getProperties()
				.getProperty("password"));
		if (!conn.isAuthenticated()) {
			return 0;
		}
		GameMessage gmessage = convertToForwardPacket(message);

		conn.sendPacket(gmessage);
		return 1;
	}

	public synchronized int sendRobatPacket(GameMessage message) {
		connectOpenfire(ReadProperTies.getInstance().getProperties()
				.getProperty("username"), ReadProperTies.getInstance().getProperties()
				.getProperty("password"));
		// Same as sendRobatPacket above, with the account taken from the properties.
		GameMessage gamemessage = checkGameMessage(message);

		conn.sendPacket(gamemessage);
		return 1;
	}

	public synchronized int sendMessage(String nickname, String message) {
		connectOpenfire(ReadProperTies.getInstance().getProperties()
				.getProperty("username"), ReadProperTies.getInstance().getProperties()
				.getProperty("password"));
		try {
			// Same as the four-argument sendMessage, logged in as the properties account.
			String userName = nickname.trim() + "@" + conn.getServiceName();
			// 创建聊天对象
			Chat chat = conn.getChatManager().createChat(userName, null);
			// 发送消息
			chat.sendMessage(message);
			return 1;
		} catch (XMPPException e) {
			System.out.println("send message error" + nickname);
			e.printStackTrace();
			return 0;
		}
	}

	public static SendMessage getInstance() {
		return instance;
	}

	/**
	 * Code that uses this connection directly runs outside the instance's synchronization.
	 */
	public XMPPConnection getConn() {
		return conn;
	}
}
