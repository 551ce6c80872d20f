/*
 * Publishes the user's own stream into a multi-user grid room. joinRoom records the room and
 * stream list from the DanmuConfig, joins through PlayerEngine, and starts publishing only after a
 * zero login result. Sound-level monitoring starts right after the join request, without waiting
 * for login. leaveRoom undoes each of these steps and marks the PlayerEngine as no longer in the
 * room.
 */
package app.zego;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.entity.ZegoCDNConfig;

import java.util.concurrent.CopyOnWriteArrayList;

import config.AppConfig;
import config.RoomCallback;
import listener.PkListener;
import player.PlayerEngine;
import danmu.DanmuConfig;
import util.Logger2;
import util.StreamIds;

/**
 * 九宫格推流
 */
public class ZegoPublisher {

    private ZegoExpressEngine engine;//即构引擎
    private PlayerEngine roomCallback;//房间回调
    private String roomName;//房间名

    private PkListener streamInfo;//连接信息
    public final int mode = 2;
    private CopyOnWriteArrayList<String> streamIds = new CopyOnWriteArrayList<>();//推流ID
    private String selfUserId;//用户ID

    public ZegoPublisher(ZegoExpressEngine engine, PlayerEngine roomCallback) {
        this.engine = engine;
        this.roomCallback = roomCallback;
    }

    public void joinRoom(DanmuConfig dc) {
        // The user id is read before joining, so the login callback publishes under the id current
        // at call time.
        selfUserId = AppConfig.liveConfig.getUserId();

        Logger2.log("用户开始连麦，开始进房间，loginRoomName=" + dc.roomId);
        this.streamInfo = dc.listener;
        this.roomName = dc.roomId;

        streamIds.clear();
        // Each join replaces the previous list of stream ids rather than adding to it.
        streamIds.addAll(dc.roomIds);

        //进房间
        roomCallback.joinRoom(roomName, StreamIds.getRoomUser(), 0, new RoomCallback() {
            @Override
            public void onLoginResult(int errorCode) {
                if (errorCode == 0) {
                    Logger2.log("九宫格用户，进房间成功，开始推流,streamID=" + StreamIds.getStreamId());
                    ZegoCDNConfig cdnConfig = new ZegoCDNConfig();
                    // Publishing direct to the CDN is turned off before the stream starts. The
                    // stream id is built from the user id and the current live room id.
                    engine.enablePublishDirectToCDN(false, cdnConfig);
                    engine.startPublishingStream(StreamIds.buildStreamId(selfUserId + "", AppConfig.liveRoom.getRoomId()));
                } else {
                    Logger2.log("九宫格用户，进房间失败，errorCode=" + errorCode);
                }
            }
        });
        engine.startSoundLevelMonitor();
    }

    public void leaveRoom() {
        // Stops publishing and monitoring, then logs out of the room name saved by joinRoom.
        streamIds.clear();
        engine.stopPublishingStream();
        engine.stopSoundLevelMonitor();
        engine.logoutRoom(roomName);
        roomCallback.setInRoom(false);
        Logger2.log("九宫格用户停止");
    }

}
