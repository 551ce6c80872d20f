/*
 * Drives a stream player for one room and shows a loading overlay whose content follows the live
 * status. It starts, pauses and stops playback through PushStreamManager using streamId as the
 * key. play and startPlay decide what happens: status 1 starts the stream at the given URL, or
 * fetches a URL over HTTP when none is given, and any other status stops the stream. While live, a
 * failed pull is retried up to three times, two seconds apart, by posting GET_NATIVE_URL to
 * mediaHandler; the fourth failure shows a dialog that finishes the activity. The constructor
 * registers with EventBus, so release must be called to unregister, drop pending messages and stop
 * the stream.
 */
package com.alsania.show.fragment;

import java.util.Locale;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.torvenor.PushStreamManager;
import app.log.LogWriter;

import com.drameren.ui.R;
import com.example.view.SJMediaPlayerView;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import event.PkStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import push.PushStreamType;

import listener.PlayerListener;

import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.FileLogger;
import app.common.LoginPrefs;

import model.StreamItem;

public class RoomPlayerView extends RelativeLayout {

    /**
     * Message code that mediaHandler turns into a getMediaUrl call; onPullFailed sends it with a
     * 2000 ms delay.
     */
    private static final int GET_NATIVE_URL = 0;
    /**
     * Last URL handed to startPlay or returned by the URL request; setPullCdn replays it when
     * pulling is switched back on.
     */
    public String mediaUrl;
    private ImageView anchorAvatar;
    private ImageView playerBg;
    private ImageView melleRiaIcon;
    private TextView melleRiaDesc;
    private RelativeLayout loadingLayout;
    private LinearLayout loadingAnimLayout;
    private TextView loadingText;
    /**
     * Retries used since the last successful start; onStreamStarted and a matching
     * HIDE_LOADING_ANIM event reset it to 0.
     */
    private int retryCount = 0;
    /**
     * Set by release; onPullFailed and onDetachedFromWindow check it so they do nothing after
     * release.
     */
    private boolean released;

