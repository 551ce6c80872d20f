/*
 * Wraps one Smack XMPPConnection behind a lazily created singleton and offers login, presence and
 * send helpers on it. The connection object is configured from the stored host and port when the
 * instance is built. Each send first calls connectOpenfire, which connects, logs in and announces
 * presence as needed, then checks isLogin() before writing. Credentials come from setUserInfo and
 * fall back to stored preferences when unset. Connect, close and most send methods lock the
 * instance, so a login and a send on different threads run one after the other.
 */
package com.galvavik.poker.util;

import android.text.TextUtils;

import com.galvavik.poker.PokerSharedPreferences;
import com.galvavik.poker.bean.Broadcasts;
import com.galvavik.poker.bean.GameMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONObject;

/**
 * xmpp utils
 * this class implements robot functions like log in.
 * 
 */
public class RobatXMPPUtil {

	private static final String TAG = "RobatXMPPUtil";
	
	private ConnectionConfiguration config = null;
	private XMPPConnection conn = null;

	private static RobatXMPPUtil sInstance;
	private String mUserName;
	private String mPassword;
	
	private Presence presence;
	
	/**
	 * 构造函数，初始化config
	 */	
	public RobatXMPPUtil(){
		initConnect();
	}
	
	public static RobatXMPPUtil createInstance(){
		if (sInstance == null) {
			sInstance = new RobatXMPPUtil();
		}
		return sInstance;
	}
	
	public static RobatXMPPUtil getInstance(){
		if(sInstance == null){
			createInstance();
		}
		return sInstance;
	}
	
	/**
	 * 初始化连接
	 */
	private void initConnect() {
		// Runs only from the constructor, so each instance builds its connection object once. The
		// actual connecting happens later in connect or connectOpenfire.
		if (conn == null) {
			config = new ConnectionConfiguration(PokerSharedPreferences.getInstance().getXmppUrl(), PokerSharedPreferences.getInstance().getXmppSpot());
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
			config.setSendPresence(true);
			config.setReconnectionAllowed(true);
			conn = new XMPPConnection(config);
		}
	}
	
	/**
	 * Reads only the first line of the response at url and maps it to a code: 2 for
	 * type="unavailable", 0 for type="error" (which overrides 2), 1 for a line with priority or
	 * id=", otherwise 0. A line with both type="unavailable" and id=" gives 2, because the online
	 * test requires count != 2. Any exception, including a null first line, gives 0.
	 */
	public short IsUserOnLine(String url) {
		short count = 0;
		// 存取http返回的存在信息文本
		BufferedReader br = null;
		URLConnection connect = null;
		// 存在信息文本
		String msg = null;
		try {
			connect = new URL(url).openConnection();
			if (connect == null)
				return count;
			br = new BufferedReader(new InputStreamReader(connect.getInputStream()));
			msg = br.readLine();
			br.close();
			if (msg.indexOf("type=\"unavailable\"") >= 0) {
				// 不在线
				count = 2;
			}
			if (msg.indexOf("type=\"error\"") >= 0) {
				// 用户不存在
				count = 0;
			} else if (count != 2 && (msg.indexOf("priority") >= 0 || msg.indexOf("id=\"") >= 0)) {
				// 在线
				count = 1;
			}
		} catch (Exception e) {
			count = 0;
		} finally {
			connect = null;
			br = null;
		}
		return count;
	}

	public GameMessage checkGameMessage(GameMessage message) {

		// A value missing either the @ or the /Smack suffix is expanded to a full address. Null
		// and empty fields are left as they are.
		if (message.getTo() != null && !message.getTo().equals("")) {
			if (!message.getTo().contains("@") || !message.getTo().contains("/Smack")) {
				message.setTo(this.getOpenfireUsername(message.getTo()));
			}

		}
		if (message.getFrom() != null && !message.getFrom().equals("")) {
			if (!message.getFrom().contains("@") || !message.getFrom().contains("/Smack")) {
				message.setFrom(this.getOpenfireUsername(message.getFrom()));
			}
		}
		return message;
	}

	public synchronized void closeConnect() {
		if (conn.isConnected()) {
			conn.disconnect();
		}
	}

