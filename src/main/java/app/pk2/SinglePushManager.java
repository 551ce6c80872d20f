/*
 * Manages a single-host push. startPush records an optional listener, puts the host in mode 0 and
 * starts the engine push, then onPushResult records the outcome and reports it. stopPush stops and
 * deactivates the engine and clears the host callback.
 */
package app.pk2;

import app.gl2.PlayerHost;
import player.PlayerEngine;
import push.control.PushController;
import util.Logger2;

public class SinglePushManager{
    private boolean pushing = false;
    private final PushController.StartCallback pushCallback;
    /**
     * Optional listener from startPush. Unlike pushCallback, which gets the raw code, it receives
     * only 0 on success or -105 on any failure.
     */
    private PushController.StartCallback listener;
    private PlayerEngine rtcClient;
    private final PlayerHost streamController;

    public SinglePushManager(PlayerHost streamController, PlayerEngine rtcClient, PushController.StartCallback pushCallback){
        this.streamController = streamController;
        this.rtcClient = rtcClient;
        this.pushCallback = pushCallback;
    }

    public void startPush(PushController.StartCallback listener) {
        this.listener = listener;
        streamController.setMode(0);
        rtcClient.startPush();
    }

    public void stopPush() {
        Logger2.info("单主播停止推流");
        rtcClient.stopPush();
        rtcClient.setActive(false);
        streamController.setCallback(null);
    }

    /**
     * 推流回调
     */
    public void onPushResult(int errorCode) {
        // The pushing flag is updated before either callback runs, so a callback that calls
        // isPushing sees the new state.
        if (errorCode == 0){
            pushing = true;
            pushCallback.onResult(errorCode);
            if (listener != null){
                listener.onResult(pushing?0:-105);
            }
        }else {
            pushing = false;
            Logger2.info("单主播推流进房间失败，回调值，errorcode="+errorCode);
            pushCallback.onResult(errorCode);
            if (listener != null){
                listener.onResult(pushing?0:-105);
            }
        }
    }

    public boolean isPushing() {
        return pushing;
    }
}