    private boolean pullCdn = true;
    /**
     * Keeps at most one URL request in flight; it is cleared in the request's finish callback.
     */
    private boolean mediaUrlRequesting;
    /**
     * True when the last reported video was taller than wide, or when it was set through
     * setFullscreenPlayer.
     */
    private boolean fullscreen = false;
    private AnimationDrawable loadingAnim;
    /**
     * Set to null by release, so every later use checks it first.
     */
    private Handler mediaHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_NATIVE_URL:
                    getMediaUrl();
                    break;
            }
        }

    };
    private String streamId = "";
    private int roomId = 0;
    private int liveStatus;
    /**
     * When false, startPlay returns at once; it is toggled through setPullCdn.
     */
    private boolean pullStream = true;
    /**
     * Set by hideAndPause and cleared by resume; while it is set, video size changes only resize
     * the player and leave the activity's state alone.
     */
    private boolean paused = false;
    /**
     * Tells resume whether a video has started, so it only then reapplies the fullscreen state to
     * the activity.
     */
    private boolean videoStarted = false;
    private Context appContext;
    private PlayerListener playerListener;
    protected AudioShowActivity activity;

    /**
     * The context must be an AudioShowActivity because of the cast. The layout is inflated before
     * initViews because initViews looks up its children.
     */
    public RoomPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context.getApplicationContext();
        activity = (AudioShowActivity) context;
        EventBus.getDefault().register(this);
        View.inflate(appContext, R.layout.qianyi_player, this);
        initViews();
        paused = false;
    }

    private void updatePlayerLayout(boolean fullscreen) {
        // Returns early once release has nulled playerView.
        if (playerView == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (LayoutParams) playerView.getLayoutParams();
        // Fullscreen fills the whole screen with no top margin; otherwise the player uses the
        // player height and sits below the status bar plus the title bar.
        if (fullscreen) {
            params.width = Utils.getScreenWidth();
            params.height = Utils.getScreenHeight();
            params.topMargin = 0;
        } else {
            params.width = Utils.getScreenWidth();
            params.height = Utils.getPlayerHeight();
            params.topMargin =
                    Utils.getStatusBarHeight() + Utils.getTitleBarHeight();
        }
        playerView.setLayoutParams(params);
    }

    protected void onPullFailed(int errorCode) {
        if (released) {
            return;
        }
        // The 1st, 2nd and 3rd failures each schedule a URL refetch 2000 ms later; the 4th
        // failure, with retryCount already at 3, logs the error and shows the dialog.
        if (retryCount < 3) {
            retryCount += 1;
            if (mediaHandler != null) {
                mediaHandler.sendEmptyMessageDelayed(GET_NATIVE_URL, 2000);
            }
            return;
        } else {
            LogWriter.log("拉流失败,错误码=" + errorCode + ",流地址=" + mediaUrl);
            // The dialog callback finishes the activity whichever button was pressed, since isYes
            // is ignored.
            Utils.showCustomDialog(activity, null, "拉流错误，请重试", null, 0, Utils.getString(com.dravanex.R.string.positive), activity.getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
                        @Override
                        public void userAction(boolean isYes) {
                            activity.finish();
                        }
                    }, true
            );
        }
    }

    /**
     * Posts to the room's initialRooms endpoint with way=2 in both the query and the body, after
     * passing the URL through buildSignedUrl; the reply goes to onMediaUrlResult.
     */
    private void getMediaUrl() {
        if (mediaUrlRequesting) {
            return;
        }
        mediaUrlRequesting = true;
        RequestParams requestParams = new RequestParams();
        requestParams.putInt("way", 2);
        ResponseParser responseParser = new ResponseParser(1);
        // Locale.US keeps the room id formatted with ASCII digits whatever the device locale.
        String url = String.format(Locale.US, "v2/yrooms/%d/initialRooms", roomId);
        url += "?way=2";
        url = BaseHttpRequest.buildSignedUrl(url, 1);
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, requestParams, responseParser, appContext);
        baseHttpRequest.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                // The flag is cleared before the result is handled, so a retry scheduled from
                // onMediaUrlResult through onPullFailed can start a new request.
                mediaUrlRequesting = false;
                onMediaUrlResult(response);
            }
        });
    }

    private String userId;
    private SJMediaPlayerView playerView;

    /**
     * Reads userId from the stored login info and builds the listener that startStream receives
     * along with playerView.
     */
    private void initPlayer() {
        LoginResultInfo user = AppPrefs.getLoginInfo(ShowSelfApp.getAppContext());
        userId = LoginPrefs.getInstance().identity("" + user.getUserId());
        playerView = (SJMediaPlayerView) findViewById(R.id.play_view);
        playerListener = new PlayerListener() {

            @Override
            public void onStreamStarted(String streamId) {
                // Hides the overlay and resets retryCount, so a later failure gets a fresh three
                // retries.
                loadingLayout.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                retryCount = 0;
                videoStarted = true;
                playerBg.setVisibility(View.GONE);
            }

            @Override
            public void onStreamStopped(String streamId) {

            }

            @Override
            public void onStreamError(String streamId, int errorCode) {
                // Errors are acted on only while the status is 1, and error code 0 is ignored.
                if (errorCode != 0 && liveStatus == 1) {
                    showLoadingState(1);
                    onPullFailed(errorCode);
                }
            }

            @Override
            public void onVideoSizeChanged(String streamId, int width, int height) {
                FileLogger.logInfo("DravaNexLog", "onVideoSizeChangedTo: streamId:" + streamId + ";width=" + width + ";height=" + height + ";roomId:" + activity.getRoomId());
                // A portrait frame counts as fullscreen: 720 by 1280 gives true and 1280 by 720
                // gives false.
                boolean fullscreen = width < height;
                RoomPlayerView.this.onVideoSizeChanged(fullscreen);
            }

            @Override
            public String getStreamPrefix(PushStreamType pushStreamType) {
                String retStreamId = null;
                // The stream types are compared by their enum names; only the anchor-user audio
                // link type gets a fixed prefix, and every other type gets null.
                if (pushStreamType.name().equals(PushStreamType.SJPushStreamType_AnchorUserAudioLink.name())) {
                    retStreamId = "drameren_melleria_";
                }
                return retStreamId;
            }

            @Override
            public void onStreamUpdated(StreamItem streamItem) {

            }
        };

    }

    private void onVideoSizeChanged(boolean fullscreen) {
        this.fullscreen = fullscreen;
        videoStarted = true;
        // The activity is only told about the new state when playback is not paused; resume
        // reapplies it later. The layout is updated in either case.
        if (!paused) {
            activity.isAutoPlayEnabled = fullscreen;
            activity.updateLiveState(fullscreen);
        }
        updatePlayerLayout(fullscreen);
    }

    private void showLoadingState(int status) {
        // Status 1 shows the loading text and hides the animation block. Statuses 2 and 3 show the
        // animation block with their own text and fade the overlay in only if it is not already
        // shown. 100 shows the overlay without changing the text, and any other value changes
        // nothing.
        switch (status) {
            case 1: // 直播中
                loadingText.setText(R.string.loading_anim_tex);
                loadingText.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingAnimLayout.setVisibility(View.GONE);
                melleRiaIcon.setVisibility(View.GONE);
                melleRiaDesc.setVisibility(View.GONE);
                break;
            case 2:
                if (!loadingLayout.isShown()) {
                    Animation in = AnimationUtils.loadAnimation(appContext, R.anim.in_alpha);
                    loadingLayout.startAnimation(in);
                }
                loadingText.setText(R.string.zanli_anim_tex);
                loadingText.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingAnimLayout.setVisibility(View.VISIBLE);
                melleRiaIcon.setVisibility(View.GONE);
                melleRiaDesc.setVisibility(View.GONE);
                break;
            case 3:
                if (!loadingLayout.isShown()) {
                    Animation in = AnimationUtils.loadAnimation(appContext, R.anim.in_alpha);
                    loadingLayout.startAnimation(in);
                }
                loadingText.setText(R.string.offline_anim_tex);
                loadingText.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingAnimLayout.setVisibility(View.VISIBLE);
                melleRiaIcon.setVisibility(View.GONE);
                melleRiaDesc.setVisibility(View.GONE);
                break;
            case 100: // 暂停拉流
                loadingLayout.setVisibility(View.VISIBLE);
                loadingAnimLayout.setVisibility(View.GONE);
                melleRiaIcon.setVisibility(View.GONE);
                melleRiaDesc.setVisibility(View.GONE);
                break;
        }
    }

    public void play(String mediaUrl, String streamId, int roomId, int liveStatus) {
        if (playerBg != null) {
            playerBg.setVisibility(View.GONE);
        }
        videoStarted = false;
        this.streamId = streamId;
        this.roomId = roomId;
        this.liveStatus = liveStatus;
        // For any status other than 1 the overlay is updated first; startPlay then stops the
        // stream for that status.
        if (this.liveStatus != 1) {
            setLiveStatus(liveStatus);
        }
        startPlay(mediaUrl);
    }

    private void startPlay(String mediaUrl) {
        if (!pullStream) {
            return;
        }
        // The layout is reapplied on every start, so a flag set through setFullscreenPlayer takes
        // effect here.
        updatePlayerLayout(fullscreen);

        if (liveStatus == 1) {
            // With no URL the overlay shows the status 1 loading state and a URL is fetched;
            // onMediaUrlResult then calls startPlay again with the fetched URL.
            if (TextUtils.isEmpty(mediaUrl)) {
                showLoadingState(liveStatus);
                getMediaUrl();
            } else {
                this.mediaUrl = mediaUrl;
                try {
                    PushStreamManager.startStream(streamId, userId, mediaUrl, true, playerView, playerListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showCustomDialog(activity, null, "播放器异常，请退出重试", null, 0, Utils.getString(com.dravanex.R.string.positive), activity.getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
                                @Override
                                public void userAction(boolean isYes) {
                                    activity.finish();
                                }
                            }, true
                    );
                }
            }
        } else {
            PushStreamManager.stopStream(this.streamId);
        }
    }

    protected void onMediaUrlResult(Object pParams) {
        // Responses that are not JSON objects are ignored without a retry. A "statuscode" of 0
        // with a non-empty "media_url_app" starts playback 50 ms later, an empty URL does nothing,
        // and any other status counts as a pull failure with that code.
        if (pParams instanceof JSONObject) {
            JSONObject responseObject = (JSONObject) pParams;
            int statusCode;
            statusCode = responseObject.optInt("statuscode");
            if (statusCode == 0) {
                String mediaUrl = responseObject.optJSONObject("data").optString("media_url_app");
                if (!TextUtils.isEmpty(mediaUrl)) {
                    this.mediaUrl = mediaUrl;
                    if (mediaHandler != null) {
                        mediaHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (RoomPlayerView.this == null) {
                                    return;
                                }
                                FileLogger.log(">>>>>>> get media url succeed");
                                startPlay(RoomPlayerView.this.mediaUrl);
                            }
                        }, 50);
                    } else {
                        // mediaHandler is null only after release, and onPullFailed then returns
                        // at once because released is set.
                        onPullFailed(-100);
                    }
                }
            } else {
                onPullFailed(statusCode);
            }
        }
    }

    /**
     * Only hides the overlay and marks playback paused; the stream itself keeps running.
     */
    public void hideAndPause() {
        loadingLayout.setVisibility(View.GONE);
        loadingAnimLayout.setVisibility(View.GONE);
        melleRiaIcon.setVisibility(View.GONE);
        melleRiaDesc.setVisibility(View.GONE);
        paused = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Until release, detaching resets the overlay to the loading text, so a view that is
        // attached again first shows the loading state.
        if (!released) {
            loadingText.setText(R.string.loading_anim_tex);
            loadingText.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPlayerEvent(PkStateEvent event) {
        Object[] args = event.getArgs();
        switch (event.getType()) {
            case HIDE_LOADING_ANIM:
                // Events are matched by room id and argument count; the arguments must be Integers
                // or the casts throw.
                if (args != null && args.length == 1) {
                    if ((Integer) args[0] == roomId) {
                        loadingLayout.setVisibility(View.GONE);
                        loadingText.setVisibility(View.GONE);
                        melleRiaIcon.setVisibility(View.GONE);
                        melleRiaDesc.setVisibility(View.GONE);
                        retryCount = 0;
                    }
                }
                break;
            case ON_VIDEO_SIZE_CHANGE:
                if (args != null && args.length == 3) {
                    int roomId = (Integer) args[0];
                    int width = (Integer) args[1];
                    int height = (Integer) args[2];
                    if (roomId == this.roomId) {
                        // Uses the same rule as the player listener, so a portrait frame switches
                        // to fullscreen.
                        boolean fullscreen = width < height;
                        onVideoSizeChanged(fullscreen);
                    }
                }
                break;
        }
    }

    protected void initViews() {
        ImageView loadingAnimImg = (ImageView) findViewById(R.id.iv_play_loading_anim);
        anchorAvatar = (ImageView) findViewById(R.id.iv_pavatar);
        playerBg = (ImageView) findViewById(R.id.iv_room_player_bg);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_play_loading);
        loadingAnimLayout = (LinearLayout) findViewById(R.id.li_play_loading_anim);
        loadingText = (TextView) findViewById(R.id.tv_paly_anim_content);
        melleRiaIcon = (ImageView) findViewById(R.id.iv_voice_link);
        melleRiaDesc = (TextView) findViewById(R.id.tv_voice_link_desc);
        // The loading image's background must be an AnimationDrawable; it starts animating at once
        // and release stops it.
        loadingAnim = (AnimationDrawable) loadingAnimImg.getBackground();
        loadingAnim.start();
        // Makes the volume keys control the music stream while the activity is in front.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        PushStreamManager.getInstance();
        initPlayer();
    }

    public void setPullCdn(boolean ispullcdn) {
        // Compares against pullStream, so a repeated value changes nothing.
        if (ispullcdn == pullStream) {
            return;
        }
        this.pullStream = ispullcdn;
        // Turning pulling off pauses the stream and shows state 100. Turning it back on replays
        // the last URL after 3000 ms.
        if (!pullStream) {
            PushStreamManager.getInstance().pauseStream(streamId);
            showLoadingState(100);
        } else {
            mediaHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlay(mediaUrl);
                    FileLogger.logToConsole("DravaNexLog","-----startPlay-----ispullcdn->>"+pullStream);
                }
            }, 3000);
        }
    }

    public void release() {
        // released is set first so that any failure callback arriving from here on returns early.
        released = true;
        EventBus.getDefault().unregister(this);
        if (loadingAnim != null && loadingAnim.isRunning()) {
            loadingAnim.stop();
        }
        if (mediaHandler != null) {
            // Drops pending retries and delayed startPlay runs, so nothing restarts playback after
            // release.
            mediaHandler.removeCallbacksAndMessages(null);
            mediaHandler = null;
        }
        if (playerListener != null) {
            playerListener = null;
        }
        // The stream is stopped with the current id before the id is cleared.
        PushStreamManager.stopStream(streamId);
        streamId = null;
        if (playerView != null) {
            playerView = null;
        }
    }

    public void stopPlayback() {
        pauseStream();
        videoStarted = false;
    }

    /**
     * The status is stored and the overlay is updated, without starting or stopping the stream.
     */
    public void setLiveStatus(int status) {
        liveStatus = status;
        showLoadingState(liveStatus);
    }

    public void setLiveStatusAndGetMediaUrl(int status) {
        setLiveStatus(status);
        playOrFetchUrl();
    }

    /**
     * With status 1 this always fetches a new URL, even if one is already known; any other status
     * stops the stream.
     */
    private void playOrFetchUrl() {
        if (liveStatus == 1) {
            getMediaUrl();
        } else {
            PushStreamManager.stopStream(streamId);
        }
    }

    public void stopLivePlayer() {
        // Releases the whole stream manager, and only while the status is 1.
        if (liveStatus == 1) {
            PushStreamManager.getInstance().release();
        }
    }

    public void resume() {
        // The status comes from the activity's roomInfo; a non-live status only updates the
        // overlay. The volume is reset to 100 percent.
        int status = activity.roomInfo.getLive_status();
        if (status != 1) {
            setLiveStatus(status);
        }
        paused = false;
        if (videoStarted) {
            activity.isAutoPlayEnabled = fullscreen;
            activity.updateLiveState(fullscreen);
        }
        setPlayVolume(100);
    }

    /**
     * 停止播放.
     */
    public void pauseStream() {
        FileLogger.logInfo("DravaNexLog", "pauseLastVideo: " + streamId);
        PushStreamManager.getInstance().pauseStream(streamId);
        // Pending GET_NATIVE_URL retries are removed so that a retry queued before the pause does
        // not fetch a URL afterwards.
        if (mediaHandler != null) {
            mediaHandler.removeMessages(GET_NATIVE_URL);
        }
    }

    public void refreshMediaUrl() {
        // playerView is null after release, so no request is made then.
        if (playerView != null) {
            getMediaUrl();
        }
    }

    public String getStreamId() {
        return streamId;
    }

    public SJMediaPlayerView getVideoView() {
        return playerView;
    }

    public void setFullscreenPlayer(boolean fullscreen) {
        // Only stores the flag; the layout changes at the next startPlay.
        this.fullscreen = fullscreen;
    }

    public void setPlayVolume(int volumePercentage) {
        PushStreamManager.getInstance().setVolume(volumePercentage, streamId);
    }
}
