/*
 * Tracks the stream IDs in the room from update events, with no duplicates. When
 * AppConfig.audioMixerEnabled is set, each update either restarts one mixer task with the full
 * list or stops it once the room is empty. The task is created lazily and reused across starts
 * until stopMix drops it. Subclasses share the engine, the room service and the stream list.
 */
package lanritor;

import android.graphics.Rect;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoMixerStartCallback;
import im.zego.zegoexpress.callback.IZegoMixerStopCallback;
import im.zego.zegoexpress.constants.ZegoMixerInputContentType;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoMixerInput;
import im.zego.zegoexpress.entity.ZegoMixerOutput;
import im.zego.zegoexpress.entity.ZegoMixerTask;
import im.zego.zegoexpress.entity.ZegoStream;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import player.PlayerEngine;
import config.AppConfig;
import model.MixStreamConfig;
import util.Logger2;
import util.StreamIds;

/**
 * 房间音频混流：房间里的流变化时，把本地画面和其他人的声音混到推流地址（只在 AppConfig.audioMixerEnabled 时）
 */
public class MixController {
    protected ZegoExpressEngine engine;
    protected PlayerEngine roomService;
    /**
     * Copy-on-write list, so the loop in startMix walks a snapshot even if an update changes the
     * list meanwhile.
     */
    protected CopyOnWriteArrayList<String> roomStreams = new CopyOnWriteArrayList<>();
    private ZegoMixerTask mixerTask;

    public MixController(ZegoExpressEngine engine, PlayerEngine roomService) {
        this.engine = engine;
        this.roomService = roomService;
    }

    public void onStreamUpdate(ZegoUpdateType updateType, ArrayList<ZegoStream> streamList) {
        for (ZegoStream stream : streamList) {
            // ADD adds an ID only if it is absent and DELETE removes it; other update types leave
            // the list alone.
            if (updateType == ZegoUpdateType.ADD) {
                roomStreams.addIfAbsent(stream.streamID);
            } else if (updateType == ZegoUpdateType.DELETE) {
                roomStreams.remove(stream.streamID);
            }
        }
        // The list is kept current even while mixing is off, so the next update after it is turned
        // on mixes the full set.
        if (!AppConfig.audioMixerEnabled) {
            return;
        }
        // The last stream leaving stops the mix; any other update resends the whole input list
        // through startMix.
        if (roomStreams.isEmpty()) {
            stopMix();
        } else {
            startMix();
        }
    }

    /** The local stream keeps the whole picture; every other stream in the room is mixed as audio. */
    protected void startMix() {
        // The task ID comes from the local stream ID once; later calls reuse the task and replace
        // its inputs and outputs.
        if (mixerTask == null) {
            mixerTask = new ZegoMixerTask(StreamIds.getMixStreamId(AppConfig.liveConfig.getLocalStreamId()));
        }
        ArrayList<ZegoMixerInput> inputList = new ArrayList<>();
        // The local stream is the only video input and fills the portrait frame from
        // MixStreamConfig.
        inputList.add(new ZegoMixerInput(AppConfig.liveConfig.getLocalStreamId(), ZegoMixerInputContentType.VIDEO,
                new Rect(0, 0, MixStreamConfig.PORTRAIT_WIDTH, MixStreamConfig.PORTRAIT_HEIGHT)));
        for (String streamId : roomStreams) {
            // Other streams add sound only, so they get an empty rectangle.
            inputList.add(new ZegoMixerInput(streamId, ZegoMixerInputContentType.AUDIO, new Rect(0, 0, 0, 0)));
        }
        mixerTask.setInputList(inputList);
        ArrayList<ZegoMixerOutput> outputList = new ArrayList<>();
        outputList.add(new ZegoMixerOutput(AppConfig.liveConfig.getPushUrl()));
        mixerTask.setOutputList(outputList);
        // The start result is only logged.
        engine.startMixerTask(mixerTask, new IZegoMixerStartCallback() {
            @Override
            public void onMixerStartResult(int errorCode, JSONObject extendedData) {
                Logger2.info("房间音频混流结果errorCode=" + errorCode);
            }
        });
    }

    protected void stopMix() {
        if (mixerTask == null) {
            return;
        }
        engine.stopMixerTask(mixerTask, new IZegoMixerStopCallback() {
            @Override
            public void onMixerStopResult(int errorCode) {
                Logger2.info("停止房间音频混流结果errorCode=" + errorCode);
            }
        });
        // The task is dropped right after the stop request, not in the callback, so the next
        // startMix builds a new one.
        mixerTask = null;
    }
}
