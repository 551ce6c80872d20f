/*
 * Host-side live view that sets up the front camera, encoder, beauty effects and PK layout, then
 * starts whichever push mode the room's status names. Construction creates the PushController,
 * registers with EventBus and writes the default self and other rects into static MixStreamConfig
 * fields. startLive must run before any status request, and the StreamerCallback from
 * setSJStreamerMixApi carries every HTTP request and result. resumeLive asks for the room status,
 * and handleLiveRoomResponse either retries or saves the push URL; getJinshanLive then picks a
 * push mode by linkMicType. PushController reports back through onResult, which maps its push type
 * to a PushStreamType. State is shared through static fields in AppConfig, AppConstants, LiveState
 * and MixStreamConfig.
 */
package com.media.laifeng.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.pk2.VideoResolution;
import app.state.StateHolder;
import app.util2.AppConstants;
import app.util2.RoundOutlineProvider;
import app.util2.ScreenUtils;
import app.video.CameraConfig;
import app.video.EncoderConfig;

import beauty.BeautyEngineProvider;
import beauty.BeautyEvent;
import beauty.EffectKey;
import beauty.StickerInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import lifecycle.AppStateListener;

import effect.EffectManager;
import engine.StreamListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import core.AppContext;

import push.control.PushController;

import config.AppConfig;
import config.LiveState;
import config.PushSchemeType;
import push.PushStreamType;

import ninegrid.NineGridConfig;
import ninegrid.NineGridItem;
import status.PushStatus;

import watermark.WaterMark;

import grid.GridCallback;

import streamer.ApiCallback;
import streamer.ApiRequest;
import livecallback.AudioRoomCallback;
import livecallback.AudioRoomOptions;
import callback.PushStatusListener;
import streamer.ResultCallback;
import streamer.StreamerCallback;

import model.ApiMethod;
import model.LayoutConfig;
import model.LayoutEvent;
import model.LiveConfig;
import model.MixStreamConfig;
import model.StreamItem;

import util.Logger2;
import app.util.StringUtils;

/**
 * 主播端 CameraLivingView
 */

public class CameraLivingView extends CameraView implements PushController.StartCallback {

    /**
     * Set by startLive; getLiveRoomState does nothing while it is null, and retryRequest reads its
     * retry limit from it.
     */
    private LiveConfig mStreamerMixApiConfig;
    /**
     * Supplies the encoder size and frame rate in startLive; setPublishVideoLevel reuses its frame
     * rate, so it needs startLive to have run first.
     */
    private MixStreamConfig mConfigCamera;
    private final StreamListener mEventHandler
            = new LiveRoomCallbackAdapter();


    private class LiveRoomCallbackAdapter implements StreamListener {
        @Override
        public void onStreamError(int code) {

        }

        /**
         * Forwards the streamer's change signal as onInitDone, and is ignored while no callback is
         * set.
         */
        @Override
        public void onStreamChanged() {
            if (streamerMixApi != null) {
                streamerMixApi.onInitDone();
            }
        }

    }

    private PushController mediaPusher;

    /**
     * When set through setChangeStream, the next successful status response switches the playback
     * target instead of starting a push.
     */
    private boolean mPlayChangeStream;
    /**
     * Set by pausePk and cleared by resumeLive; while it is true, a successful response still
     * stores the push URL but starts nothing.
     */
    private boolean mIsPause;
    /**
     * Number of retries so far; reset to 0 when a response carries a push URL.
     */
    private int mCount = 0;
    /**
     * Set while a status request is in flight, so getLiveRoomState ignores further calls until it
     * is cleared.
     */
    private boolean mIsRequestState = false;
    /**
     * Needed by startNineGridLink, which starts no nine-grid push while it is null.
     */
    private GridCallback listener;
    private AppStateListener mForegroundListener;