	public synchronized void connect() {
		// Connection errors are only printed. Callers see a failure through isConnected or
		// isLogin.
		if (!conn.isConnected()) {
			try {
				conn.connect();
			} catch (XMPPException e) {
				e.toString();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true after a fresh login or a presence re-announcement. When already authenticated
	 * as the same user it returns false, so callers test isLogin() rather than this result.
	 */
	public synchronized boolean connectOpenfire(String username, String password) {
		boolean ret = false;
		try {
			// This branch reads the openfireurl and openfirespot keys from ReadProperTies instead
			// of the stored preferences.
			if (null == conn) {
				config = new ConnectionConfiguration(ReadProperTies.getInstance().getProperties()
						.getProperty("openfireurl").trim(), TypeChange.stringToInt(ReadProperTies
						.getInstance().getProperties().getProperty("openfirespot").trim()));
				config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
				config.setReconnectionAllowed(true);
				config.setSendPresence(true);
				conn = new XMPPConnection(config);

				conn.connect();
				conn.login(username, password);
				presence = new Presence(Presence.Type.available);
				conn.sendPacket(presence);
				ret = true;
			} else {
				if (!conn.isConnected()) {
					conn.connect();
					if (!conn.isAuthenticated()) {
						conn.login(username, password);
					}
					presence = new Presence(Presence.Type.available);
					conn.sendPacket(presence);
					ret = true;
				} else {
					if (!conn.isAuthenticated()) {
						conn.connect();
						conn.login(username, password);
						presence = new Presence(Presence.Type.available);
						conn.sendPacket(presence);
						ret = true;
					} else {
						// 已用同一用户登录时不再重新登录
						if (conn.getUser().split("@")[0].equals(username)) {
							// Reached when the current JID's local part matches: for u1@host/Smack
							// the split gives u1. ret is still false here.
							return ret;
						}
						// For a different user, presence is announced unavailable and then
						// available again.
						presence = new Presence(Presence.Type.unavailable);
						conn.sendPacket(presence);
						conn.connect();
						if (!conn.isAuthenticated()) {
							conn.login(username, password);
						}
						presence = new Presence(Presence.Type.available);
						conn.sendPacket(presence);
						ret = true;
					}
				}
			}
		} catch (XMPPException e) {
			String s = e.getMessage();
			e.printStackTrace();
		}
		return ret;
	}
	
	

	public void doChat() {

		JSONObject object = new JSONObject();

		String server = conn.getServiceName();
		GameMessage gm = new GameMessage();
		gm.setElementName("message");
		gm.setNamespace("com:galvavik:game:chat");
		// The body is an empty JSONObject, which serializes as {}.
		gm.setBody(object.toString());
		gm.setType(IQ.Type.SET);
		// Logs in with the setUserInfo credentials or the stored ones. Nothing is sent if login
		// cannot be confirmed.
		this.connectOpenfire(getUsername(), getPassword());
		if (!isLogin()) {
			return;
		}
		conn.sendPacket(gm);
	}

	public void doShowhandAction() {

		JSONObject object = new JSONObject();

		GameMessage gm = new GameMessage();
		gm.setElementName("message");
		gm.setNamespace("");
		gm.setBody(object.toString());
		gm.setType(IQ.Type.SET);
		this.connectOpenfire(getUsername(), getPassword());
		if (!isLogin()) {
			return;
		}
		conn.sendPacket(gm);
	}

	/**
	 * @param userName 用户名
	 * @return openfire 用户名
	 */
	public String getOpenfireUsername(String userName) {
		// Builds name@service/Smack from the service name of SendMessage's connection, not this
		// instance's. For example, u1 becomes u1@<service>/Smack.
		if (!userName.contains("@") || !userName.contains("/Smack")) {
			return userName + "@" + SendMessage.getInstance().getConn().getServiceName() + "/Smack";
		}
		return userName;
	}

	public String getPassword() {
		// An unset or empty field falls back to the stored preference, read fresh on every call.
		return TextUtils.isEmpty(mPassword) ? PokerSharedPreferences.getInstance().getPassword() : mPassword;
	}

	public String getUsername() {
		return TextUtils.isEmpty(mUserName) ? PokerSharedPreferences.getInstance().getUserName() : mUserName;
	}

	/**
	 * Returns 1 once the packet is handed to the connection, and 0 when login could not be
	 * confirmed.
	 */
	public synchronized int sendBeanPacket(String username, String password, GameMessage message) {
		this.connectOpenfire(username, password);
		if (!isLogin()) {
			return 0;
		}
		conn.sendPacket(message);
		return 1;
	}
	
	public synchronized int sendBroadcast(String username,String password,String message){
		this.connectOpenfire(username, password);
		if (!isLogin()) {
			return 0;
		}
		// The broadcast is an IQ of type SET whose body is the given text.
		Broadcasts broadcast = new Broadcasts();
		broadcast.setBody(message);
		broadcast.setType(IQ.Type.SET);
		conn.sendPacket(broadcast);
		
		return 1;
	}
	
	public void sendIQMessage(String message ,String namespace) {
		GameMessage gm = new GameMessage();
		gm.setElementName("message");
		gm.setNamespace(namespace);
		gm.setBody(message);
		gm.setType(IQ.Type.SET);
		this.connectOpenfire(getUsername(), getPassword());
		if (!isLogin()) {
			return;
		}
		conn.sendPacket(gm);
	}

	/**
	 * 发送消息
	 * 
	 * @param username
	 *            用户的Openfire用户名
	 * @param password
	 *            用户的Openfire密码
	 * 
	 * @param userTo
	 *            消息发往对象的openfire 用户名
	 * @param message
	 *            消息内容
	 * @return
	 */
	public synchronized int sendMessage(String username, String password, String userTo,
			String message) {
		this.connectOpenfire(username, password);
		if (!isLogin()) {
			return 0;
		}
		try {
			// The recipient JID is the trimmed name joined with this connection's service name,
			// with no resource. A new Chat without a listener is created on every call.
			String participant = userTo.trim() + "@" + conn.getServiceName();
			ChatManager cm = conn.getChatManager();
			Chat chat = cm.createChat(participant, null);
			chat.sendMessage(message);
			return 1;
		} catch (XMPPException e) {
			System.out.println("send message error" + userTo);
			e.printStackTrace();
		}
		return 0;
	}
	
	public void setUserInfo(String username,String password){
		mUserName = username;
		mPassword = password;
	}
	
	/**
	 * Boolean variant that uses the stored or setUserInfo credentials. Any exception from sending
	 * gives false instead of propagating.
	 */
	public synchronized boolean sendBeanPacket(GameMessage message){
		this.connectOpenfire(getUsername(), getPassword());
		if (!isLogin()) {
			return false;
		}
		try {
			conn.sendPacket(message);			
			return true;
		} catch (Exception e) {
			e.toString();
			return false;
		}
	}

	public synchronized int sendMessage(String userTo, String message) {
		this.connectOpenfire(getUsername(), getPassword());
		if (!isLogin()) {
			return 0;
		}
		try {
			String participant = userTo.trim() + "@" + conn.getServiceName();
			ChatManager cm = conn.getChatManager();
			Chat chat = cm.createChat(participant, null);
			chat.sendMessage(message);
			return 1;
		} catch (XMPPException e) {
			System.out.println("send message error" + userTo);
			e.printStackTrace();
		}
		return 0;

	}

	public static void destroyInstance(){
		// Only drops the static reference and does not close the old connection. The next
		// getInstance builds a new instance with a new connection.
		sInstance = null;
	}
	
	public XMPPConnection getConn() {
		return conn;
	}
	
	/**
	 * 设置监听器
	 * @param listener 监听器
	 * @param filter 过滤器
	 */
	public void initRobatListener(PacketListener listener, PacketFilter filter) {
		// 给conn加一个监听器
		conn.addPacketListener(listener, filter);
	}
	
	public boolean isConnected(){
		return conn.isConnected();
	}
	
	public boolean isLogin(){
		// Null-safe; true only when the connection is both connected and authenticated.
		return conn!= null && conn.isConnected() && conn.isAuthenticated();
	}
	
	/**
	 * The result follows connectOpenfire, so it is false when already logged in as the same user.
	 */
	public boolean login(){
		return connectOpenfire(getUsername(), getPassword());
	}
	
	public void logout(){
		closeConnect();
	}
	
	public void removePacketListener(PacketListener listener){
		conn.removePacketListener(listener);
	}
	
}
