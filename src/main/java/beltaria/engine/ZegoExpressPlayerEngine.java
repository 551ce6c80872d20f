/*
 * Singleton that plays remote streams and publishes the audio-link stream through one shared
 * PlayerEngine, joining a room before the first play. startPlay records each stream's URL and
 * view, picks a MediaPlayerWrapper or a ZegoPlayerSession for the stream, and keeps the players in
 * playersByStreamId. A single PlayStateCallback installed on the engine routes state, first-frame,
 * size and end events back to the matching player. When a stream reports state 1000002 while a
 * room token exists, the engine rejoins the room and replays the stream from the stored URL and
 * view. stopStream removes a stream's records and can also leave the room.
 */
package beltaria.engine;

import android.text.TextUtils;
import android.view.View;

import com.example.view.SJMediaPlayerView;

import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoStream;

import java.util.ArrayList;
import java.util.HashMap;

import app.zego.BeltaRiaSession;
import config.AppConfig;
import push.PushStreamType;
import config.RoomCallback;
import media.player.MediaPlayerWrapper;
import player.PlayerEngine;
import player.BasePlayerEngine;
import player.PlayStateCallback;
import player.Player;
import player.PlayerEventListener;
import app.connect.PlayerCallback;
import stream.StreamInfo;
import util.Logger2;
import util.StreamIds;

/**
 * 聊天室播放引擎管理类
 * 主要功能：
 * 登陆，退出房间
 * 发布流
 * 拉流
 * 停止发布流，播放流
 */
public class ZegoExpressPlayerEngine extends BasePlayerEngine {
    /**
     * volatile makes the fully constructed instance visible to threads that take the unlocked fast
     * path in getInstance.
     */
    private static volatile ZegoExpressPlayerEngine instance = null;
    /**
     * Keyed through normalizeStreamId, which returns the id unchanged, so these keys match the raw
     * ids used by playUrls and playViews.
     */
    private HashMap<String, Player> playersByStreamId;
    private final String protocol = "flv";

    private PlayerEngine engine;
    /// SDK 登陆房间
    private boolean loggedIn = false;
    /// 登陆房间所用的房间标识
    private String token;

    private HashMap<String, StreamInfo> streamInfos;
    /**
     * These maps hold the last URL and view for each stream, so a rejoin triggered by a failed
     * play can restart that stream without the caller's help.
     */
    private HashMap<String, String> playUrls;
    private HashMap<String, SJMediaPlayerView> playViews;

    private final int maxRetryCount = 3;
    /**
     * One counter is shared by all streams. It counts rejoin attempts since the last first frame
     * of any stream, not attempts per stream.
     */
    private int retryCount = 0;

    private PlayStateCallback playCallback;
    /**语音连麦推流会话*/
    private BeltaRiaSession audioLinkPlayer;

    private ZegoExpressPlayerEngine() {
        playersByStreamId = new HashMap<>();
        playUrls = new HashMap<>();
        playViews = new HashMap<>();
        streamInfos = new HashMap<>();
        engine = BeltaRiaEngine.getInstance();
    }

    private void setupCallback() {
        // The callback is created once and reused, but it is set on the engine on every play.
        if (playCallback == null) {
            playCallback = new PlayStateCallback() {

                @Override
                public void onStateUpdate(int state, String streamId) {
                    logMessage(streamId + "-play-zgexpree--onPlayerStateUpdate------>>" + state);
                    Player player = playersByStreamId.get(streamId);
                    if (player != null) {
                        // An empty token means no room was joined yet. In that case even state
                        // 1000002 goes straight to the player with no rejoin.
                        if (state == 1000002 && !TextUtils.isEmpty(token)) {
                            // 最多重试3次
                            loggedIn = false;
                            // Trace: the first three failures raise retryCount to 1, 2 and 3, and
                            // each one rejoins. The fourth raises it to 4, drops the player,
                            // resets the count and passes the state on to the player.
                            retryCount += 1;
                            if (retryCount > maxRetryCount) {
                                // 达到重试上限，移除该流的播放器
                                playersByStreamId.remove(streamId);
                                retryCount = 0;
                                Logger2.info("onPlayStateUpdate  curRetryCount > RETRY_MAX,不再重试登录房间");
                                player.onPlayState(state, streamId);
                                return;
                            }
                            // loggedIn was cleared above, so it stays false until the rejoin
                            // callback reports success.
                            loginRoomAfterCallback(streamId);
                        } else {
                            player.onPlayState(state, streamId);
                        }
                    }
                }

                @Override
                public void onFirstFrame(String streamId) {
                    logMessage("-play-zgexpree--onPlayerRecvVideoFirstFrame------>>" + streamId);
                    // A first frame on any stream resets the shared retry budget.
                    retryCount = 0;
                    Player player = playersByStreamId.get(streamId);
                    if (player != null) {
                        player.onFirstFrame(streamId);
                    }
                }

                @Override
                public void onVideoSizeChanged(String streamId, int width, int height) {
                    Player player = playersByStreamId.get(streamId);
                    if (player != null) {
                        player.onVideoSizeChanged(streamId, width, height);
                    }
                    logMessage("-play-zgexpree--onVideoSizeChangedTo------>>" + streamId + ",width=" + width + ",height=" + height);

                    // A video size change is also used as the signal that the audio-link session's
                    // room is ready.
                    if (audioLinkPlayer != null) {
                        audioLinkPlayer.onRoomReady();
                    }
                }

                @Override
                public void onStreamEnded(String streamId) {
                    Player player = playersByStreamId.get(streamId);
                    if (player != null) {
                        player.onStreamEnded(streamId);
                    }
                }
            };
        }
        engine.setPlayerCallback(playCallback);
    }

