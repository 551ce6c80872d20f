/*
 * Plays one remote stream at a time, from startRemote until stopRemote or until that stream is
 * deleted from the room. The callback hears play status, failed plays, local sound levels and the
 * finish. Events for other stream IDs are ignored. getRawFrame reads the preview view's current
 * picture and does not depend on the capturing flag.
 */
package lanritor;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.TextureView;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoStream;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import player.PlayerEngine;
import belsato.ConnectorCallback;
import util.Logger2;

/**
 * 远端画面采集：拉一路远端流并把状态、本地音量告诉回调；getRawFrame 取预览上的当前画面（ARGB 像素）
 */
public class RenderController {
    /** onEvent code of a local sound level: args are the remote stream ID and the level. */
    public static final int EVENT_SOUND_LEVEL = 1;

    private ZegoExpressEngine engine;
    private PlayerEngine roomService;
    /**
     * True between startRemote and stopRemote; most methods do nothing while it is false.
     */
    private boolean capturing = false;
    private String remoteStreamId;
    private ConnectorCallback callback;

    public RenderController(ZegoExpressEngine engine, PlayerEngine roomService) {
        this.engine = engine;
        this.roomService = roomService;
    }

    public boolean isCapturing() {
        return capturing;
    }

    public void startRemote(String streamId, boolean enable, ConnectorCallback callback) {
        // Passing false is another way to stop, and streamId and callback are then ignored.
        if (!enable) {
            stopRemote();
            return;
        }
        // A second start while capturing is ignored, even with a different stream ID; stop first
        // to switch.
        if (capturing) {
            return;
        }
        Logger2.info("开始远端采集，streamID=" + streamId);
        capturing = true;
        remoteStreamId = streamId;
        this.callback = callback;
        engine.startSoundLevelMonitor();
        engine.startPlayingStream(streamId);
    }

    public void stopRemote() {
        if (!capturing) {
            return;
        }
        capturing = false;
        engine.stopPlayingStream(remoteStreamId);
        engine.stopSoundLevelMonitor();
        Logger2.info("停止远端采集，streamID=" + remoteStreamId);
        // Fields are cleared before onFinish, so anything called from inside onFinish finds no
        // callback and no stream.
        ConnectorCallback cb = callback;
        callback = null;
        remoteStreamId = null;
        if (cb != null) {
            cb.onFinish();
        }
    }

    /**
     * Args are the remote stream ID and the level as text, e.g. a level of 0.5 gives {id, "0.5"}.
     */
    public void updateLevel(float level) {
        if (callback != null) {
            callback.onEvent(EVENT_SOUND_LEVEL, new String[]{remoteStreamId, String.valueOf(level)});
        }
    }

    /**
     * Status goes out only for the remote stream; TextUtils.equals also accepts null IDs.
     */
    public void onPlaying(int errorCode, String streamId) {
        if (callback != null && TextUtils.equals(streamId, remoteStreamId)) {
            callback.onStatus(errorCode);
        }
    }

    /** A failed play of the remote stream is retried and reported to the callback. */
    public void applyPlayState(int errorCode, String streamId) {
        // Nothing happens while not capturing, on error code 0, or for any other stream.
        if (!capturing || errorCode == 0 || !TextUtils.equals(streamId, remoteStreamId)) {
            return;
        }
        // Each failure report causes one more stop-and-start of the stream.
        engine.stopPlayingStream(streamId);
        engine.startPlayingStream(streamId);
        if (callback != null) {
            callback.onStatus(errorCode);
        }
    }

    public void onStreamUpdate(ZegoUpdateType updateType, ArrayList<ZegoStream> streamList) {
        if (!capturing) {
            return;
        }
        for (ZegoStream stream : streamList) {
            // Only the remote stream matters, and the loop returns at its first match.
            if (!stream.streamID.equals(remoteStreamId)) {
                continue;
            }
            if (updateType == ZegoUpdateType.ADD) {
                // The remote stream reappearing in the room starts playing it again.
                engine.startPlayingStream(remoteStreamId);
            } else if (updateType == ZegoUpdateType.DELETE) {
                stopRemote();
            }
            return;
        }
    }

    public byte[] getRawFrame() {
        TextureView view = roomService.getPreviewView();
        // Returns null when there is no preview or its surface is not ready yet.
        if (view == null || !view.isAvailable()) {
            return null;
        }
        Bitmap frame = view.getBitmap();
        if (frame == null) {
            return null;
        }
        // TextureView.getBitmap gives ARGB_8888, four bytes per pixel, so a 720 x 1280 frame fills
        // 3,686,400 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(frame.getByteCount());
        frame.copyPixelsToBuffer(buffer);
        // The bitmap is recycled after its pixels are copied; the returned array lives on its own.
        frame.recycle();
        return buffer.array();
    }
}
