/*
 * Plays and stops the room's audio streams as the engine reports them, then hands the same update
 * to MixController.
 */
package voiceroom;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoStream;

import java.util.ArrayList;

import lanritor.MixController;
import player.PlayerEngine;
import util.Logger2;

/**
 * 语音房：拉房间里每个人的声音，流减少时停止拉流；开了混流时再把声音混到推流地址
 */
public class AudioRoomMixer extends MixController {

    public AudioRoomMixer(ZegoExpressEngine engine, PlayerEngine roomService) {
        super(engine, roomService);
    }

    @Override
    public void onStreamUpdate(ZegoUpdateType updateType, ArrayList<ZegoStream> streamList) {
        for (ZegoStream stream : streamList) {
            // roomStreams is read before super.onStreamUpdate gets this list, so an added stream
            // that is already known is not started twice and a deleted stream that was never known
            // is not stopped.
            if (updateType == ZegoUpdateType.ADD && !roomStreams.contains(stream.streamID)) {
                engine.startPlayingStream(stream.streamID);
                Logger2.info("语音房开始拉流，streamID=" + stream.streamID);
            } else if (updateType == ZegoUpdateType.DELETE && roomStreams.contains(stream.streamID)) {
                engine.stopPlayingStream(stream.streamID);
                Logger2.info("语音房停止拉流，streamID=" + stream.streamID);
            }
        }
        // Runs for every update type, including any that the loop above ignores.
        super.onStreamUpdate(updateType, streamList);
    }
}