    /**
     * @param streamId   流ID
     * @param url        拉流地址
     * @param playerView 播放的视图
     */
    private void startPlayer(String streamId, String url, SJMediaPlayerView playerView,
                             PlayerEventListener listener) {
        logMessage("--zgexpree--startPlay----subStreamId-->>" + streamId + ",url=" + url);
        setupCallback();
        String key = normalizeStreamId(streamId);
        // The room is joined only when no player exists yet. The join completes asynchronously, so
        // playback starts without waiting for onLoginCompleted.
        if (playersByStreamId.size() == 0) {
            loginRoom(streamId);
        }
        if (playUrls != null) {
            playUrls.put(streamId, url);
        }
        if (playViews != null) {
            playViews.put(streamId, playerView);
        }
        Player player;
        // An existing player for the stream is reused and restarted, even if the new URL would
        // select the other player type.
        if (playersByStreamId.containsKey(key)) {
            player = playersByStreamId.get(key);
        } else {
            if (useMediaPlayer(url)) {
                player = new MediaPlayerWrapper();
            } else {
                player = new ZegoPlayerSession(engine);// 创建播放 session
            }
            playersByStreamId.put(key, player); //key是播放流的ID
        }
        // playerView must not be null, because its texture view is read unconditionally.
        player.startPlay(streamId, url, playerView.getTexture_view(), listener);
    }

