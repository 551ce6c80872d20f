/*
 * Authenticates a client against a content provider at a fixed URI and reports the outcome to
 * listeners. authenticate passes a Messenger binder as the callback. Replies arrive on the main
 * looper, where result code 1001 marks the client authorized and notifies the connection listener,
 * and any other code goes to the auth listener. The generic R lets setConnectionListener return
 * the subclass for chaining.
 */
package capability;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * 客户端基类，鉴权逻辑
 *
 * @param <R> 子类
 */
public abstract class CapabilityClient<R extends CapabilityClient> {

    private static final Uri PROVIDER_URI =
            Uri.parse("content://" + "com.oplus.ocs.out.OpenCapabilityThirdProvider" + "/oplus");
    private static final String TAG = "c";

    /**
     * 启用鉴权
     */
    protected boolean authEnabled = true;
    /**
     * 已完成鉴权
     */
    protected boolean authorized = false;
    /**
     * 密钥认证结果码
     */
    private int resultCode = -2;
    public ConnectionListener2 connectionListener;
    public AuthListener authListener;
    /**
     * Handles provider replies on the main thread and stores the latest result code.
     */
    private Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            resultCode = bundle.getInt("result_code");
            if (resultCode != 1001) {
                if (authListener != null) {
                    authListener.onAuthResult(resultCode);
                }
            } else {
                authorized = true;
                //连接成功
                if (connectionListener != null) {
                    connectionListener.onConnectionSucceed();
                }
            }
        }
    });

    /**
     * If authorization has already finished, the new listener is told at once, so a listener set
     * late still sees the success.
     */
    public R setConnectionListener(ConnectionListener2 connectionListener) {
        this.connectionListener = connectionListener;
        if (authorized && this.connectionListener != null) {
            this.connectionListener.onConnectionSucceed();
        }
        return (R) this;
    }


    /**
     * Does nothing when auth is disabled. A needUpdate of false marks the client authorized
     * without calling the provider, and an IllegalArgumentException from the call also marks it
     * authorized. Other runtime errors leave authorized unchanged.
     */
    protected void authenticate(Context context, String data, boolean needUpdate) {
        if (!authEnabled) {
            return;
        }
        if (!needUpdate) {
            // 如果不需要更新，设置为授权
            authorized = true;
            return;
        }
        Bundle extras = new Bundle();
        extras.putBinder("callback", messenger.getBinder());
        try {
            context.getContentResolver()
                    .call(PROVIDER_URI, "auth", data, extras);
        } catch (IllegalArgumentException e) {
            // 找不到Provider，跳过鉴权
            authorized = true;
        } catch (RuntimeException e) {
            new StringBuilder().append("auth error ").append(e.toString());
        }
    }
}
