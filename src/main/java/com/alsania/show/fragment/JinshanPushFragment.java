/*
 * Runs the live push screen inside AudioShowActivity around a CameraLivingView: it sizes the view,
 * builds a LiveConfig from the fragment arguments, starts the live stream, adds watermark layers,
 * and answers the streamer's callbacks for mix layout, token prefixes, API requests and push
 * results. Streamer callbacks and EventBus RtcCommand events feed a main-thread Handler keyed by
 * message code: 1 for push success, 2 for init done, 9999 for failure, which retries up to ten
 * times before showing an error dialog. Shared flags such as rtcStarted, melleRiaStarted and
 * streamStarted, plus retryCount and errorCode, carry state between those paths. The calls must
 * come in order: newInstance supplies the arguments, onCreate reads them and registers with
 * EventBus, initViews builds the view and listeners, and onDestroy stops the streamer and
 * unregisters everything.
 */
package com.alsania.show.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.drameren.ui.R;
import com.garreza.st.SJSTBeautyEngine;
import com.media.laifeng.ui.CameraLivingView;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.event.NewsClickEvent;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core.AppContext;
import beauty.StickerFilter;
import beauty.StickerInfo;
import app.util2.ScreenUtils;
import event.RtcCommand;
import app.http.ApiRequests;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import model.ApiMethod;
import model.LayoutConfig;
import model.LayoutEvent;
import model.LayoutInfo;
import model.LiveConfig;
import model.StreamItem;
import org.greenrobot.eventbus.ThreadMode;
import push.PushStreamType;
import app.http.response.PkResponseCallback;
import app.http.response.PkResponseData;
import settings.LiveSettings;
import status.PushStatus;
import streamer.ApiCallback;
import streamer.ApiRequest;
import streamer.ResultCallback;
import streamer.StreamerCallback;
import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.DensityUtils;
import app.common.FileLogger;
import app.pk2.VideoResolution;
import watermark.WaterMark;
import watermark.WaterMarkLayer;

/**
 * Must be created through newInstance, because onCreate calls methods on getArguments() without a
 * null check.
 */
public class JinshanPushFragment extends BaseFragment {
    private AudioShowActivity audioShowActivity;
    private CameraLivingView cameraView;
    private Context context;
    ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Guards startRtc and stopRtc, so only one cross-room link is started until stopRtc clears it.
     */
    private boolean rtcStarted;
    private boolean melleRiaStarted;

    private String quality = null;
    private boolean audioOnly = false;
    private Timer timer;

    private CallStateListener phoneListener;

    /**
     * The failure code from the last failed onPushResult; showErrorDialog uses the resource text
     * when it is 0 and appends the code otherwise.
     */
    private int errorCode = 0;
    /**
     * Counts retries since the last reset; handler messages 1 (push success) and 2 (init done) set
     * it back to 0.
     */
    private int retryCount = 0;
    private boolean stopped = false;
    private volatile boolean initialized = false;
    /**
     * Wraps resumePreview so it can be posted as a Runnable.
     */
    private final Runnable previewRunnable = () -> resumePreview();
    private LiveConfig streamConfig;
    /**
     * Opaque white in ARGB, used as the text colour of the room-id watermark bitmap.
     */
    private int waterTimeColor = 0xffffffff;
    /**
     * Drawables in countdown order 3, 2, 1.
     */
    private int[] countdownImages = {R.drawable.start_count_3, R.drawable.start_count_2, R.drawable.start_count_1};
    private boolean streamFailed = false;
    /**
     * Set by onPushResult; a START_STREAM event checks it to re-announce success instead of
     * starting again.
     */
    private boolean streamStarted = false;

    /**
     * Packs the arguments under the keys "quality", "audio" and "audioRoomBgUrl"; onCreate reads
     * back the first two.
     */
    public static JinshanPushFragment newInstance(String quality,
                                                  boolean audioOnly, String audioRoomBgUrl) {
        JinshanPushFragment f = new JinshanPushFragment();
        Bundle args = new Bundle();
        args.putString("quality", quality);
        args.putBoolean("audio", audioOnly);
        args.putString("audioRoomBgUrl", audioRoomBgUrl);
        f.setArguments(args);
        return f;
    }

