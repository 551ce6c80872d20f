/*
 * Wraps a PlayerEngine so an anchor can start, rename and stop an audio room. Each start clears
 * video mode and then calls the engine with the newest non-null callback given so far. Results
 * passed to reportResult reach the StartCallback listener as 0 or -105.
 */
package app.pk2;

import livecallback.AudioRoomCallback;
import livecallback.AudioRoomOptions;
import util.Logger2;
import push.control.PushController;
import player.PlayerEngine;

public class AudioRoomPresenter {

    private PlayerEngine roomController;
    private PushController.StartCallback listener;
    private AudioRoomCallback callback;

    public AudioRoomPresenter(PlayerEngine controller, PushController.StartCallback listener) {
        roomController = controller;
        this.listener = listener;
        controller.setAudioRoomMode(false);
    }

    public void startAudioRoom(String audioRoomName, AudioRoomOptions option,
                               AudioRoomCallback callback) {
        // 未传入回调时沿用上一次的回调
        if (callback != null) {
            this.callback = callback;
        }
        // Video mode is cleared on every start, before the engine call.
        roomController.setVideoMode(false);
        Logger2.info("主播开启语音房，audioRoomName=" + audioRoomName);
        roomController.startAudioRoom(audioRoomName, option, this.callback);
    }

    public void stopAudioRoom() {
        Logger2.info("主播结束语音房");
        roomController.stopAudioRoom();
    }

    public void setAudioRoomName(String audioRoomName) {
        roomController.setAudioRoomName(audioRoomName);
    }

    public void reportResult(int errorCode, String message) {
        // Any nonzero code collapses to -105, so 3 or -1 both report -105. The message is not
        // passed on.
        listener.onResult(errorCode == 0 ? 0 : -105);
    }

}