    public static ZegoExpressPlayerEngine getInstance() {
        if (instance == null) {
            synchronized (ZegoExpressPlayerEngine.class) {
                if (instance == null) {
                    instance = new ZegoExpressPlayerEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 登陆到即构房间
     */
    public void loginRoom(String streamId) {
        logMessage("--zgexpree--loginZegoRoom----subStreamId-->>" + streamId + ",isLoginRoom=" + loggedIn);
        // loggedIn becomes true only when the join callback reports errorCode 0, so a failed join
        // lets a later call try again.
        if (!loggedIn) {
            String uid = userConfig.getUserId();
            // With the timestamp option, the uid becomes the current milliseconds followed by the
            // user id; for example, millis 123 and user id 42 give 12342. The room token is
            // derived from that uid.
            if (userConfig.shouldAppendTimestamp()) {
                uid = System.currentTimeMillis() + uid;
            }
            token = StreamIds.toStreamId(uid);
            Logger2.info("-zgexpree--loginZegoRoom----->>uid=" + uid);
            engine.joinRoom(token, uid, 0, new RoomCallback() {
                @Override
                public void onLoginCompleted(int errorCode) {
                    loggedIn = errorCode == 0;
                    Logger2.debug("SJZGExpressPlayerEngine loginZegoRoom，onLoginCompletion，errorCode=" + errorCode);
                }
            });
        }
    }


    //语音连麦
    public void onRoomStreamUpdate(ZegoUpdateType type, ArrayList<ZegoStream> streamList) {
        if (AppConfig.INSTANCE.isDebugMode()) {
        } else {
            if (AppConfig.isMockEnabled()) {
                throw null;
            }
            // Outside debug mode, stream list changes reach the audio-link session when one
            // exists.
            if (audioLinkPlayer != null) {
                audioLinkPlayer.onStreamUpdate(type, streamList);
            }
        }
    }

    /**
     * 停止播放
     */
    public void stopStream(String streamId, boolean destroy) {
        String key = normalizeStreamId(streamId);
        Player player = playersByStreamId.get(key);
        logMessage("--zgexpree--stopPlay----subStreamId-->>" + streamId + ",logout=" + destroy);
        if (player != null) {
            logMessage("--zgexpree--stopPlay----subStreamId-->>" + streamId + ",player不为空");
            player.stopPlay();
            // Removing the player makes isStreamPlaying return false for this id and lets the next
            // startPlay build a new player.
            playersByStreamId.remove(key);
        }
        if (playUrls != null) {
            playUrls.remove(key);
        }
        if (playViews != null) {
            playViews.remove(key);
        }
        // 需要时退出房间
        if (engine != null && destroy) {
            // Leaving uses the stored token, which is the room id from the last join.
            logoutCurrentRoom();
        }
    }

    /**
     * 停止推流
     */
    @Override
    public void stopPublish() {
        if (audioLinkPlayer != null) {
            audioLinkPlayer.stopLive();
        }
        // Clearing the session makes the next startPublish create a new one.
        audioLinkPlayer = null;
    }

    @Override
    public void setCaptureVolume(int volume) {
        engine.setCaptureVolume(volume);
    }

    public boolean updateStreamView(String streamId, String url, View view) {
        // Goes straight to the engine without creating or updating a player record or the stored
        // URL and view.
        return engine.startPlay(streamId, url, view);
    }

    @Override
    public void setPlayVolume(int volume, String streamId) {
        String key = normalizeStreamId(streamId);
        Player player = playersByStreamId.get(key);
        if (player != null) { //mediaplayer、zgexpress都用
            player.setPlayVolume(volume, key);
        }
    }

    /**
     * Reports whether a player record exists, not whether frames are arriving. A record remains
     * after a failed play until stopStream or the retry limit removes it.
     */
    public boolean isStreamPlaying(String streamId) {
        return playersByStreamId.containsKey(normalizeStreamId(streamId));
    }

    @Override
    public void onResume() {
        engine.onResume();
    }

    @Override
    public void startPlay(String url, String streamId, SJMediaPlayerView playerView) {
        StreamInfo stream = new StreamInfo(streamId);
        stream.setUrl(url);
        streamInfos.put(streamId, stream);
        startPlayer(streamId, url, playerView, listener);
    }

    @Override
    public void stopPlay(String id) {
        // Passing false keeps the room joined for the other streams.
        stopStream(id, false);
    }

    @Override
    public void startPublish(String streamId, SJMediaPlayerView localView,
                             String publishUrl, boolean online, final PlayerCallback callback) {
        if (audioLinkPlayer == null) {
            // The session needs the wrapped SDK engine, so engine is cast to the BeltaRiaEngine
            // that the constructor obtained.
            audioLinkPlayer = new BeltaRiaSession(engine, ((BeltaRiaEngine) engine).getEngine());
        }

        AppConfig.liveStarted = true;
        // The published stream id is the prefix for the audio-link push type followed by streamId.
        audioLinkPlayer.startLive(listener.getStreamIdPrefix(PushStreamType.SJPushStreamType_AnchorUserAudioLink) + streamId, localView.getTexture_view(), publishUrl, online, callback);
    }

    /**
     * Unlike loginRoom, this joins without checking loggedIn and replays the stream once the join
     * completes.
     */
    public void loginRoomAfterCallback(final String subStreamId) {
        Logger2.info("--fromPlayerCallbackloginZegoRoom--subStreamId-->>" + subStreamId + ",isLoginRoom=" + loggedIn);
        String uid = userConfig.getUserId();
        if (userConfig.shouldAppendTimestamp()) {
            uid = System.currentTimeMillis() + uid;
        }
        token = StreamIds.toStreamId(uid);
        Logger2.info("-fromPlayerCallbackloginZegoRoom-->>uid=" + uid);
        engine.joinRoom(token, uid, 0, new RoomCallback() {
            @Override
            public void onLoginCompleted(int errorCode) {
                loggedIn = errorCode == 0;
                Logger2.debug("SJZGExpressPlayerEngine fromPlayerCallbackloginZegoRoom，onLoginCompletion，errorCode=" + errorCode);
                // The replay runs whatever the errorCode is, but only while the stream's URL and
                // view are still stored. stopStream removes them, so a stream stopped during the
                // rejoin is not restarted.
                if (playUrls == null || playViews == null || listener == null) {
                    return;
                }
                Logger2.debug("SJZGExpressPlayerEngine fromPlayerCallbackloginZegoRoom，startPlay");
                if (playUrls.get(subStreamId) == null) {
                    Logger2.info("SJZGExpressPlayerEngine fromPlayerCallbackloginZegoRoom，startPlay，playerUrlMap.get(subStreamId) == null--subStreamId:" + subStreamId);
                    return;
                }
                if (playViews.get(subStreamId) == null) {
                    Logger2.info("SJZGExpressPlayerEngine fromPlayerCallbackloginZegoRoom，startPlay，playerViewMap.get(subStreamId) == null--subStreamId:" + subStreamId);
                    return;
                }
                // The stream's player is still in the map on this path, so startPlayer restarts it
                // instead of creating a new one.
                startPlayer(subStreamId, playUrls.get(subStreamId), playViews.get(subStreamId), listener);
            }
        });
    }

    public void logoutRoom(String id) {
        // loggedIn is cleared before leaving, so the next first play joins a room again.
        loggedIn = false;
        engine.leaveRoom(id);
        logMessage("-play-loginOutRoom---->>isLoginRoom=" + loggedIn);
    }

    public void logoutCurrentRoom() {
        logoutRoom(token);
    }

    private void logMessage(String message) {
        Logger2.info(message);
    }

    // 目前直接使用原始流 ID
    private String normalizeStreamId(String streamId) {
        return streamId;
    }

    /**
     * Lets callers override the join flag, which decides whether loginRoom joins again.
     */
    public void setLoggedIn(boolean login) {
        loggedIn = login;
    }
}