    public CameraLivingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraLivingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs from the constructor so the pusher exists before any public method; it is built on
        // the streamer as the superclass constructor left it.
        initPublishServer();
    }

    private void retryRequest() {
        mIsRequestState = false;
        // The flag is cleared first because getLiveRoomState skips while it is set. With a limit
        // of 3, failures raise mCount to 1, 2 and 3, each followed by a new request. The fourth
        // failure reports -109 through onResult, so four requests are made in all.
        if (mCount < mStreamerMixApiConfig.getMaxRetry()) {
            mCount++;
            getLiveRoomState();
        } else {
            //请求流状态失败
            onResult(-109);
        }
    }

    //主播端 开始主播上麦接口
    public void startLive(Context context, LiveConfig streamerMixConfig) {
        // Stores the config in a field and in static AppConfig, so every later step and other
        // classes read the same object.
        mStreamerMixApiConfig = streamerMixConfig;
        // The foreground listener below acts only while this is true; release sets it back to
        // false.
        AppConfig.isAnchorSide = true;
        mConfigCamera = mStreamerMixApiConfig.getStreamConfig();
        AppConfig.liveConfig = mStreamerMixApiConfig;
        // True only when the scheme type's name matches the RTC scheme.
        AppConstants.enabled = mStreamerMixApiConfig.getSchemeType().name().equals(PushSchemeType.SJPushSchemeType_RTC.name());
        AppConstants.cachedText = mStreamerMixApiConfig.getCachedText();
        AppConstants.PRESET_IMAGE_IDS = mStreamerMixApiConfig.getPresetImageIds();

        AppContext.getInstance().getConfig().load();

        startPreview();
        BeautyEngineProvider.getEngine().initBeauty(context);

        //设置surfaceView 圆角
        this.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dipToPx(10)));
        // Without clipping to the outline, the 10 dp rounded outline would not cut the drawn
        // content.
        this.setClipToOutline(true);

        setVideoConfig(mConfigCamera.getWidth(), mConfigCamera.getHeight(), mConfigCamera.getFrameRate());

        streamer.addStreamListener(mEventHandler);
        mediaPusher.setStreamConfig(mConfigCamera);

        // The listener of an earlier startLive is removed before this one is added, and release
        // removes it, so the app-wide context holds at most one listener of this view.
        AppContext.getInstance().removeForegroundListener(mForegroundListener);
        mForegroundListener = new AppStateListener() {
            @Override
            public void onForegroundChanged(boolean isForeground) {
                // 开始后台前台切换时，非主播端拦截
                if (!AppConfig.isAnchorSide) {
                    Logger2.info("后台前台切换时，非主播端拦截");
                    return;
                }
                // Nothing happens unless lifecycle handling is enabled. Going to the background
                // marks a pending restart, so the next successful push result is reported as a
                // restart, and it stops all pushing.
                if (LiveState.lifecycleEnabled) {
                    if (isForeground) {
                        // Clears the pause and asks for the room status again, so returning to the
                        // foreground runs the whole dispatch anew.
                        resumeLive();
                    } else {
                        LiveState.restartPending = true;
                        pausePk();
                    }
                }
            }
        };
        AppContext.getInstance().addForegroundListener(mForegroundListener);
    }

    //竖屏前置摄像头配置
    private void startPreview() {
        CameraConfig.CameraConfigBuilder builder = new CameraConfig.CameraConfigBuilder();
        builder.setOrientation(CameraConfig.Orientation.PORTRAIT).setFacing(CameraConfig.Facing.FRONT);
        CameraConfig cameraConfig = builder.build();
        EffectManager.getInstance().setCameraConfig(cameraConfig);
    }

    private void setVideoConfig(int width, int height, int framerate) {
        EncoderConfig encoderConfig = new EncoderConfig.EncoderConfigBuilder()
                .setSize(width, height)
                .setFrameRate(framerate)
                .build();

        streamer.setEncoderConfig(encoderConfig);

        Logger2.info("setVideoConfig,width=" + width + ",height=" + height + ",fps=" + framerate);
    }

    private void initPublishServer() {
        // This view is passed as the start callback, so push results come back through onResult.
        mediaPusher = new PushController(streamer, this);
        registerEventBus();
        // Marks a pending restart from the start, so the first successful push result carries the
        // restart flag; onResult clears it after that.
        LiveState.restartPending = true;

        layoutViews();
    }

    //布局PK下主播流视图,设置PK流默认位置
    private void layoutViews() {
        // Default PK rects are measured as dp offsets from the right edge of the screen and from
        // the top, and are stored unchanged.
        int selfLeft = ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(80);
        int selfTop = ScreenUtils.dipToPx(40);
        int selfRight = ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(90);
        int selfBottom = ScreenUtils.dipToPx(55);

        int otherLeft = ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(60);
        int otherTop = ScreenUtils.dipToPx(30);
        int otherRight = ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(70);
        int otherBottom = ScreenUtils.dipToPx(45);

        // Both calls write static fields and set rectDirty, so the positions apply to every
        // instance and not only this view.
        setSelfViewRect(selfLeft, selfTop, selfRight, selfBottom);

        setOtherViewRect(otherLeft, otherTop, otherRight, otherBottom);
    }

    private void registerEventBus() {
        // Subscribes onMediaEvent to the default bus; release unregisters it, so one instance
        // registers only once, here in the constructor.
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    private boolean removeBeautyMakeup(String[] types) {
        return streamer.removeMakeup(types);
    }

    private boolean addBeautyMakeup(String[] types) {
        return streamer.addMakeup(types);
    }

    private void setBeautyMakeup(String type, String makeupName, float value) {
        streamer.setMakeup(type, makeupName, value);
    }

    /**
     * Effects are cleared first and then loaded again, so the reload starts from an empty set.
     */
    public void stopStreamer() {
        EffectManager.getInstance().clearEffects();
        EffectManager.getInstance().reloadEffects();
    }

    public void pauseStreamer() {
        mediaPusher.flush();
    }

    public void pauseMix() {
        streamer.pause();
    }

    public void resumeMix() {
        streamer.resume();
    }

    public void releaseStreamerRtc() {
        EffectManager.getInstance().release();
    }

    //重置美颜效果
    public void resetBeauty() {
        streamer.reset();
    }

    //暂停推流
    public void stopMix() {
        mediaPusher.pauseEngine();
    }


    public void stopPreview() {
        EffectManager.getInstance().stopEffects();
    }

    //切换摄像头
    public void switchCamera(Activity context, int camera) {
        // Only 1 selects camera 1, and any other value selects 0; for example, 2 gives camera 0.
        int cameraId;
        switch (camera) {
            case 1:
                cameraId = 1;
                break;

            default:
                cameraId = 0;
                break;
        }

        BeautyEngineProvider.getEngine().switchCamera(context, cameraId);
    }


    //自己视图镜像
    public void setMirror(boolean mirror) {
        streamer.setMirror(mirror);
    }

    //自己视图
    public void updateSelfView() {
        View view = getSelfView();

        streamer.setPreviewView(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaEvent(BeautyEvent event) {
        // Runs on the main thread. The arguments are read by position for each type: filter name
        // then strength, or makeup type, name then strength. A missing or wrongly typed argument
        // fails the cast or unboxing.
        switch (event.getType()) {
            case BEAUTY_CHANGE:
                onBeautyChange((EffectKey) event.getArgs()[0]);
                break;
            case BEAUTY_RESET:
                resetBeauty();
                break;
            // The strength is applied after the new filter name is set.
            case BEAUTY_FILTER_NAME: {
                setBeautyFilterName((String) event.getArgs()[0]);
                setBeautyFilterValue((Float) event.getArgs()[1]);
            }
            break;
            case BEAUTY_FILTER_VALUE:
                setBeautyFilterValue((Float) event.getArgs()[0]);
                break;
            case BEAUTY_MAKEUP: {
                String makeupType = (String) event.getArgs()[0];
                String makeupName = (String) event.getArgs()[1];
                float value = (Float) event.getArgs()[2];
                setBeautyMakeup(makeupType, makeupName, value);
            }
            break;
            case REMOVE_BEAUTY_MAKEUP: {
                String removeMakeupName = (String) event.getArgs()[0];
                removeBeautyMakeup(new String[]{removeMakeupName});
            }
            break;
            case ADD_BEAUTY_MAKEUP: {
                String addMakeupName = (String) event.getArgs()[0];
                addBeautyMakeup(new String[]{addMakeupName});
            }
            break;
            case CHANGE_LAYOUT_TO_PK_MODE:
                // Layout events pass their arguments on unchanged, wrapped in a LayoutEvent for
                // the callback.
                streamerMixApi.onLayoutEvent(new LayoutEvent(LayoutEvent.LayoutEventType.CHANGE_LAYOUT_TO_PK_MODE, event.getArgs()));
                break;
            case CHANGE_LAYOUT_TO_FULL_SCREEN:
                streamerMixApi.onLayoutEvent(new LayoutEvent(LayoutEvent.LayoutEventType.CHANGE_LAYOUT_TO_FULL_SCREEN, event.getArgs()));
                break;
            case CHANGE_LAYOUT_TO_MULTI_PK_MODE:
                streamerMixApi.onLayoutEvent(new LayoutEvent(LayoutEvent.LayoutEventType.CHANGE_LAYOUT_TO_MULTI_PK_MODE, event.getArgs()));
                break;
        }
    }


    public void onBeautyChange(EffectKey beautyInfo) {
        streamer.applyBeauty(beautyInfo);
    }

    public void onBeautyMakeupChange(StickerInfo sticker) {
        streamer.applySticker(sticker);
    }

    public byte[] getAudioData() {
        return mediaPusher.getFrameData();
    }

    /**
     * 滤镜强度
     *
     * @param faceRatio
     */

    public void setBeautyFilterValue(float faceRatio) {
        streamer.setFilterValue(faceRatio);
    }

    //滤镜名称
    public void setBeautyFilterName(String filterName) {
        streamer.setFilterName(filterName);
    }

    public void setAudioMute(boolean audioMute) {
        mediaPusher.muteStream(audioMute);
    }

    public void setGameRtcType(int rtcType) {
        streamer.setRtcType(rtcType);
    }

    //请求中控取流
    private void getLiveRoomState() {
        if (mStreamerMixApiConfig == null) {
            Logger2.error("getLiveRoomState return,because mStreamerMixApiConfig =null");
            return;
        }
        // Only one status request can be in flight at a time. The flag is cleared on success, in
        // retryRequest, or when the response fails to parse or process.
        if (!mIsRequestState) {
            // The flag is set before sending, so a second call made while the first request waits
            // is dropped.
            mIsRequestState = true;
            ApiRequest httpRequest = new ApiRequest();
            httpRequest.setMethod(ApiMethod.JAVA_GET);
            // The room id fills the path; for example, room 123 gives "yrooms/123/pk/status".
            httpRequest.setPath(String.format("yrooms/%s/pk/status", mStreamerMixApiConfig.getRoomId()));

            // With no callback, sendHttpRequest sends nothing and the flag stays set, so later
            // calls also return without a request.
            sendHttpRequest(httpRequest, new ApiCallback() {
                @Override
                public void onResult(String response) {
                    // JSON 解析
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        handleLiveRoomResponse(responseObject);

                    } catch (Exception e) {
                        // Any exception, whether from parsing or from handling, clears the flag
                        // and is logged, but no retry is made on this path.
                        mIsRequestState = false;
                        Logger2.error("getLiveRoomState=" + e.getMessage());
                    }
                }
            });
        }

    }

    //中控回调给服务端取流
    protected void handleLiveRoomResponse(JSONObject jsonresult) {
        Logger2.error("JinshanPush--jobj=" + jsonresult.toString());

        // optInt gives 0 when statuscode is missing, so such a response counts as success when
        // data and a push URL are present.
        int result = jsonresult.optInt("statuscode");
        JSONObject data = jsonresult.optJSONObject("data");
        if (result == 0 && data != null) {
            // Despite its name, roomId holds the pushMediaUrl value here.
            String roomId = data.optString("pushMediaUrl");
            if (!TextUtils.isEmpty(roomId)) {
                // 保存推流地址
                AppConfig.liveConfig.setPushMediaUrl(roomId);

                // A usable URL ends the retry cycle, so the counter and the in-flight flag are
                // both reset.
                mCount = 0;
                mIsRequestState = false;
                if (!mIsPause) {
                    try {
                        // 赋值推流地址
                        mStreamerMixApiConfig.setPushMediaUrl(roomId);

                        AppConfig.liveConfig = mStreamerMixApiConfig;
                        // Priority order: a pending stream change wins, then the audio house, then
                        // dispatch by linkMicType. runOnUiThread needs the view's context to be an
                        // Activity, and a failed cast is caught below.
                        if (mPlayChangeStream) {
                            ((Activity) getContext()).runOnUiThread(() -> playChangedStream(roomId));
                        } else if (mStreamerMixApiConfig.isAudioHouse()) {
                            //音浪屋
                            startAudioHouse();
                        } else {
                            getJinshanLive(roomId, data);
                        }

                    } catch (Exception e) {
                        // Failures in starting a push are only printed and are not retried.
                        e.printStackTrace();
                    }
                }
            } else {
                // An empty push URL counts as a failed attempt.
                retryRequest();
            }
        } else {
            // A non-zero status code or missing data also counts as a failed attempt.
            retryRequest();
        }
    }

    private void getJinshanLive(String roomId, JSONObject data) throws JSONException {
        // The first branch that matches linkMicType wins. PK needs a non-empty roomIds array and
        // an id above 0. getJSONArray throws when roomIds is missing, and the exception ends up in
        // the caller's catch.
        if (data.optString("linkMicType").equals("PK") && data.getJSONArray("roomIds").length() > 0 && data.optInt("id") > 0) {//当前主播在跨房PK
            JSONArray roomIds = data.getJSONArray("roomIds");
            ArrayList<String> roomIdList = new ArrayList<>();
            if (roomIds != null && roomIds.length() > 0) {
                for (int i = 0; i < roomIds.length(); i++) {
                    roomIdList.add(roomIds.getString(i));
                }
            }

            // The link id defaults to id, but refCmId replaces it when inCm is 1 and refCmId is
            // not empty.
            String refRoomId = data.optString("id");
            if (data.optInt("inCm") == 1 && !TextUtils.isEmpty(data.optString("refCmId"))) {
                refRoomId = data.optString("refCmId");
            }
            //判断是否跨平台PK
            String crossPlatfom = data.optString("crossPlatform");
            // With no crossPlatform value the link is cross-room; otherwise the crossPlatform
            // value itself is passed as the room id.
            if (TextUtils.isEmpty(crossPlatfom)) {
                startCrossRoomLink(refRoomId, roomIdList);
            } else {
                startCrossPlatformLink(crossPlatfom, roomIdList);
            }
        } else if (data.optString("linkMicType").equals("LINK_MIC")
                && (data.getJSONArray("roomIds").length() > 0) && data.optString("pushMediaUrl") != null) {
            // Only the first entry of roomIds becomes a member of the link-mic PK.
            JSONArray roomIds = data.getJSONArray("roomIds");
            if (roomIds != null && roomIds.length() > 0) {
                ArrayList<String> roomIdList = new ArrayList<>();
                roomIdList.add("" + roomIds.get(0));

                String refRoomId = data.optString("id");
                if (data.optInt("inCm") == 1 && !TextUtils.isEmpty(data.optString("refCmId"))) {
                    refRoomId = data.optString("refCmId");
                }
                startLinkMicPk(refRoomId, roomIdList);
            }
        } else if (data.optString("linkMicType").equals("VideoPk")
                && data.optString("videoPkId") != null) {
            int remainSeconds = data.optInt("remainSeconds");
            // The channel is the stream prefix followed by videoPkId, and the duration is
            // remainSeconds. For example, remainSeconds 30 gives "duration":30.
            String json = "{\"channel\":" + streamerMixApi.getTokenPrefix(PushStreamType.SJPushStreamType_LipHuang) + data.optString("videoPkId") + ","
                    + "\"duration\":" + remainSeconds + "," +
                    "\"isChangeGameType\":" + false +
                    "}";

            JSONObject jsonData = new JSONObject(json);
            // sendPkStatus passes the JSON and the stream id on to the pusher's
            // handlePublishResponse.
            sendPkStatus(AppConfig.liveConfig.getRoomId(), AppConfig.liveConfig.getStreamId(), jsonData);
        } else if (data.optString("linkMicType").equals("GamePk") && data.optInt("remainSeconds") > 2 && data.optString("videoPkId") != null) {
            int remainSeconds = data.optInt("remainSeconds");
            // Unlike VideoPk, GamePk uses videoPkId as the channel with no prefix, and it needs
            // more than 2 seconds remaining.
            String json = "{\"channel\":" + data.optString("videoPkId") + ","
                    + "\"duration\":" + remainSeconds + "," +
                    "\"isChangeGameType\":" + false +
                    "}";

            JSONObject jsonData = new JSONObject(json);
            sendPkStatus(AppConfig.liveConfig.getRoomId(), AppConfig.liveConfig.getStreamId(), jsonData);
        } else if (data.optString("linkMicType").equals("VideoChat") && data.optInt("remainSeconds") > 2 && !TextUtils.isEmpty(data.optString("videoPkId"))) {
            // A video chat needs more than 2 seconds remaining and a non-empty videoPkId, which
            // becomes the reference room.
            startVideoChat(data.optString("videoPkId"), data.optString("userId"));
        } else if ((data.optString("linkMicType").equals("AudioChat") || data.optString("linkMicType").equals("AUDIO_CHAT"))
                && !StringUtils.isEmpty(data.optString("videoPkId"))) {
            // Both the "AudioChat" and "AUDIO_CHAT" spellings reach this branch.
            String refRoomId = data.optString("videoPkId");
            if (TextUtils.isEmpty(refRoomId)) {
                refRoomId = data.optString("id");
            }
            startAudioChat(refRoomId, data.optString("userId"));
        } else if (data.optString("linkMicType").equals("DDZ") && data.optInt("remainSeconds") > 2 && !StringUtils.isEmpty(data.optString("videoPkId"))) {
            // The whole data object is mapped onto StateHolder, some of its values are copied into
            // other fields, and the result is serialized again as the status payload.
            Gson gson = new Gson();
            String jsonStr = data.toString();
            if (!TextUtils.isEmpty(jsonStr)) {
                StateHolder holder = gson.fromJson(jsonStr, StateHolder.class);
                holder.setLabel(holder.getName());
                holder.setSize(holder.getCount());
                holder.setEnabled(false);
                holder.setExtras(holder.getItems());
                holder.setLevel(10400);
                JSONObject jsonData = new JSONObject(gson.toJson(holder));
                sendPkStatus(AppConfig.liveConfig.getRoomId(), AppConfig.liveConfig.getStreamId(), jsonData);
            }
        } else if (data.optString("linkMicType").equals("PushTowerPk") && !StringUtils.isEmpty(data.optString("videoPkId"))) {
            // A push-tower PK uses videoPkId as its room id.
            startTuiTa(data.optString("videoPkId"));
        } else {
            //有没视频+音频都需要请求九宫格中控，判断房间状态
            sendNineGridRequest(PushStatus.NINE_GRID_STATUS, new ResultCallback() {
                @Override
                public void onResult(String response, int code, String message) {
                    // A non-zero code, an empty list or a first config with no items stops
                    // publishing; only the first config in the list is used.
                    if (code == 0) {
                        Gson gson = new Gson();
                        // 使用TypeToken来处理List集合的反序列化
                        Type listType = new TypeToken<List<NineGridConfig>>() {
                        }.getType();
                        List<NineGridConfig> nineGridConfigList = gson.fromJson(response, listType);
                        if (nineGridConfigList != null && !nineGridConfigList.isEmpty() && !nineGridConfigList.get(0).items.isEmpty()) {
                            // seatStatus is the name of the item whose id, as text, equals
                            // cachedText. A name of "0" selects index 2, and anything else,
                            // including no match, selects 1. For example, cachedText "42" and item
                            // 42 named "0" give 2.
                            String seatStatus = "";
                            NineGridConfig nineGridConfig = nineGridConfigList.get(0);
                            for (int index = 0; index < nineGridConfig.items.size(); index++) {
                                if (String.valueOf(nineGridConfig.items.get(index).id).equals(AppConfig.liveConfig.getCachedText())) {
                                    seatStatus = nineGridConfig.items.get(index).name;
                                    break;
                                }
                            }
                            //移动主持人到上麦用户第一位
                            for (int index = 0; index < nineGridConfigList.get(0).items.size(); index++) {
                                // A headId of 0 means no host. Otherwise the matching item moves
                                // to the front and the rest keep their order, so [A, B, H] becomes
                                // [H, A, B].
                                if (nineGridConfigList.get(0).headId != 0 && nineGridConfigList.get(0).items.get(index).id == nineGridConfigList.get(0).headId) {
                                    NineGridItem item = nineGridConfigList.get(0).items.get(index);
                                    nineGridConfigList.get(0).items.remove(item);
                                    nineGridConfigList.get(0).items.add(0, item);
                                    break;
                                }
                            }
                            // The chosen config is serialized to JSON here and parsed again in
                            // startNineGridLink.
                            startNineGridLink(String.valueOf(nineGridConfigList.get(0).roomId), new Gson().toJson(nineGridConfigList.get(0)), seatStatus.equals("0") ? 2 : 1);
                        } else {
                            stopPublishing();
                        }
                    } else {
                        stopPublishing();
                    }
                }
            });
        }
    }

    /**
     * 跨房PK
     *
     * @param roomId
     * @param members
     */

    public void startCrossRoomLink(String roomId, ArrayList<String> members) {

        // PK modes set game state 2 and square corners. With an empty roomId these settings still
        // apply, but no push starts.
        setOutputParams(2);
        this.setOutlineProvider(new RoundOutlineProvider(0));
        if (streamerMixApi != null) {
            // The link count stored in AppConfig comes from the callback's layout for the number
            // of members.
            AppConfig.liveConfig.setLinkCount(streamerMixApi.getLinkLayout(members.size()));

            if (!TextUtils.isEmpty(roomId)) {
                String streamId = streamerMixApi.getTokenPrefix(PushStreamType.SJPushStreamType_AnchorVideoLink) + roomId;
                LayoutConfig layoutConfig = streamerMixApi.getMixLayout(members);
                mediaPusher.startGamePush(streamId, members, layoutConfig, roomId, getSelfView(), getOtherAnchorPKView(), true);
            }
        }
    }

    /**
     * 连麦PK
     *
     * @param mixFlowId
     * @param members
     */
    public void startLinkMicPk(String mixFlowId, ArrayList<String> members) {
        setOutputParams(2);
        this.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dipToPx(0)));
        // Game state and square corners are set even when this returns early.
        if (streamerMixApi == null || TextUtils.isEmpty(mixFlowId)) {
            return;
        }

        // The stream id is the link-mic prefix followed by mixFlowId; the same id also serves as
        // the reference room.
        String streamId = streamerMixApi.getTokenPrefix(PushStreamType.SJPushStreamType_AnchorVideoLinkMIC) + mixFlowId;
        LayoutConfig config = streamerMixApi.getMixLayout(members);
        mediaPusher.startGamePush(streamId, members, config, mixFlowId, getSelfView(), getOtherAnchorPKView(), true);
    }

    // 跨平台PK
    public void startCrossPlatformLink(String roomId, ArrayList<String> members) {
        // Follows the same steps as startCrossRoomLink, but with the cross-platform stream prefix.
        setOutputParams(2);
        this.setOutlineProvider(new RoundOutlineProvider(0));
        if (streamerMixApi != null) {
            AppConfig.liveConfig.setLinkCount(streamerMixApi.getLinkLayout(members.size()));

            if (!TextUtils.isEmpty(roomId)) {
                String streamId = streamerMixApi.getTokenPrefix(PushStreamType.SJPushStreamType_AnchorVideoLinkPlatform) + roomId;
                LayoutConfig layoutConfig = streamerMixApi.getMixLayout(members);
                mediaPusher.startGamePush(streamId, members, layoutConfig, roomId, getSelfView(), getOtherAnchorPKView(), true);
            }
        }

    }

    /**
     * Options handed to startRelay; they must be set before startAudioHouse runs.
     */
    private AudioRoomOptions audioRoomCallback;

    public void setLoginAudioRoomCallback(AudioRoomOptions loginAudioRoomCallback) {
        audioRoomCallback = loginAudioRoomCallback;
    }

    public void startAudioHouse() {
        // The audio house stream is keyed by the room id in AppConfig, and room selections from
        // the relay go back to the callback.
        String streamId = streamerMixApi.getTokenPrefix(PushStreamType.SJPushStreamType_AudioHouse) + AppConfig.liveConfig.getRoomId();
        mediaPusher.startRelay(streamId, audioRoomCallback, new AudioRoomCallback() {
            @Override
            public void onSelect(StreamItem room, boolean flag) {
                streamerMixApi.onStreamItemChanged(room, flag);
            }
        });
    }

    public void startNineGridLink(String roomId, String payload, int sIndex) {
        setOutputParams(2);
        this.setOutlineProvider(new RoundOutlineProvider(0));

        // The payload is turned back into a NineGridConfig that carries the items already ordered
        // with the host first.
        NineGridConfig latestConfig = new Gson().fromJson(payload, NineGridConfig.class);
        if (streamerMixApi != null) {
            String streamId = streamerMixApi.getTokenPrefix(PushStreamType.SJPushStreamType_AnchorVideoLink_NineGrid) + roomId;
            // The push starts only when both the callback and the nine-grid listener are set.
            if (listener != null) {
                mediaPusher.startRecordPush(streamId, latestConfig, null, roomId, getSelfView(), getOtherAnchorPKView(), getParentView(), true, sIndex, listener);
            }
        }
    }

    public void setNineGridAddVoiceOrEmptyCallback(GridCallback gridVoiceCallback) {
        listener = gridVoiceCallback;
    }


    /**
     * Writes static fields shared by all instances and sets rectDirty so the layout is worked out
     * again.
     */
    public void setSelfViewRect(int selfLeft, int selfTop, int selfRight, int selfBottom) {
        //自己视图的位置
        MixStreamConfig.selfLeft = selfLeft;
        MixStreamConfig.selfTop = selfTop;
        MixStreamConfig.selfRight = selfRight;
        MixStreamConfig.selfBottom = selfBottom;
        //更新布局
        MixStreamConfig.rectDirty = true;

    }

    public void setOtherViewRect(int otherLeft, int otherTop, int otherRight, int otherBottom) {
        //对方视图的位置
        MixStreamConfig.otherLeft = otherLeft;
        MixStreamConfig.otherTop = otherTop;
        MixStreamConfig.otherRight = otherRight;
        MixStreamConfig.otherBottom = otherBottom;
        //更新布局
        MixStreamConfig.rectDirty = true;

    }


    /**
     * 恢复直播
     */
    public void resumeLive() {
        // The pause is cleared before the request, so the response is allowed to start a push.
        mIsPause = false;
        getLiveRoomState();
    }


    public void startAudioChat(String refRoomId, String userId) {
        // Audio link mode is marked here; startVideoChat clears it.
        AppConfig.isAudioLink = true;
        String streamId = streamerMixApi.getTokenPrefix(PushStreamType.SJPushStreamType_AnchorUserAudioLink) + refRoomId;
        mediaPusher.startMixPush(streamId, userId, refRoomId, true);
    }

    private void playChangedStream(String roomId) {
        playStreamUrl(roomId);
        // The flag is cleared after switching, so only one response is redirected.
        mPlayChangeStream = false;
    }

    public void startTuiTa(String roomId) {
        setOutputParams(2);
        this.setOutlineProvider(new RoundOutlineProvider(0));

        // Both the room id and the stream id from AppConfig go to the camera publish call,
        // together with the push-tower stream id.
        String streamId = streamerMixApi.getTokenPrefix(PushStreamType.SJPushStreamType_TuiTa) + roomId;
        mediaPusher.startCameraPublish(this, AppConfig.liveConfig.getRoomId(), AppConfig.liveConfig.getStreamId(), streamId, true);
    }

    public void startVideoChat(String refRoomId, String userId) {
        AppConfig.isAudioLink = false;
        // The preview views are given to the pusher before the mixed push starts.
        mediaPusher.setPreviewLayout(getSelfView(), getOtherAnchorPKView());
        String streamId = streamerMixApi.getTokenPrefix(PushStreamType.SJPushStreamType_AnchorUserVideoLink) + refRoomId;
        mediaPusher.startMixPush(streamId, userId, refRoomId, true);
    }

    public void setPublishVideoLevel(VideoResolution mediaCodecResolution) {
        int videoWidth;
        int videoHeight;
        // Value 1 gives 540x960, 2 gives 720x1280, and anything else gives 1080x1920. The frame
        // rate stays that of the startLive stream config. The encoder is restarted last so the new
        // size takes effect.
        switch (mediaCodecResolution.getValue()) {
            case 1:
                videoHeight = 960;
                videoWidth = 540;
                break;
            case 2:
                videoHeight = 1280;
                videoWidth = 720;
                break;
            default:
                videoWidth = 1080;
                videoHeight = 1920;
                break;
        }

        setVideoConfig(videoWidth, videoHeight, mConfigCamera.getFrameRate());
        mediaPusher.updateResolutionIndex(mediaCodecResolution);
        streamer.restartEncoder();
    }


    //显示封面
    public void showStreamCover() {
        // Brings back the 10 dp corners that the PK modes set to 0.
        this.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dipToPx(10)));
        mediaPusher.showCover();
    }

    /**
     * 通知主播端中控 调用开始推流 接口
     */
    @Override
    public void onResult(int code) {
        // A push type of -1 reports a null stream type. Types 1 and 3 share the anchor link type,
        // type 8 depends on whether the pusher is publishing, and 7 or any unlisted value counts
        // as single anchor.
        int pushType = mediaPusher.getPushType();
        PushStreamType streamType;
        if (pushType != -1) {
            // 按当前推流类型确定上报的流类型
            switch (pushType) {
                case 1:
                case 3:
                    streamType = PushStreamType.SJPushStreamType_AnchorVideoLink;
                    break;
                case 2:
                    //猫猫狗狗邀战对战
                    streamType = PushStreamType.SJPushStreamType_CatDogWarRender;
                    break;
                case 4:
                    streamType = PushStreamType.SJPushStreamType_AnchorUserAudioLink;
                    break;
                case 5:
                    //推推塔 PK
                    streamType = PushStreamType.SJPushStreamType_TuiTa;
                    break;
                case 6:
                    streamType = PushStreamType.SJPushStreamType_AudioHouse;
                    break;
                case 8:
                    if (mediaPusher.isPublishing())
                        streamType = PushStreamType.SJPushStreamType_VideoChat;
                    else
                        streamType = PushStreamType.SJPushStreamType_VoiceChat;
                    break;
                case 9:
                    streamType = PushStreamType.SJPushStreamType_AnchorVideoLink_NineGrid;
                    break;
                default:
                    streamType = PushStreamType.SJPushStreamType_SingleAnchor;
                    break;
            }
        } else {
            streamType = null;
        }

        if (streamerMixApi != null) {
            // For example, code 0 with a pending restart reports success with restart true and
            // then clears the flag. A failure such as -109 reports false and leaves the flag
            // pending.
            boolean status = (code == 0);
            streamerMixApi.onPushResult(status, streamType, code, status ? LiveState.restartPending : false);
            if (status) {
                if (LiveState.restartPending)
                    LiveState.restartPending = false;
            }
        }
    }

    private void stopPublishing() {
        mediaPusher.stopPublish(true);
    }

    //回到后台
    public void pausePk() {
        // The pause is set before stopping, so status responses arriving later start nothing.
        mIsPause = true;
        mediaPusher.stopAll();
    }

    public void setOutputParams(int outputParams) {
        if (mediaPusher != null) {
            // Does nothing if the pusher has not been created.
            mediaPusher.setGameState(outputParams);
        }
    }

    private void sendPkStatus(String roomId, String userId, JSONObject jsonData) {
        // The userId argument, which callers fill with the stream id, goes to the pusher with the
        // JSON.
        mediaPusher.handlePublishResponse(jsonData, userId, true);
    }

    private void sendNineGridRequest(PushStatus pushGameStatus, ResultCallback resultResponseStringCallback) {
        if (streamerMixApi != null) {
            // Without a callback, the nine-grid request and its reply never happen.
            streamerMixApi.onPushStatusChanged(pushGameStatus, resultResponseStringCallback);
        }
    }

    private void sendHttpRequest(ApiRequest httpRequest, ApiCallback httpResponseCallback) {
        if (streamerMixApi != null) {
            // Without a callback, the request is dropped and its callback is never called.
            streamerMixApi.onApiRequest(httpRequest, httpResponseCallback);
        }
    }

    //取live流
    public void playStreamUrl(String roomId) {
        // Points the pusher at a new target; called on the UI thread when a stream change is
        // pending.
        mediaPusher.switchTarget(roomId);
    }

    public void setBitrate(int bps) {
        mediaPusher.setBitrate(bps);
    }

    public void setShowMosaic(boolean showMosaic) {
        streamer.setMosaic(showMosaic);
    }

    public void setChangeStream(boolean playChangeStream) {
        mPlayChangeStream = playChangeStream;
    }

    public void setWaterMarkView(WaterMark mWatermark) {
        streamer.setWaterMark(mWatermark);
    }

    //设置连麦质量监听
    public void setQualityListener(PushStatusListener onInfoListener) {
        mediaPusher.setStatusListener(onInfoListener);
    }

    public void setSJStreamerMixApi(StreamerCallback sJStreamerMixApi) {
        streamerMixApi = sJStreamerMixApi;
        // The same callback also becomes the pusher's event listener. A null callback clears the
        // beauty panel listener.
        if (mediaPusher != null) {
            mediaPusher.setEventListener(sJStreamerMixApi);
        }

        // 设置美颜弹窗显示/隐藏监听
        BeautyEngineProvider.getEngine().setBeautyPopListener(sJStreamerMixApi == null ? null : show -> sJStreamerMixApi.onBeautyPopViewShowOrHide(show));
    }

    private StreamerCallback streamerMixApi;

    public void setVisibleRenderSurfaceView(int visibility) {
        // Does nothing while the surface has not been created.
        if (surfaceView != null) {
            surfaceView.setVisibility(visibility);
        }
    }

    //上层view销毁时，移除所有任务
    public void release() {
        // Cleared first so that no foreground listener acts as the anchor's once the view is gone;
        // the one that startLive added is removed.
        AppConfig.isAnchorSide = false;
        AppContext.getInstance().removeForegroundListener(mForegroundListener);
        removeCallbacks(null);
        // The pusher is released before the streamer is destroyed, and the bus is unregistered
        // last so onMediaEvent stops receiving events.
        mediaPusher.release();
        streamer.destroy();
        unregisterEventBus();
    }

}
