/*
 * Manages one XMPP connection through Smack, doing connect, login, request/reply IQ exchanges,
 * disconnect and teardown on a dedicated HandlerThread. The public methods connect, sendIq,
 * closeConnection and cleanup only queue an android.os.Message with what MSG_WHAT and an action
 * code in arg1, and ConnectorHandler runs these actions one at a time, so a blocking IQ wait
 * delays the actions queued behind it. Host and port must be set before connect, because the
 * connection object is created lazily only once both are known. Message listeners are mirrored in
 * a list so they can be attached again after the connection is dropped for a user switch.
 */
package openfire;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import app.common.FileLogger;
import app.common.LoginPrefs;

import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.greenrobot.eventbus.EventBus;

public class OpenfireConnector {

    /**
     * Resource prefix built once, at class load, from the app version.
     */
    public static final String RESOURCE_PREFIX;

    static {
        RESOURCE_PREFIX = "showspace_A_" + SystemInfo.getShareSystem().getA_appver();
        try {
            // Loading the class by name runs its static initializer; a failure is only printed and
            // does not stop this class from loading.
            Class.forName(ReconnectionManager.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read at each login, so it has to be set before the connect action runs.
     */
    private String resource = null;
    /**
     * A non-empty host and a nonzero port are both required before initConnection can create the
     * XMPPConnection; both are read only at that moment.
     */
    private String host = null;
    private int port = 0;
    /**
     * Created lazily in initConnection and set back to null only by the cleanup action.
     */
    private XMPPConnection connection = null;
    /**
     * Account of the last connect request; -1 means none, and loginXmpp refuses negative ids.
     */
    private int accountId = -1;
    /**
     * Listeners added through addListener, kept so loginXmpp can attach them again after a
     * user-switch disconnect; null after cleanup.
     */
    private List<PacketListener> listeners = null;
    /**
     * The handler and its thread are created together in initConnection and cleared by cleanup;
     * the public methods check both before queuing work.
     */
    private ConnectorHandler handler = null;
    private HandlerThread handlerThread = null;

    /**
     * Every queued action uses this what value, so removeMessages(MSG_WHAT) drops all pending
     * actions at once; arg1 holds one of the ARG_ codes below.
     */
    private final int MSG_WHAT = 9999;
    private final int ARG_CONNECT = 0;
    private final int ARG_SEND_IQ = 1;
    private final int ARG_DISCONNECT = 2;
    private final int ARG_CLEANUP = 3;

    /**
     * Attached at most once per connection after a successful login; cleanup resets it so a new
     * connection gets its own listener.
     */
    private ConnectionListener connectionListener;

    /**
     * Starts the thread and handler right away; host and port are still unset here, so no
     * connection is created until connect calls initConnection again.
     */
    public OpenfireConnector() {
        FileLogger.logInfo("Connector", "Connector singleton instance created");
        initConnection();
    }

    /**
     * Runs on the handler thread for the connect action: it records the account, logs in and
     * registers the reply parser, and on success broadcasts a login intent and attaches the
     * connection listener; it returns the login result.
     */
    private boolean connectAndRegister(int accountId) {
        this.accountId = accountId;
        boolean loginSuccess = loginXmpp(accountId);
        // Registered on every call, whatever the login result, so incoming IQs with element
        // request in namespace jabber:iq:showspace are parsed by ResponseIQProvider.
        ProviderManager.getInstance().addIQProvider("request", "jabber:iq:showspace", new ResponseIQProvider());
        if (loginSuccess) {
            ShowSelfApp.getInstance().sendBroadcast(new Intent("com.alsania.action_openfire_login_success"));
            // Requiring connectionListener to be null keeps repeated logins on the same connection
            // from stacking duplicate listeners.
            if (connection != null && connection.isConnected() && connectionListener == null) {
                // Both close callbacks and reconnectionSuccessful post the same event name;
                // reconnectingIn and reconnectionFailed only log.
                connectionListener = new ConnectionListener() {

                    @Override
                    public void connectionClosed() {
                        EventBus.getDefault().post(new ConnectionEvent("showself_openfire_connect_close"));
                        FileLogger.writeLogToStorage("oflog.txt", "ConnectionListener connectionClosed");
                        FileLogger.logInfo("connectOpenfire", "connectionClosed");
                    }

                    @Override
                    public void connectionClosedOnError(Exception e) {
                        EventBus.getDefault().post(new ConnectionEvent("showself_openfire_connect_close"));
                        FileLogger.writeLogToStorage("oflog.txt", "ConnectionListener connectionClosedOnError");
                        FileLogger.logInfo("connectOpenfire", "connectionClosedOnError------" + e.getMessage());
                    }

                    @Override
                    public void reconnectingIn(int seconds) {
                        FileLogger.writeLogToStorage("oflog.txt", "ConnectionListener reconnectingIn");
                        FileLogger.logInfo("connectOpenfire", "reconnectingIn" + seconds);
                    }

                    @Override
                    public void reconnectionFailed(Exception e) {
                        FileLogger.writeLogToStorage("oflog.txt", "ConnectionListener reconnectionFailed");
                        FileLogger.logInfo("connectOpenfire", "reconnectionFailed");
                    }

                    @Override
                    public void reconnectionSuccessful() {
                        EventBus.getDefault().post(new ConnectionEvent("showself_openfire_connect_close"));
                        FileLogger.writeLogToStorage("oflog.txt", "ConnectionListener reconnectionSuccessful");
                        FileLogger.logInfo("connectOpenfire", "reconnectionSuccessful");
                    }
                };

                connection.addConnectionListener(connectionListener);
            }
        }
        return loginSuccess;
    }

    /**
     * Connects and authenticates according to the current connection state; it returns false for a
     * negative account id, for missing credentials or for any exception from connect or login.
     */
    private boolean loginXmpp(int accountId) {
        if (accountId < 0) {
            return false;
        }
        Credentials credentials = buildCredentials(accountId);
        if (credentials == null) {
            return false;
        }
        if (credentials.getUsername() == null || credentials.getPassword() == null) {
            return false;
        }

        try {
            // No connection yet: initConnection can create one now if host and port are set, and
            // then the code connects and logs in.
            if (connection == null) {
                initConnection();
                connection.connect();
                connection.login(credentials.getUsername(), credentials.getPassword(), resource);
            } else {
                // Not connected: connect again, and log in only if the connection does not still
                // count as authenticated.
                if (!connection.isConnected()) {
                    connection.connect();
                    if (!connection.isAuthenticated()) {
                        connection.login(credentials.getUsername(), credentials.getPassword(), resource);
                    }
                } else {
                    // Connected but not authenticated: connect is called again before login.
                    if (!connection.isAuthenticated()) {
                        connection.connect();
                        connection.login(credentials.getUsername(), credentials.getPassword(), resource);
                    } else {
                        // Already logged in: the part of the current JID before '@' is compared
                        // with the wanted user name, for example "42@server/res" gives "42"; if
                        // they match, the session is left as it is and the method returns true.
                        String username = connection.getUser().split("@")[0];
                        if (!username.equals(credentials.getUsername())) {
                            // A different user: send an unavailable presence while disconnecting,
                            // then reconnect and log in as the new user.
                            Presence presence = new Presence(Presence.Type.unavailable);
                            connection.disconnect(presence);
                            connection.connect();
                            if (!connection.isAuthenticated()) {
                                connection.login(credentials.getUsername(), credentials.getPassword(), resource);
                            }
                            // disconnect drops the packet listeners, so the kept ones are added again
                            for (PacketListener listener : new ArrayList<PacketListener>(listeners)) {
                                // Uses the same Message-only filter as addListener.
                                connection.addPacketListener(listener, new PacketTypeFilter(Message.class));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures from connect or login are only printed and turned into a false result.
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * The user name is always the decimal account id, and the password is derived from the account
     * map of the stored login type; returns null for an unhandled type or when no password could
     * be derived.
     */
    private Credentials buildCredentials(int accountId) {
        Credentials credentials = null;
        LoginPrefs loginPrefs = LoginPrefs.getInstance();
        int loginType = loginPrefs.getLoginType();
        String username = null;
        String password = null;
        // the xmpp password is derived from the stored account data of the current login type
        switch (loginType) {
            case 0:
                username = accountId + "";
                // String concatenation turns a missing map entry into the text "null", so cases 0,
                // 1, 2 and 5 always yield a non-null password.
                password = "" + loginPrefs.getAccountMap(loginType).get("password");
                break;
            case 1:
                username = accountId + "";
                // Cases 1, 2 and 5 put a fixed literal before the stored account, for example
                // account "abc" under type 2 gives "qqabc".
                password = "sina" + loginPrefs.getAccountMap(loginType).get("account");
                break;
            case 2:
                username = accountId + "";
                password = "qq" + loginPrefs.getAccountMap(loginType).get("account");
                break;
            case 5:
                username = accountId + "";
                password = "wx" + loginPrefs.getAccountMap(loginType).get("account");
                break;
            case 8:
                username = accountId + "";
                // Type 8 needs a token of at least 30 characters: a 40-character token gives the
                // prefix plus its first 30 characters, while a 29-character or missing token
                // leaves password null, so null is returned.
                String accessToken = (String) loginPrefs.getAccountMap(loginType).get("accesstoken");
                if (accessToken != null && accessToken.length() >= 30) {
                    password = "cm" + accessToken.substring(0, 30);
                }
                break;
            default:
                break;
        }

        // Logs only whether a password exists, never its value.
        FileLogger.logWarn("of", "password is " + (password == null ? "empty" : "set"));
        if (username != null && password != null) {
            credentials = new Credentials(username, password);
        }
        return credentials;
    }

    /**
     * Sends the payload as a SET request IQ and blocks the handler thread until a reply with the
     * same packet id arrives or the Smack reply timeout passes; returns null when not connected or
     * when no reply came in time.
     */
    private ResponseIQ sendIqAndWait(Object object) {
        ResponseIQ responseIQ = null;
        if (isConnected()) {
            // RequestIQ inserts the body into the XML without escaping, so the CDATA wrapper keeps
            // characters such as < in the payload from being read as markup.
            RequestIQ sendIQ = new RequestIQ("<![CDATA["+object.toString()+"]]>");
            sendIQ.setType(IQ.Type.SET);

            AndFilter andFilter = new AndFilter(new PacketIDFilter(sendIQ.getPacketID()), new PacketTypeFilter(IQ.class));
            // The collector is created before the packet is sent, so a fast reply cannot arrive
            // before anything is listening for it.
            PacketCollector packetCollector = connection.createPacketCollector(andFilter);

            connection.sendPacket(sendIQ);
            FileLogger.logWarn("ShowTimerTask", "111111111111111111111111111");
            // Replies parsed by ResponseIQProvider are ResponseIQ instances; nextResult gives null
            // after the timeout.
            responseIQ = (ResponseIQ) packetCollector.nextResult(SmackConfiguration.getPacketReplyTimeout());
            FileLogger.logWarn("ShowTimerTask", "2222222222222222222222222222222");

            // Stop queuing results
            packetCollector.cancel();
            FileLogger.logWarn("ShowTimerTask", "333333333333333333333333333333333");
        }
        return responseIQ;
    }

    /**
     * Sends directly from the calling thread rather than through the handler; does nothing while
     * no connection exists.
     */
    public void sendPresence() {
        if (connection == null) {
            return;
        }
        Presence presence = new Presence(Presence.Type.available);
        connection.sendPacket(presence);
    }

    /**
     * Attaches the listener for Message packets on the caller's thread and remembers it for
     * re-registration; while the connection is null it is neither attached nor remembered.
     */
    public void addListener(PacketListener listener) {
        if (connection == null) {
            return;
        }

        // Smack keeps one entry per packet listener, so adding it again only replaces it.
        connection.addPacketListener(listener, new PacketTypeFilter(Message.class));

        // Keeps the list free of duplicates, so it matches the single entry Smack holds.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        FileLogger.logInfo("Connector", "added listener");
    }

    /**
     * Queues the teardown action; ignored when the handler thread is gone, for example after an
     * earlier cleanup.
     */
    public void cleanup() {
        if (handler != null && handlerThread != null && handlerThread.isAlive()) {
            android.os.Message message = android.os.Message.obtain();
            message.what = MSG_WHAT;
            message.arg1 = ARG_CLEANUP;
            handler.sendMessage(message);
        }

        FileLogger.logInfo("ShowTimerTask", "called cleanup");
    }

    /**
     * Queues a disconnect that keeps the connection object, listeners and thread, so a later
     * connect reuses them.
     */
    public void closeConnection() {
        if (handler != null && handlerThread != null && handlerThread.isAlive()) {
            android.os.Message message = android.os.Message.obtain();
            message.what = MSG_WHAT;
            message.arg1 = ARG_DISCONNECT;
            handler.sendMessage(message);
        }

        FileLogger.logInfo("Connector", "called closeConnect");
    }

    /**
     * Rebuilds whatever cleanup removed before queuing the connect action with the user id in
     * arg2; the login itself happens later on the handler thread.
     */
    public void connect(int userId) {
        initConnection();

        if (handler != null && handlerThread != null && handlerThread.isAlive()) {
            android.os.Message message = android.os.Message.obtain();
            message.what = MSG_WHAT;
            message.arg1 = ARG_CONNECT;
            message.arg2 = userId;
            handler.sendMessage(message);
        }

        FileLogger.logInfo("Connector", "called connect");
    }

    /**
     * True only when the socket is connected and login has completed.
     */
    public boolean isConnected() {
        return connection != null && connection.isConnected() && connection.isAuthenticated();
    }

    /**
     * Drops queued actions that have not started; an action already running, such as an IQ wait,
     * carries on.
     */
    public void cancelPendingMessages() {
        if (handler != null) {
            handler.removeMessages(MSG_WHAT);
        }
    }

    /**
     * Creates each missing piece in order (thread, handler bound to its looper, connection,
     * listener list) and leaves existing ones untouched, so repeated calls change nothing once all
     * exist.
     */
    private void initConnection() {
        FileLogger.logInfo("Connector", "init() start");

        // init handler thread if necessary
        if (handlerThread == null) {
            // The thread has to be started before getLooper below, which waits until the thread's
            // looper is ready.
            handlerThread = new HandlerThread("openfire_connector");
            handlerThread.start();

            FileLogger.logInfo("Connector", "init() -> created handler thread");
        }

        // init handler if necessary
        if (handler == null) {
            handler = new ConnectorHandler(handlerThread.getLooper());

            FileLogger.logInfo("Connector", "init() -> created handler");
        }

        // init XMPPConnection if necessary
        if (connection == null) {
            // Without a non-empty host and a nonzero port the connection stays null, and the
            // actions that need it are skipped or end in false.
            if (!TextUtils.isEmpty(host) && port != 0) {
                ConnectionConfiguration connConfig = new ConnectionConfiguration(host, port);
                // Automatic reconnection is turned off, so the connection comes back only through
                // a new connect call.
                connConfig.setReconnectionAllowed(false);
                connConfig.setSendPresence(true);
                if (FileLogger.enabled) {
                    connConfig.setDebuggerEnabled(true);
                }
                // 服务器支持时使用TLS
                connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);

                connection = new XMPPConnection(connConfig);
                FileLogger.logInfo("Connector", "init() -> created XMPPConnection");
            }
        }

        // init listeners if necessary
        if (listeners == null) {
            listeners = new ArrayList<PacketListener>();
            FileLogger.logInfo("Connector", "init() -> created listener list");
        }

        FileLogger.logInfo("Connector", "init() end");
    }

    /**
     * Pair of user name and password; both are non-null whenever buildCredentials returns one.
     */
    private class Credentials {
        private String password;
        private String username;

        public Credentials(String username, String password) {
            this.username = username;
            this.password = password;
        }

        public String getPassword() {
            return password;
        }

        public String getUsername() {
            return username;
        }
    }

    /**
     * Runs the queued actions one after another on the connector thread and picks the action from
     * arg1.
     */
    private class ConnectorHandler extends Handler {
        public ConnectorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            int arg = msg.arg1;
            switch (arg) {
                case ARG_CONNECT:
                    // arg2 carries the user id passed to connect.
                    int accountId = msg.arg2;
                    connectAndRegister(accountId);
                    FileLogger.logInfo("Connector", "XMPP connection connected");
                    break;
                case ARG_SEND_IQ:
                    // Without a connection the message is dropped and the callback is never
                    // invoked.
                    if (connection == null) {
                        break;
                    }
                    JSONObject jsonObject = null;
                    ResponseIQ responseIQ = null;
                    IqCallback callback = (IqCallback) msg.obj;
                    try {
                        FileLogger.logInfo("Connector", "Send ShowIQ");
                        responseIQ = sendIqAndWait(callback.payload);
                        if (responseIQ != null) {
                            FileLogger.logInfo("Connector", "Got response: " + responseIQ.body);
                            if (responseIQ.body != null) {
                                // Removes any CDATA markers left in the reply text before parsing,
                                // so "<![CDATA[{}]]>" becomes "{}".
                                String json = responseIQ.body.replaceAll("<!\\[CDATA\\[", "").replaceAll("\\]\\]>", "");
                                jsonObject = new JSONObject(json);
                            }
                        }
                    } catch (Exception e) {
                        // Cast, send or JSON failures are only printed, and the callback still
                        // runs with null.
                        e.printStackTrace();
                    }
                    FileLogger.logWarn("ShowTimerTask", "4444444444444444444444444444444444");
                    // Called on the connector thread with null when not connected, timed out or
                    // unparsable.
                    callback.onResult(jsonObject);
                    FileLogger.logWarn("ShowTimerTask", "555555555555555555555555555555555");
                    break;
                case ARG_DISCONNECT:
                    if (connection != null) {
                        // Only disconnects; the connection object and listeners are kept for a
                        // later connect.
                        connection.disconnect();

                        FileLogger.logInfo("Connector", "XMPP connection disconnected");
                    }
                    break;
                case ARG_CLEANUP:
                    FileLogger.logInfo("Connector", "cleanup start");

                    if (listeners != null) {
                        listeners.clear();
                        listeners = null;
                    }

                    if (connection != null) {
                        connection.disconnect();
                        connection = null;
                        connectionListener = null;

                        FileLogger.logInfo("Connector", "cleanup -> XMPPConnection instance cleaned");
                    }

                    // removeMessages also drops every action queued behind this cleanup, including
                    // a connect queued after it.
                    if (handler != null) {
                        handler.removeMessages(MSG_WHAT);
                        handler = null;

                        FileLogger.logInfo("Connector", "cleanup -> handler cleaned");
                    }

                    if (handlerThread != null) {
                        // quit lets this message finish and then stops the looper; the next
                        // connect starts a new thread.
                        handlerThread.quit();
                        handlerThread = null;

                        FileLogger.logInfo("Connector", "cleanup -> handler thread cleaned");
                    }

                    // Restores the no-account marker that loginXmpp rejects.
                    OpenfireConnector.this.accountId = -1;

                    FileLogger.logInfo("Connector", "cleanup end");
                    break;
            }
        }
    }

    /**
     * Detaches the listener from the connection and forgets it; does nothing while the connection
     * is null.
     */
    public void removeListener(PacketListener listener) {
        if (connection == null) {
            return;
        }

        // Removing a packet listener that Smack does not hold does nothing.
        connection.removePacketListener(listener);

        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
        FileLogger.logInfo("Connector", "removed listener");
    }

    /**
     * Reply IQ whose body holds the text of the request element as read by ResponseIQProvider;
     * serialized, it is an empty request element.
     */
    public class ResponseIQ extends IQ {

        public String body;

        public void setBody(String body) {
            this.body = body;
        }

        @Override
        public String getChildElementXML() {
            return "<request xmlns=\"jabber:iq:showspace\"></request>";
        }
    }

    /**
     * Skips to the first start tag; if that tag is request, its text becomes the body, otherwise
     * the body stays null.
     */
    public class ResponseIQProvider implements IQProvider {

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            ResponseIQ responseIQ = new ResponseIQ();

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.START_TAG) {
                eventType = parser.next();
            }
            if ("request".equals(parser.getName())) {
                responseIQ.setBody(parser.nextText());
            }

            return responseIQ;
        }
    }

    /**
     * Queues the callback's payload for sending; when the handler thread is gone, nothing is
     * queued and the callback never runs.
     */
    public void sendIq(IqCallback callback) {
        FileLogger.logWarn("ShowTimerTask", "0000000000000000000");
        if (handler != null && handlerThread != null && handlerThread.isAlive()) {
            android.os.Message message = android.os.Message.obtain();
            message.what = MSG_WHAT;
            message.arg1 = ARG_SEND_IQ;
            message.obj = callback;
            FileLogger.logWarn("ShowTimerTask", "00000000000000000111");
            handler.sendMessage(message);
        }

        FileLogger.logInfo("Connector", "called sendIQ");
    }

    /**
     * The host is read only when initConnection creates the connection, so changing it later does
     * not affect an existing one.
     */
    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }
}
