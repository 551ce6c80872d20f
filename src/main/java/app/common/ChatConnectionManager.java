/*
 * Keeps one XMPP chat connection for a room screen: it fetches a login token over HTTP, logs in
 * with it on a private worker thread, and passes incoming chat JSON back to the activity. Login
 * starts only after joinRoom sets the enabled flag. tryStartLogin then loads the saved login info
 * on the UI thread and asks for a token by GET, falling back to a POST when that reply carries an
 * empty token; both paths end in connectXmpp. A failed step clears loginInProgress and retries
 * every 3 seconds up to a cap. Meanwhile a timer-driven heartbeat probes every five seconds and
 * restarts login when no answer came back. Fields such as connection, heartbeatState and
 * loginInProgress are read and written from the UI thread, the worker thread, the timer thread and
 * network callbacks.
 */
package app.common;

import java.util.Locale;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import app.crypto2.StringUtils;

import openfire.ChatMessagePacket;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatConnectionManager {
    private XMPPConnection connection = null;
    private final AudioShowActivity activity;
    private final PacketDispatcher packetListener;
    private final ConnectionMonitor connectionListener;
    /**
     * retryCount counts retries since the last successful login. With maxRetries at 600 and a 3000
     * ms delay, retrying stops after at least 600 × 3 s = 1800 s of failures.
     */
    private int retryCount = 0;
    private final int maxRetries = 600;
    private boolean connected = false;
    private Timer heartbeatTimer;
    private LoginResultInfo loginInfo;
    /**
     * Blocks a second attempt in tryStartLogin while one is running; each finished or failed
     * attempt below clears it again.
     */
    private boolean loginInProgress = false;
    /**
     * Set only by joinRoom and never cleared here; until then every tryStartLogin call does
     * nothing, including those from retries and the connection listener.
     */
    private boolean enabled = false;
    /**
     * null means no probe is outstanding, "" means a probe was sent and no answer has arrived yet,
     * and any other text is the last type-400 message received; HeartbeatTask reads these states.
     */
    private String heartbeatState;
    private HandlerThread workThread;
    private Handler workHandler;
    private CountDownTimer countdown;

    static {
        try {
            // Loads and initializes Smack's ReconnectionManager class before any connection is
            // created, so its static setup has run; a failure is only logged.
            Class.forName(ReconnectionManager.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ChatConnectionManager(AudioShowActivity activity) {
        this.activity = activity;
        this.packetListener = new PacketDispatcher();
        this.connectionListener = new ConnectionMonitor();

        // This single HandlerThread serializes connecting, sending and incoming-message handling,
        // which keeps the blocking network calls off the UI thread.
        this.workThread = new HandlerThread("gameOfThread");
        this.workThread.start();
        this.workHandler = new Handler(workThread.getLooper());
    }

    // ===================== Login Flow =====================
    private void loginWithToken(String message) {
        // Runs on the worker thread; connectXmpp blocks until connect and login finish or throw.
        // On success retryCount is reset, so a later drop gets the full retry budget again.
        connected = connectXmpp(loginInfo, message);
        loginInProgress = false;
        if (!connected) {
            scheduleRetry();
        } else {
            activity.notifyXmppState(2, 1);
            retryCount = 0;
        }
    }
    /**
     * Handles the POST token reply and expects statuscode 0 with a non-empty token at
     * data.entities[0].token. Only a found token returns early; a bad status, missing data, an
     * empty array, a parse error or an empty token all fall through to clear the flag and schedule
     * a retry.
     */
    private void onTokenResponse(BaseHttpRequest req, Object response) {
        JSONObject res = (JSONObject) response;
        if (res != null && res.optInt("statuscode") == 0) {
            JSONObject data = res.optJSONObject("data");
            if (data != null) {
                JSONArray arr = data.optJSONArray("entities");
                if (arr != null) {
                    try {
                        if (arr.length() > 0) {
                            String token = arr.getJSONObject(0).optString("token");
                            if (!StringUtils.isEmpty(token)) {
                                runOnWorkThread(() -> loginWithToken(token));
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        loginInProgress = false;
        scheduleRetry();
    }

    private void retryConnect() {
        // Stops quietly once the activity is gone. Otherwise it counts the attempt and restarts
        // the whole token-and-connect flow, which bails out by itself if a login is already
        // running.
        if (!Utils.isActivityAlive(activity)) return;
        retryCount++;
        tryStartLogin();
    }
    // ===================== Packet Handling =====================
    private class MessageHandlerTask implements Runnable {
        private final Packet packet;

        public MessageHandlerTask(Packet packet) {
            this.packet = packet;
        }

        @Override
        public void run() {
            // Runs on the worker thread once per Message packet. CDATA markers are stripped from
            // the body before it is parsed as JSON; a body that is not JSON throws and is only
            // logged.
            if (!Utils.isActivityAlive(activity)) return;
            try {
                Message msg = (Message) packet;
                String body = msg.getBody();
                if (TextUtils.isEmpty(body)) return;
                body = body.replaceAll("<!\\[CDATA\\[", "").replaceAll("]]>", "");
                JSONObject json = new JSONObject(body);
                long timestamp = json.optLong("timestamp");
                // Drops messages stamped more than 300000 ms (five minutes) ago. A timestamp from
                // 301 s ago is skipped, while a missing or zero timestamp is never dropped by this
                // check.
                if (timestamp != 0 && (System.currentTimeMillis() - timestamp) > 300000) return;
                int type = json.optInt("type");
                // Storing the type-400 text makes heartbeatState non-empty, so the next heartbeat
                // tick probes again instead of reconnecting. Types 209, 3009 and 3010 are dropped,
                // and every other type reaches the activity on the worker thread, not the UI
                // thread.
                if (type == 400) {
                    heartbeatState = json.toString();
                } else if (type == 209 || type == 3009 || type == 3010) {
                } else {
                    activity.onChatMessage(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class PacketDispatcher implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            // Each packet is posted to the worker, so messages are handled one at a time in the
            // order they arrived.
            if (!Utils.isActivityAlive(activity)) return;
            runOnWorkThread(new MessageHandlerTask(packet));
        }
    }

    // ===================== Connection =====================
    /**
     * 连接监听器
     */
    private class ConnectionMonitor implements ConnectionListener {
        @Override
        public void connectionClosedOnError(Exception e) {
            // Reports state (2, 0) and asks for a fresh login, which is ignored if one is running
            // or the room was not joined. It then stops the heartbeat and resets its state, so the
            // next connect starts probing from the beginning.
            activity.notifyXmppState(2, 0);
            tryStartLogin();
            // 关闭心跳
            heartbeatState = null;
            stopHeartbeat();

        }

        @Override
        public void reconnectingIn(int seconds) {

        }

        @Override
        public void reconnectionSuccessful() {
            // A successful reconnection by Smack itself also restores the full retry budget.
            retryCount=0;

        }

        @Override
        public void reconnectionFailed(Exception e) {

        }

        @Override
        public void connectionClosed() {
            // Unlike the error path, a normal close only reports state (2, 0) and starts no new
            // login.
            activity.notifyXmppState(2, 0);
        }
    }

    // ===================== Heartbeat =====================
    private class HeartbeatTask extends TimerTask {
        /**
         * tick starts at -1, so the first run, one second after scheduling, lands on 0 and probes
         * at once. After that every fifth one-second run probes, so probes go out at 1 s, 6 s, 11
         * s and so on.
         */
        int tick = -1;
        String state = "";

        @Override
        public void run() {
            try {
                tick++;
                if (activity.isFinishing()) {
                    if (heartbeatTimer != null) {
                        heartbeatTimer.cancel();
                        heartbeatTimer = null;
                    }
                    return;
                }
                if (tick % 5 == 0) {
                    tick = 0;
                    // The probe text is built once per task and then reused, so its timestamp
                    // stays the time of the first probe. Each startHeartbeat creates a new task
                    // and therefore a new text.
                    if (TextUtils.isEmpty(state)) {
                        state = new JSONObject()
                                .put("messageId", 400)
                                .put("timestamp", System.currentTimeMillis())
                                .put("type", -1)
                                .put("uid", loginInfo.getUserId())
                                .put("roomId", activity.getRoomId())
                                .toString();
                    }
                    // If the 1 s probe is answered by 3 s, the 6 s tick sees the stored answer and
                    // probes again. If nothing arrives by the 11 s tick, the state is still "", so
                    // the heartbeat stops and login restarts.
                    if (heartbeatState == null) {
                        heartbeatState = "";
                        sendPacket(state);
                    } else if ("".equals(heartbeatState)) {
                        heartbeatState = null;
                        stopHeartbeat();
                        tryStartLogin();
                    } else {
                        heartbeatState = "";
                        sendPacket(state);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startHeartbeat() {
        // Cancelling first keeps at most one heartbeat timer alive. The task runs on the Timer's
        // own thread, and sendPacket hops from there to the worker.
        stopHeartbeat();
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new HeartbeatTask(), 1000, 1000);
    }

    private void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    // ===================== Util Methods =====================
    private boolean connectXmpp(LoginResultInfo info, String token) {
        try {
            // Any previous connection is closed and its listeners detached before a new one is
            // built. The method returns true only when connect and login both complete without
            // throwing, and only then does the heartbeat start.
            if (connection != null) {
                connection.disconnect();
                connection.removeConnectionListener(connectionListener);
                connection.removePacketListener(packetListener);
                connection = null;
            }
            // The user part is "im" plus the numeric user id, so user 42 logs in as im42@pandaof,
            // with the HTTP token as the password.
            String user = "im" + info.getUserId() + "@pandaof";
            String resource = "showspace_A_" + SystemInfo.getShareSystem().getA_appver() + "_1_" + SystemInfo.getShareSystem().getIdfaClearDU();
            ConnectionConfiguration config = new ConnectionConfiguration(ResourceManager.getRoomPcOfIp(), ResourceManager.getRoomPcOfPort(), "pandaof");
            config.setReconnectionAllowed(true);
            config.setSendPresence(true);
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
            connection = new XMPPConnection(config);
            connection.connect();
            connection.login(user, token, resource);
            if (connection.isConnected()) {
                connection.addConnectionListener(connectionListener);
            }
            // Smack keeps one entry per packet listener, so adding it again only replaces it.
            connection.addPacketListener(packetListener, new PacketTypeFilter(Message.class));
            startHeartbeat();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isXmppReady() {
        // sendPacketObject drops packets when this is false, so anything sent before login or
        // after a drop is lost, not queued.
        return connection != null && connection.isConnected() && connection.isAuthenticated();
    }

    // ===================== Public API =====================
    public void release() {
        // Pending worker tasks are cleared first, then the disconnect is posted. quitSafely still
        // lets that already-due runnable run before the looper stops. Nulling the handler and
        // thread afterwards makes later runOnWorkThread and scheduleRetry calls do nothing.
        try {
            stopHeartbeat();
            cancelCountdown();

            workHandler.removeCallbacksAndMessages(null);
            runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    if (connection != null) {
                        connection.disconnect();
                        connection.removePacketListener(packetListener);
                        connection = null;
                    }
                }
            });
            workThread.quitSafely();
            workHandler = null;
            workThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        try {
            stopHeartbeat();
            // Unlike release, this keeps the worker thread and the countdown, so a later
            // tryStartLogin can connect again; queued retries and sends are discarded first.
            workHandler.removeCallbacksAndMessages(null);
            runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    if (connection != null) {
                        connection.disconnect();
                        connection.removePacketListener(packetListener);
                        connection = null;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 线程调度
     */
    public final void runOnWorkThread(Runnable runnable) {
        // On the worker thread the runnable runs inline, and from any other thread it is posted.
        // After release both fields are null and the runnable is dropped without notice.
        if (workHandler != null && workThread != null) {

            if (Thread.currentThread() != workThread) {
                workHandler.post(runnable);
            } else {
                runnable.run();
            }
        }
    }
    class TimeoutCountdown extends CountDownTimer {

        public TimeoutCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {

        }
    }

    /**
     * 启动倒计时（单位：秒）
     */
    public void startCountdown(int second) {
        cancelCountdown();

        // Any earlier countdown is cancelled, so a value of zero or less just cancels. For
        // example, 30 gives a 30000 ms countdown that ticks every 1000 ms.
        if (second <= 0) return;

        // 自己实现的倒计时
        countdown = new TimeoutCountdown(second * 1000, 1000);
        countdown.start();
    }

    /**
     * 取消倒计时
     */
    public void cancelCountdown() {
        if (countdown != null) {
            countdown.cancel();
        }
    }
    /**
     * 启动（重启）登录流程: the room screen joins the room chat once the room is entered
     */
    public void joinRoom() {
        enabled = true;
        tryStartLogin();
    }
    // ===================== Retry =====================
    private void scheduleRetry() {
        // Each retry waits 3000 ms. None is scheduled once the cap is reached or after release has
        // nulled the handler.
        if (retryCount >= maxRetries) return;
        if (workHandler == null) return;
        workHandler.postDelayed(() -> retryConnect(), 3000);
    }

    // ===================== Public API =====================
    public void tryStartLogin() {
        if (!Utils.isActivityAlive(activity)) return;
        if (!enabled) return;
        if (loginInProgress) return;
        if (!ShowSelfApp.getInstance().ready) return;
        // The flag is set before the hop to the UI thread, so a second call made before
        // prepareLogin runs is also ignored.
        loginInProgress = true;
        activity.runOnUiThread(() -> {prepareLogin();});
    }

    public void sendPacket(final Object packet) {
        // Callable from any thread, including the heartbeat timer. The send runs on the worker
        // after any connect already queued there.
        runOnWorkThread(() -> sendPacketObject(packet));
    }
    private void prepareLogin() {
        // Login info is reloaded on each attempt, so the token URL and the XMPP user use the
        // currently saved user id.
        loginInfo = AppPrefs.getLoginInfo(activity);
        requestToken();
    }
    /**
     * 拿后台的Token登录
     */
    private void requestToken() {
        RequestParams params = new RequestParams();
        // The user id goes into the path, so user 42 requests "v2/users/pcoftoken/42"; Locale.US
        // keeps the digits ASCII.
        String url = BaseHttpRequest.buildSignedUrl(String.format(Locale.US, "v2/users/pcoftoken/%d", loginInfo.getUserId()), 1);
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, parser, activity);
        httpRequest.getRequest((req, response) -> onTokenResponseRetry(req, response));
    }
    private void fetchTokenFromServer() {
        RequestParams params = new RequestParams();
        params.putInt("uid", loginInfo.getUserId());
        String url = BaseHttpRequest.buildSignedUrl("v2/users/pcoftoken", 1);
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, parser, activity);
        httpRequest.postText((req, response) -> onTokenResponse(req, response));
    }
    private void onTokenResponseRetry(BaseHttpRequest req, Object response) {
        JSONObject res = (JSONObject) response;
        // Parses the reply the same way as onTokenResponse, but an empty first token triggers the
        // POST fallback instead of a retry. loginInProgress stays set until that reply is handled,
        // while a bad status or an empty array still goes straight to a retry.
        if (res != null && res.optInt("statuscode") == 0) {
            JSONObject data = res.optJSONObject("data");
            if (data != null) {
                JSONArray arr = data.optJSONArray("entities");
                if (arr != null) {
                    try {
                        if (arr.length() > 0) {
                            String token = arr.getJSONObject(0).optString("token");
                            if (!StringUtils.isEmpty(token)) {
                                runOnWorkThread(() -> loginWithTokenAgain(token));
                            } else {
                                fetchTokenFromServer();
                            }
                            return;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        loginInProgress = false;
        scheduleRetry();
    }
    private void loginWithTokenAgain(String message) {
        // Handles the result the same way as loginWithToken, for a token obtained through the GET
        // path.
        connected = connectXmpp(loginInfo, message);
        loginInProgress = false;
        if (!connected) {
            scheduleRetry();
        } else {
            activity.notifyXmppState(2, 1);
            retryCount = 0;
        }
    }


    private void sendPacketObject(final Object packet) {
        try {
            if (!isXmppReady()) return;
            // The packet's toString is sent, so a JSONObject or a String goes out as JSON text
            // inside a ChatMessagePacket; exceptions are logged and the packet is lost.
            connection.sendPacket(new ChatMessagePacket(packet.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