    /**
     * Builds two watermark layers and a self-view rect: the asset image "water_img.png" at 30x25
     * dp named "waterMarkImg", then a 60x55 dp text bitmap of the room id named "waterTime". Any
     * exception in the block is caught and printed, so a failure here leaves the stream running
     * without some or all of the watermarks.
     */
    private void addWaterMarks() {
        try {
            AssetManager am = context.getAssets();
            InputStream is = null;
            try {
                is = am.open("water_img" + ".png");
            } catch (IOException e) {
                e.printStackTrace();
            }

            Bitmap bitmap = BitmapFactory.decodeStream(is);
            WaterMark waterMark = new WaterMark(bitmap, DensityUtils.dp2px(30), DensityUtils.dp2px(25));

            WaterMarkLayer waterMarkLayer = new WaterMarkLayer();
            waterMarkLayer.setName("waterMarkImg");
            waterMarkLayer.setWaterMark(waterMark);
            cameraView.setWaterMarkView(waterMarkLayer);

            //计时器水印
            int width = DensityUtils.dp2px(60);
            int height = DensityUtils.dp2px(55);
            Bitmap timeBitmap = Utils.createTextBitmap(audioShowActivity.getRoomId(), waterTimeColor,
                    width, height);
            WaterMark waterTimeMasr = new WaterMark(timeBitmap, width, height);
            WaterMarkLayer waterTimeLayer = new WaterMarkLayer();
            waterTimeLayer.setName("waterTime");
            waterTimeLayer.setWaterMark(waterTimeMasr);
            cameraView.setWaterMarkView(waterTimeLayer);

            int tipsRoomTop = DensityUtils.dp2px(43);

            int tipsUnderScreen = DensityUtils.dp2px(44);

            // Left edge sits 90 dp left of the screen's right edge and the right edge 35 dp left
            // of it. For example, with dp2px(30)=90, dp2px(60)=180 and dp2px(35)=105 on a 1080 px
            // screen, the rect spans x 810..975; the top (43 dp) and bottom (44 dp) make it one dp
            // tall.
            int tipsLeftScreen = Utils.getScreenWidth() - DensityUtils.dp2px(30) - DensityUtils.dp2px(60);

            int tipsRightScreen = Utils.getScreenWidth() - DensityUtils.dp2px(35);

            cameraView.setSelfViewRect(tipsLeftScreen, tipsRoomTop, tipsRightScreen, tipsUnderScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startMelleRia(String innerToken, String innerChannel) {
        // The flag makes repeat start events a no-op until stopMelleRiaRtc clears it.
        if (!melleRiaStarted) {
            melleRiaStarted = true;
            // Stores an other-anchor volume of 100 in the "zego_rtc_info" preferences with a
            // synchronous commit, so the value is written before startAudioChat runs.
            SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("zego_rtc_info", Context.MODE_PRIVATE);
            sp.edit().putInt("other_anchor_volume", 100).commit();
            cameraView.startAudioChat(innerToken, "" + innerChannel);
        }
    }


    /**
     * Registers the phone-call listener (onDestroy removes this same instance with LISTEN_NONE),
     * then hands the streamer its callback object. Must run after initView, because it calls
     * setSJStreamerMixApi on cameraView.
     */
    private void initListener() {
        //监听电话状态
        phoneListener = new CallStateListener();
        TelephonyManager telManager = (TelephonyManager) audioShowActivity.getSystemService(Context.TELEPHONY_SERVICE);
        telManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        cameraView.setSJStreamerMixApi(new StreamerCallback() {
            @Override
            public void onInitDone() {
                if (!Utils.isActivityAlive(audioShowActivity)) {
                    return;
                }
                // Init done is posted to the handler as message 2, which marks the activity locked
                // and resets retryCount on the handler's thread.
                handler.obtainMessage(2, "KSYVIDEO_INIT_DONE").sendToTarget();
            }

            @Override
            public LayoutConfig getMixLayout(ArrayList<String> list) {
                if (list != null) {
                    LayoutConfig layoutConfig;
                    // Four remotes: the host fills the left half at full canvas height and the
                    // remotes form a 2x2 grid on the right half. With width 1080 and aspect height
                    // 1920, the canvas is 1080x960, the host is 0..540 x 0..960, list[0] is
                    // 540..810 x 0..480 and list[3] is 810..1080 x 480..960.
                    if (list.size() == 4) {
                        layoutConfig = new LayoutConfig();
                        layoutConfig.width = ScreenUtils.getScreenWidth();
                        layoutConfig.height = ScreenUtils.getAspectHeight() / 2;

                        layoutConfig.items = new ArrayList<>();
                        LayoutInfo info;
                        LayoutInfo info1;
                        LayoutInfo info2;
                        LayoutInfo info3;
                        LayoutInfo info4;

                        info = new LayoutInfo();
                        info.streamId = audioShowActivity.getRoomId() + "";
                        info.left = 0;
                        info.right = ScreenUtils.getScreenWidth() / 2;
                        info.top = 0;
                        info.bottom = ScreenUtils.getAspectHeight() / 2;

                        info1 = new LayoutInfo();
                        info1.streamId = list.get(0);
                        info1.left = ScreenUtils.getScreenWidth() / 2;
                        info1.right = ScreenUtils.getScreenWidth() * 3 / 4;
                        info1.top = 0;
                        info1.bottom = ScreenUtils.getAspectHeight() / 4;

                        info2 = new LayoutInfo();
                        info2.streamId = list.get(1);
                        info2.left = ScreenUtils.getScreenWidth() * 3 / 4;
                        info2.right = ScreenUtils.getScreenWidth();
                        info2.top = 0;
                        info2.bottom = ScreenUtils.getAspectHeight() / 4;

                        info3 = new LayoutInfo();
                        info3.streamId = list.get(2);
                        info3.left = ScreenUtils.getScreenWidth() / 2;
                        info3.right = ScreenUtils.getScreenWidth() * 3 / 4;
                        info3.top = ScreenUtils.getAspectHeight() / 4;
                        info3.bottom = ScreenUtils.getAspectHeight() / 2;


                        info4 = new LayoutInfo();
                        info4.streamId = list.get(3);
                        info4.left = ScreenUtils.getScreenWidth() * 3 / 4;
                        info4.right = ScreenUtils.getScreenWidth();
                        info4.top = ScreenUtils.getAspectHeight() / 4;
                        info4.bottom = ScreenUtils.getAspectHeight() / 2;

                        layoutConfig.items.add(info);
                        layoutConfig.items.add(info1);
                        layoutConfig.items.add(info2);
                        layoutConfig.items.add(info3);
                        layoutConfig.items.add(info4);
                        return layoutConfig;
                    }
                    // Five remotes: a 3x2 grid of cells, each width/3 by aspectHeight/4, with the
                    // host top-left, list[0..1] filling the top row and list[2..4] the bottom row.
                    // With 1080x1920, each cell is 360x480 and list[4] is 720..1080 x 480..960.
                    if (list.size() == 5) {
                        layoutConfig = new LayoutConfig();
                        layoutConfig.width = ScreenUtils.getScreenWidth();
                        layoutConfig.height = ScreenUtils.getAspectHeight() / 2;

                        layoutConfig.items = new ArrayList<>();
                        LayoutInfo info;
                        LayoutInfo info1;
                        LayoutInfo info2;
                        LayoutInfo info3;
                        LayoutInfo info4;
                        LayoutInfo info5;
                        info = new LayoutInfo();
                        info.streamId = audioShowActivity.getRoomId() + "";
                        info.left = 0;
                        info.right = ScreenUtils.getScreenWidth() / 3;
                        info.top = 0;
                        info.bottom = ScreenUtils.getAspectHeight() / 4;


                        info1 = new LayoutInfo();
                        info1.streamId = list.get(0);
                        info1.left = ScreenUtils.getScreenWidth() / 3;
                        info1.right = ScreenUtils.getScreenWidth() * 2 / 3;
                        info1.top = 0;
                        info1.bottom = ScreenUtils.getAspectHeight() / 4;

                        info2 = new LayoutInfo();
                        info2.streamId = list.get(1);
                        info2.left = ScreenUtils.getScreenWidth() * 2 / 3;
                        info2.right = ScreenUtils.getScreenWidth();
                        info2.top = 0;
                        info2.bottom = ScreenUtils.getAspectHeight() / 4;

                        info3 = new LayoutInfo();
                        info3.streamId = list.get(2);
                        info3.left = 0;
                        info3.right = ScreenUtils.getScreenWidth() / 3;
                        info3.top = ScreenUtils.getAspectHeight() / 4;
                        info3.bottom = ScreenUtils.getAspectHeight() / 2;

                        info4 = new LayoutInfo();
                        info4.streamId = list.get(3);
                        info4.left = ScreenUtils.getScreenWidth() / 3;
                        info4.right = ScreenUtils.getScreenWidth() * 2 / 3;
                        info4.top = ScreenUtils.getAspectHeight() / 4;
                        info4.bottom = ScreenUtils.getAspectHeight() / 2;

                        info5 = new LayoutInfo();
                        info5.streamId = list.get(4);
                        info5.left = ScreenUtils.getScreenWidth() * 2 / 3;
                        info5.right = ScreenUtils.getScreenWidth();
                        info5.top = ScreenUtils.getAspectHeight() / 4;
                        info5.bottom = ScreenUtils.getAspectHeight() / 2;


                        layoutConfig.items.add(info);
                        layoutConfig.items.add(info1);
                        layoutConfig.items.add(info2);
                        layoutConfig.items.add(info3);
                        layoutConfig.items.add(info4);
                        layoutConfig.items.add(info5);
                        return layoutConfig;
                    }
                    return null;
                }
                return null;
            }

            @Override
            public void onLayoutEvent(LayoutEvent event) {
                // 布局
                switch (event.getType()) {
                    case CHANGE_LAYOUT_TO_PK_MODE:
                        // PK events carry an Integer pk type in args[0] and a Boolean locked flag
                        // in args[1]; only an unlocked type 1 switches the activity out of the
                        // full live state.
                        int pkType = (Integer) event.getArgs()[0];
                        boolean locked = (Boolean) event.getArgs()[1];
                        if (!locked && pkType == 1) {
                            audioShowActivity.updateLiveState(false);
                        }
                        break;
                    case CHANGE_LAYOUT_TO_MULTI_PK_MODE:
                        audioShowActivity.updateLiveState(false);
                        break;
                    case CHANGE_LAYOUT_TO_FULL_SCREEN:
                        audioShowActivity.updateLiveState(true);
                        if (cameraView != null) {
                            // Going back to full screen queues a fresh addWaterMarks on the view's
                            // message queue.
                            cameraView.post(() -> refreshWaterMarks());

                        }
                        break;
                }
            }

            @Override
            public void onStreamItemChanged(StreamItem streamItem, boolean b) {

            }

            @Override
            public void onBeautyPopViewShowOrHide(boolean isShow) {
                // Only the hide transition notifies the activity and posts the beauty-dialog
                // dismiss event; showing the panel sends nothing.
                if (!isShow) {
                    audioShowActivity.onBeautyPanelHidden();
                    NewsClickEvent event = new NewsClickEvent(NewsClickEvent.Type.AUDIO_SHOW_ITEM_BEAUTY_DIALOG_DISMISS);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public String getRoomKey(int bizType) {
                return null;
            }

            @Override
            public String getTokenPrefix(PushStreamType streamType) {
                // Maps the three link stream types to token prefixes; every other type gets null.
                switch (streamType) {
                    case SJPushStreamType_AnchorVideoLink:
                        return "drameren_pk_";
                    case SJPushStreamType_AnchorUserAudioLink:
                        return "drameren_melleria_";
                    case SJPushStreamType_AnchorVideoLinkMIC:
                        return "drameren_linkmic_";
                    default:
                        return null;
                }
            }

            private void refreshWaterMarks() {
                addWaterMarks();
            }

            @Override
            public void onPushResult(boolean isSuccess, PushStreamType pushStreamType, int code, boolean isStart) {
                if (!Utils.isActivityAlive(audioShowActivity)) {
                    return;
                }
                if (isSuccess) {
                    streamStarted = true;
                    if (!audioOnly) {
                        handler.obtainMessage(1,
                                "start stream succeed").sendToTarget();
                    }

                } else {
                    errorCode = code;
                    streamStarted = false;
                    if (handler != null) {
                        handler.obtainMessage(9999, "").sendToTarget();
                    } else {
                        showErrorDialog();
                    }

                }
            }

            @Override
            public void onApiRequest(ApiRequest request, ApiCallback callback) {
                if (request.getMethod().name()
                        .equals(ApiMethod.JAVA_GET.name())) {
                    RequestParams params = new RequestParams();

                    ResponseParser parser = new ResponseParser(1);
                    String url = BaseHttpRequest.buildSignedUrl(
                            "v2/" + request.getPath(),
                            1);


                    BaseHttpRequest get = new BaseHttpRequest(url, params, parser,
                            context);

                    get.getRequest(new OnRequestFinishListener() {
                        @Override
                        public void onRequestFinish(BaseHttpRequest request, Object result) {
                            callback.onResult(result.toString());
                        }
                    });
                }

                else if (request.getMethod().name()
                        .equals(ApiMethod.JAVA_POST.name())) {
                    // When offline this returns early, so the streamer's callback receives no
                    // result for the request.
                    if (!Utils
                            .isNetworkAvailable(ShowSelfApp.getAppContext())) {
                        return;
                    }


                    String url = BaseHttpRequest.buildSignedUrl(
                            "v2/" + request.getPath(),
                            1);
                    RequestParams params = new RequestParams();
                    Map<String, String> tmpParams =
                            request.getParams();
                    for (String key : tmpParams.keySet()) {
                        params.put(key, tmpParams.get(key));
                    }
                    ResponseParser parser = new ResponseParser(1);
                    BaseHttpRequest mRequest = new BaseHttpRequest(url,
                            params, parser,
                            ShowSelfApp.getAppContext());
                    mRequest.postText(new OnRequestFinishListener() {
                        @Override
                        public void onRequestFinish(BaseHttpRequest request, Object result) {
                            callback.onResult(result.toString());

                        }
                    });
                }

                else if (request.getMethod().name()
                        .equals(ApiMethod.SEND_SIMPLE_POST_BYTES.name())) {
                    ApiRequests.uploadBytes(request.getPath(), request.getData(), request.getExtra(), null).subscribe(new PkResponseCallback() {
                        @Override
                        public void onResponse(int code, String messages, PkResponseData data) {
                            callback.onResult(data.data);
                        }
                    });
                }
            }


            @Override
            public void onPushStatusChanged(PushStatus pushStatus, ResultCallback callback) {
                callback.onResult(null, -1, "");
            }
        });
    }

    /**
     * Nulls the field after cancelling, so a second call is a no-op.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Sizes the camera view to the full screen and builds the LiveConfig from the quality, the
     * room id and the logged-in user's id and name, then starts live. The view is hidden for
     * audio-only rooms, but startLive still runs, with audioOnly set in the config. Watermarks are
     * added after startLive, and the sticker filter is installed last.
     */
    private void initView() {
        LiveSettings.setEnabled(true);
        cameraView = (CameraLivingView) findView(R.id.liveView);
        if (audioOnly) {
            cameraView.setVisibility(View.GONE);
        } else {
            cameraView.setVisibility(View.VISIBLE);
        }
        // Assumes the view's parent is a FrameLayout; another parent type would throw
        // ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
        layoutParams.width = Utils.getScreenWidth();
        layoutParams.height = Utils.getScreenHeight();
        layoutParams.topMargin = 0;

        cameraView.setLayoutParams(layoutParams);

        streamConfig = new LiveConfig();
        streamConfig.setQuality(quality);

        streamConfig.setRoomId("" + audioShowActivity.getRoomId());
        streamConfig.setUserId(AppPrefs.getLoginInfo(getActivity()).getUserId() + "");
        streamConfig.setUserName(AppPrefs.getLoginInfo(getActivity()).getUserName());

        streamConfig.setAudioOnly(audioOnly);
        cameraView.startLive(context, streamConfig);

        // Clips the preview to rounded corners with a 10 dp radius, in pixels.
        cameraView.setOutlineProvider(new RoundOutlineProvider(DensityUtils.dp2px(10)));
        cameraView.setClipToOutline(true);

        AppContext.getInstance().setActive(false);
        addWaterMarks();
        SJSTBeautyEngine.getInstance().setViewItemListener(new StickerFilter() {
            @Override
            public boolean accept(StickerInfo sticker) {
                // Rejects sticker changes while the activity is finishing, and also while the link
                // manager reports an active link, in which case it shows a toast. Otherwise it
                // saves the sticker, or clears the saved prop when the sticker is null, and
                // accepts the change.
                if (!audioShowActivity.isFinishing()) {
                    if (audioShowActivity.getLinkManager() != null && audioShowActivity.getLinkManager().isLinking()) {
                        Utils.showToast(R.string.face_unity_set_success_tips);
                        return false;
                    } else if (sticker == null) {
                        AppPrefs.savePropData(null);
                    } else {
                        AppPrefs.savePropData(sticker);
                    }
                    return true;
                }
                return false;
            }
        });


    }

    public JinshanPushFragment() {
    }


    /**
     * Does nothing before the view exists or while the fragment is not attached. Otherwise it
     * makes the render surface visible, then releases the streamer's RTC; any exception is only
     * logged as a warning.
     */
    private void resumePreview() {

        if (cameraView == null) {
            return;
        }
        if (!this.isAdded()) {
            return;
        }
        try {
            cameraView.setVisibleRenderSurfaceView(View.VISIBLE);
            cameraView.releaseStreamerRtc();

        } catch (Exception e) {
            FileLogger.logWarn("JinshanPushFragment", e.toString());
        }
    }

    private void showErrorDialog() {
        if (audioShowActivity == null || audioShowActivity.isFinishing()) {
            return;
        }

        String hintText;
        // Code 0 uses the localized resource text; any other code uses a fixed message ending in
        // "错误码:" plus the code, for example "错误码:403".
        if (errorCode == 0) {
            hintText = audioShowActivity.getResources().getString(R.string.push_exception_tex);
        } else {
            hintText = "直播异常，请检查网络环境 " + "错误码:" + errorCode;
        }
        Utils.showCustomDialog(audioShowActivity, null,
                hintText,
                null,
                0,
                getString(com.dravanex.R.string.positive),
                audioShowActivity.getResources().getColor(com.dravanex.R
                        .color.custom_dialog_positive), new ConfirmCallback() {

                    @Override
                    public void userAction(boolean isOK) {
                        audioShowActivity.exitLive();
                        audioShowActivity.finish();
                    }
                }, false);
    }

    /**
     * Failures with retryCount at 0 through 9 each increment it and resume the live stream.
     * Starting from 0 with no reset in between, the 11th failure opens the error dialog instead.
     */
    protected void retryPush() {
        if (retryCount < 10) {
            retryCount++;
            refreshStream();
        } else {
            showErrorDialog();
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. It is nulled in onDestroy,
     * so code posting to it after that must check for null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            String text = obj != null ? obj.toString() : "";
            switch (msg.what) {
                // 1001 runs the onStreamStart hook and 9997 is ignored; any unlisted code shows
                // the message object's text.
                case 1001:
                    onStreamStart();
                    break;
                case 9997:
                    break;
                // 推流成功
                case 1:
                    retryCount = 0;
                    audioShowActivity.onStreamSuccess();
                    break;
                // 初始化完成
                case 2:
                    // Init done marks the activity locked.
                    audioShowActivity.isLocked = true;
                    retryCount = 0;
                    break;
                // 推流失败，重试
                case 9999:
                    retryPush();
                    break;
                default:
                    Utils.showMessage(text);
                    break;
            }
        }
    };

    public void startCamera() {
        if (cameraView != null) {
            // Does nothing until initView has assigned cameraView.
            cameraView.switchCamera(getActivity(), 0);
        }
    }

    @Override
    protected void initViews() {
        audioShowActivity = (AudioShowActivity) getBaseActivity();
        initView();
        initListener();
    }

    @Override
    protected View createView() {
        // Uses the context stored in onCreate, so this must run after onCreate.
        return View.inflate(context, R.layout.camera_activity, null);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stores the application context, which createView, startLive and the watermark asset
        // loading use later. The EventBus registration here is paired with the unregister at the
        // end of onDestroy.
        context = getActivity().getApplicationContext();
        Bundle args = getArguments();
        quality = args.getString("quality");
        audioOnly = args.getBoolean("audio");
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        // Stops the streamer before releasing the view. It then cancels the timer, shuts down the
        // executor and removes the call listener. Clearing pending messages and nulling the
        // handler makes later streamer failures take the direct error-dialog branch in
        // onPushResult.
        super.onDestroy();
        if (cameraView != null) {
            cameraView.stopStreamer();
        }
        if (cameraView != null) {
            cameraView.release();
        }
        cancelTimer();
        executor.shutdownNow();
        //移除监听电话状态
        TelephonyManager telManager = (TelephonyManager) audioShowActivity.getSystemService(Context.TELEPHONY_SERVICE);
        telManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        phoneListener = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJinShanPushEvent(RtcCommand event) {
        RtcCommand.BooleanPayload payload = event.getExtra();
        switch (event.getCommand()) {

            case START_STREAM:
                // If the stream has already started, a success event only re-posts message 1 and
                // returns. Otherwise a success calls onStreamStart and a failure sets
                // streamFailed; both of those branches then resume the live stream.
                boolean success = (boolean) event.getArgs()[0];
                if (success) {
                    streamFailed = false;
                    if (streamStarted) {
                        handler.obtainMessage(1,
                                "start stream succ").sendToTarget();
                        return;
                    }
                    onStreamStart();
                } else {
                    streamFailed = true;
                }
                refreshStream();
                break;
            case START_RTC:
            case START_MULTI_RTC:
                // RTC starts carry the room id in args[0] and the uid list in args[1]; game starts
                // add the width ratio, height ratio and Integer type in args[2..4].
                String rtcRoomId = (String) event.getArgs()[0];
                ArrayList<String> uidList1 = (ArrayList<String>) event.getArgs()[1];
                startRtc(rtcRoomId, uidList1);
                break;
            case STOP_RTC:
            case STOP_MULTI_RTC:
                stopRtc();
                break;
            case START_VOICE_LINK_RTC:
                startMelleRia((String) event.getArgs()[0], (String) event.getArgs()[1]);
                break;
            case STOP_VOICE_LINK_RTC:
                stopMelleRiaRtc();
                break;
            case START_GAME_RTC:
                String id2 = (String) event.getArgs()[0];
                ArrayList<String> uidList2 = (ArrayList<String>) event.getArgs()[1];
                int widthRatio2 = (int) event.getArgs()[2];
                int heightRatio2 = (int) event.getArgs()[3];
                Integer type2 = (Integer) event.getArgs()[4];
                startGameRtc(id2, uidList2, widthRatio2, heightRatio2, type2);
                break;
            case STOP_GAME_RTC:
                stopGameRtc();
                break;
            case START_SINGLE_GAME_RTC:

                String id = (String) event.getArgs()[0];
                ArrayList<String> uidList = (ArrayList<String>) event.getArgs()[1];
                int widthRatio = (int) event.getArgs()[2];
                int heightRatio = (int) event.getArgs()[3];
                Integer type = (Integer) event.getArgs()[4];
                startSingleGameRtc(id, uidList, widthRatio, heightRatio, type);
                break;
            case STOP_SINGLE_GAME_RTC:
                stopSingleGameRtc();
                break;
            case CHANGE_PUBLISH_RATIO:
                if (event.getArgs() != null && event.getArgs().length > 0) {
                    VideoResolution videoQuality = (VideoResolution) event.getArgs()[0];

                    audioShowActivity.setVideoQuality(videoQuality);

                    VideoResolution targetVideoType;
                    // Video_540 is published at the 1080 level at 30 fps; every other resolution
                    // is published as given at 15 fps. The streamer is stopped only when the frame
                    // rate actually changes. For example, at 15 fps a 540 request sets 30 and
                    // stops the streamer, while a second 540 request leaves it running.
                    if (videoQuality == VideoResolution.Video_540) {
                        targetVideoType = VideoResolution.Video_1080;
                        if (streamConfig.getVideoConfig().getFrameRate() != 30) {
                            streamConfig.getVideoConfig().setFrameRate(30);
                            cameraView.stopStreamer();
                        }
                    } else {
                        targetVideoType = videoQuality;
                        if (streamConfig.getVideoConfig().getFrameRate() != 15) {
                            streamConfig.getVideoConfig().setFrameRate(15);
                            cameraView.stopStreamer();
                        }
                    }
                    cameraView.setPublishVideoLevel(targetVideoType);
                }
                break;
            case SET_MUTE_AUDIO:
                cameraView.setAudioMute(payload.getFlag());
                break;
            case SET_CAMERA_MIRROR:
                cameraView.setMirror(payload.getFlag());
                break;
            case TOGGLE_TORCH:
                cameraView.stopPreview();
                break;
            case SWITCH_CAMERA:
                cameraView.updateSelfView();
                break;
            case USE_FACE_UNITY_PROP:
                StickerInfo sticker = (StickerInfo) event.getArgs()[0];
                cameraView.onBeautyMakeupChange(sticker);
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The null check covers a pause that arrives before initViews has created the view.
        if (cameraView != null) {
            cameraView.pauseMix();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraView != null) {
            cameraView.resumeMix();
        }
    }

    /**
     * Shared by retryPush and the START_STREAM event; both resume the existing stream rather than
     * calling startLive again.
     */
    private void refreshStream() {
        cameraView.resumeLive();
    }

    public void stopSingleGameRtc() {
        // Only acts while gameLayoutActive is set. It moves the camera view's left margin and the
        // game container's top margin back to 0, shows the stream cover and clears both game
        // flags.
        if (gameLayoutActive) {
            FrameLayout.LayoutParams cameraLiavLayoutParams = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
            cameraLiavLayoutParams.leftMargin = 0;
            cameraView.setLayoutParams(cameraLiavLayoutParams);

            FrameLayout.LayoutParams gameLayoutParams = (FrameLayout.LayoutParams) pkContainer.getLayoutParams();
            gameLayoutParams.topMargin = 0;
            pkContainer.setLayoutParams(gameLayoutParams);

            cameraView.showStreamCover();
            gameLayoutFlag = false;
            gameLayoutActive = false;
        }
    }

    public void stopGameRtc() {
        // Same reset as stopSingleGameRtc, used for the multi-player game event.
        if (gameLayoutActive) {

            FrameLayout.LayoutParams cameraLiavLayoutParams = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
            cameraLiavLayoutParams.leftMargin = 0;
            cameraView.setLayoutParams(cameraLiavLayoutParams);

            FrameLayout.LayoutParams gameLayoutParams = (FrameLayout.LayoutParams) pkContainer.getLayoutParams();
            gameLayoutParams.topMargin = 0;
            pkContainer.setLayoutParams(gameLayoutParams);

            cameraView.showStreamCover();
            gameLayoutFlag = false;
            gameLayoutActive = false;
        }
    }

    private boolean gameLayoutFlag;
    /**
     * Guards both game stop methods, so a stop event outside a game layout is ignored.
     */
    private boolean gameLayoutActive;
    private FrameLayout pkContainer;

    public void startSingleGameRtc(String id, ArrayList<String> uidList, int widthRatio, int heightRatio, Integer type) {

    }

    public void startGameRtc(String id, ArrayList<String> uidList, int widthRatio, int heightRatio, Integer type) {

    }

    /**
     * Builds a rounded outline sized from the view's global visible rect and placed at the origin.
     * A view that is partly off screen therefore gets an outline only as large as its visible
     * part; for example, a visible rect of (0,100)-(1080,2020) gives a 1080x1920 outline.
     */
    public static class RoundOutlineProvider extends ViewOutlineProvider {
        float radius;

        public RoundOutlineProvider(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            Rect tempRect = new Rect();
            view.getGlobalVisibleRect(tempRect);
            outline.setRoundRect(new Rect(0, 0, tempRect.right - tempRect.left - 0, tempRect.bottom - tempRect.top - 0), radius);
        }
    }

    public void startRtc(String rtcRoomId, ArrayList<String> uid) {
        //连麦
        if (!rtcStarted) {
            // The flag is set only after the call, so a second START_RTC is ignored until stopRtc
            // clears it.
            cameraView.startCrossRoomLink(rtcRoomId, uid);
            rtcStarted = true;
        }
    }

    public void stopRtc() {
        if (rtcStarted) {
            // Shows the stream cover and clears the flag; only then can startRtc begin a new link.
            cameraView.showStreamCover();
            rtcStarted = false;
        }
    }

    public void stopMelleRiaRtc() {
        // Clears the flag first, so the next voice-link start event goes through again.
        if (melleRiaStarted) {
            melleRiaStarted = false;
            cameraView.showStreamCover();
        }
    }


    @Override
    public void onVisible() {

    }

    public void dispatchTouch(MotionEvent event) {

        // Requires cameraView, so it must not be called before initViews.
        cameraView.focusOnTouch(event);
    }



    /**
     * Called from handler message 1001 and from a START_STREAM success when the stream has not
     * started yet.
     */
    public void onStreamStart() {
    }


    /**
     * Reacts to only two call states: idle calls stopMix and ringing calls pauseStreamer. Off-hook
     * and any other state are ignored. Each call is skipped while cameraView is null.
     */
    private class CallStateListener extends PhoneStateListener {

        public CallStateListener() {
            super();
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (cameraView != null) {
                        cameraView.stopMix();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (cameraView != null) {
                        cameraView.pauseStreamer();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
