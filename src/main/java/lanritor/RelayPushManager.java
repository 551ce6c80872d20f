/*
 * Relays the anchor's own published stream to an extra CDN address. startRelay logs into a room
 * and publishes once login succeeds, updateCdnUrl adds or removes the CDN target on the published
 * stream, and stopRelay requests removal of a set target before it stops publishing and leaves the
 * room. Room stream adds and deletes are forwarded to the listener while started.
 */
package lanritor;

import android.text.TextUtils;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoPublisherUpdateCdnUrlCallback;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoStream;

import java.util.ArrayList;

import player.PlayerEngine;
import config.AppConfig;
import config.RoomCallback;
import listener.PkListener;
import util.Logger2;
import util.StreamIds;

/**
 * 单主播推流转推
 */
public class RelayPushManager {
    private boolean started = false;
    private PlayerEngine roomService;
    private ZegoExpressEngine engine;
    /**
     * onStreamUpdate calls this without a null check, so startRelay must be given a non-null
     * listener.
     */
    private PkListener streamListener;
    private String roomName;
    /**
     * Overwritten by every updateCdnUrl call, removals included; stopRelay uses it to decide
     * whether a removal is due.
     */
    private String cdnUrl; //转推的地址

    public RelayPushManager(ZegoExpressEngine engine, PlayerEngine roomService) {
        this.engine = engine;
        this.roomService = roomService;
    }

    /*
     *流更新时把变化的流通知给监听者
     */
    public void onStreamUpdate(ZegoUpdateType updateType, ArrayList<ZegoStream> streamList) {
        //防止没有单主播转推状态了，还开转推
        if (!started) {
            return;
        }
        //暂停用户不进行混流
        if (AppConfig.liveConfig.isPaused()) {
            return;
        }
        //转换成字符串数组
        String[] streamArray = new String[streamList.size()];
        for (int i = 0; i < streamList.size(); i++) {
            streamArray[i] = streamList.get(i).streamID;
        }
        if (updateType == ZegoUpdateType.ADD) {
            //流新增，callback通知产品层
            streamListener.onStreamsUpdated(0, streamArray);
        } else if (updateType == ZegoUpdateType.DELETE) {
            //流减少，callback通知产品层
            streamListener.onStreamsUpdated(1, streamArray);
        }
    }

    /**
     * True only after an add has reported 0; a removal is attempted only while it is set, and the
     * removal callback clears it whatever the result.
     */
    private boolean cdnAdded = false;

    public void updateCdnUrl(String streamId, String cdnUrl, boolean isAdd) {
        this.cdnUrl = cdnUrl;
        if (isAdd) {
            engine.addPublishCdnUrl(cdnUrl, streamId, new IZegoPublisherUpdateCdnUrlCallback() {
                @Override
                public void onPublisherUpdateCdnUrlResult(int errCode) {
                    Logger2.info("添加推流转推cdn返回值：" + errCode + ",pushurl=" + AppConfig.liveConfig.getPushUrl());
                    // Non-zero results leave cdnAdded unchanged and are only logged.
                    switch (errCode) {
                        case 0: {
                            cdnAdded = true;
                            break;
                        }
                    }
                }
            });
        } else {
            // Without a confirmed add, a removal request does nothing, e.g. when stopRelay runs
            // before the add callback has arrived.
            if (cdnAdded) {
                engine.removePublishCdnUrl(cdnUrl, streamId, new IZegoPublisherUpdateCdnUrlCallback() {
                    @Override
                    public void onPublisherUpdateCdnUrlResult(int err) {
                        Logger2.info("移除推流转推cdn返回值：" + err);
                        cdnAdded = false;
                    }
                });
            }
        }
    }

    public void startRelay(String roomId, PkListener streamListener) {
        if (started) {
            return;
        }
        Logger2.info("startTuiTa，loginRoomName=" + roomId);
        started = true;
        this.roomName = roomId;
        this.streamListener = streamListener;
        roomService.loginRoom(roomId, StreamIds.getRoomId(), 0, new RoomCallback() {
            @Override
            public void onLoginResult(int error) {
                if (error == 0) {
                    Logger2.info("tuita，进房间成功，开始推流,streamID=" + StreamIds.getStreamId());
                    engine.startPublishingStream(StreamIds.getStreamId());
                } else {
                    Logger2.info("tuita，进房间失败，errorCode=" + error);
                    started = false;
                }
            }
        });
    }

    public void stopRelay() {
        // Cleared before teardown, so stream updates stop being forwarded at once.
        started = false;
        if (!TextUtils.isEmpty(cdnUrl)) {
            // The first argument is the relay's target address, the one the add was given.
            updateCdnUrl(AppConfig.liveConfig.getTargetUrl(), cdnUrl, false);
            // Cleared at once, before the removal callback, so a second stopRelay skips the
            // removal.
            cdnUrl = "";
        }
        engine.stopPublishingStream();
        engine.logoutRoom(roomName);
    }
}
