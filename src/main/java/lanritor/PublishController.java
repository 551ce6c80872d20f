/*
 * Extends the mixer to publish one's own stream in an audio room. startPublish runs once until
 * stop(). onStreamUpdate plays or stops the other streams and, while mixing, remixes. onPublished
 * begins mixing only after setConfig has been called. When options implements PkListener, it is
 * told of starts, stream changes and the finish.
 */
package lanritor;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoStream;

import java.util.ArrayList;

import player.PlayerEngine;
import config.AppConfig;
import listener.PkListener;
import livecallback.AudioRoomOptions;
import model.MixStreamConfig;
import util.Logger2;

/**
 * 语音房推流：推自己的流，拉房间里其他人的流；直播间里推流成功后把大家的声音混到推流地址
 */
public class PublishController extends MixController {
    /**
     * Guards startPublish and stop against repeats and gates both onPublished and onStreamUpdate.
     */
    private boolean started = false;
    private String streamId;
    private AudioRoomOptions options;
    /**
     * Only checked for non-null here; none of its fields are read in this class.
     */
    private MixStreamConfig config;
    /**
     * True from onPublished until stop(), and decides whether stream updates remix.
     */
    private boolean mixing = false;

    public PublishController(ZegoExpressEngine engine, PlayerEngine roomService) {
        super(engine, roomService);
    }

    public void startPublish(String streamId, AudioRoomOptions options) {
        if (started) {
            return;
        }
        Logger2.info("语音房开始推流,streamID=" + streamId);
        started = true;
        this.streamId = streamId;
        this.options = options;
        // Drops IDs left over from an earlier session before new updates arrive.
        roomStreams.clear();
        engine.startSoundLevelMonitor();
        engine.startPublishingStream(streamId);
    }

    /** The PUBLISHING state of the own stream: the live room starts mixing, once a config is set. */
    public void onPublished() {
        // A call before startPublish or before setConfig does nothing, and a later setConfig does
        // not start mixing by itself.
        if (!started || config == null) {
            return;
        }
        mixing = true;
        startMix();
        if (options instanceof PkListener) {
            ((PkListener) options).onPkStarted();
        }
    }

    /**
     * Does not call the base version, so AppConfig.audioMixerEnabled is not consulted here; only
     * the mixing flag is.
     */
    @Override
    public void onStreamUpdate(ZegoUpdateType updateType, ArrayList<ZegoStream> streamList) {
        if (!started) {
            return;
        }
        String[] streamArray = new String[streamList.size()];
        for (int i = 0; i < streamList.size(); i++) {
            String id = streamList.get(i).streamID;
            streamArray[i] = id;
            // addIfAbsent and remove return true only on a real change, so a repeated ADD or
            // DELETE doesn't start or stop playing twice.
            if (updateType == ZegoUpdateType.ADD && roomStreams.addIfAbsent(id)) {
                engine.startPlayingStream(id);
            } else if (updateType == ZegoUpdateType.DELETE && roomStreams.remove(id)) {
                engine.stopPlayingStream(id);
            }
        }
        // Remixes with the new list; unlike the base class, an empty list still calls startMix.
        if (mixing) {
            startMix();
        }
        // Type 0 for ADD and 1 for any other type; the array holds every ID in the event, known
        // ones included.
        if (options instanceof PkListener) {
            ((PkListener) options).onStreamsUpdated(updateType == ZegoUpdateType.ADD ? 0 : 1, streamArray);
        }
    }

    public void setConfig(MixStreamConfig config) {
        this.config = config;
    }

    /** Drops the options handed in by startPublish, so nothing is told of later updates. */
    public void reset() {
        // Only options is cleared; started and mixing keep their values.
        options = null;
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        // Every played stream is stopped before the list is cleared.
        for (String id : roomStreams) {
            engine.stopPlayingStream(id);
        }
        roomStreams.clear();
        if (mixing) {
            mixing = false;
            stopMix();
        }
        engine.stopSoundLevelMonitor();
        engine.stopPublishingStream();
        Logger2.info("语音房停止推流,streamID=" + streamId);
        // onFinish reaches the listener only if reset() has not cleared options.
        if (options instanceof PkListener) {
            ((PkListener) options).onFinish();
        }
    }
}
