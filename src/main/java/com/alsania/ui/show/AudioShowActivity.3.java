package com.alsania.ui.show;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.DeepLinkRouter;
import app.common.FileLogger;
import app.common.LoginPrefs;
import torvenor.TorveNorManager;
import app.torvenor.HalfScreenWebManager;
import app.torvenor.RoomSwitchController;
import app.request.TaskParams;
import app.response.ApiClient;
import app.response.ServerApi;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.FreeGiftInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.RoomGameType;
import com.alsania.event.NewsClickEvent;
import com.alsania.resource.DefaultResourceProvider;
import com.alsania.resource.ResourceGiftCategoryInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftDataBean;
import com.alsania.show.bean.GiftTabBean;
import com.alsania.show.bean.GiftTpls;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.UserGiftInfo;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.YJLiveShowFragment;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.RedPacketCountdownView;
import com.alsania.view.RedPacketDialog;
import event.RtcCommand;
import org.greenrobot.eventbus.EventBus;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import openfire.OpenfireConnector;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

public class AudioShowActivity extends Cocos2dxActivity {
    public boolean hideEffects;

    private boolean skipStartShow;
    public AnchorBean anchorBean;
    public RoomInfo roomInfo;
    public LoginResultInfo loginInfo;
    public YJLiveShowFragment liveShowFragment;
    private int liveMode;
    public String entryParam;

    public boolean firstEnter = true;
    public boolean needRefresh = true;

    private String greetings;
    private ProgressDialog progressDialog;
    public DialogHelper dialogHelper;
    private boolean gmLayerShown = false;

    public boolean boxListLoaded;

    public UserGiftInfo userGiftInfo;

    private boolean paused;

    private Timer roomTimer;

    private boolean released = false;

    public RoomGameType roomGameType = RoomGameType.NONE;

    private List<JSONObject> pendingTemplates = Collections.synchronizedList(new ArrayList<>());

    public RoomSwitchController roomSwitchController;

    public FreeGiftInfo freeGiftInfo;
    public boolean firstShow;

    private TorveNorManager torveNorManager;
    private HalfScreenWebManager halfScreenWebManager;

    public int intervalCount = 0;

    public ArrayList<GiftTpls> giftTplsList;

    public String source;
    private int roomId;
    private int lastState;
    public BaseInfoInRoom baseInfoInRoom;
    public HashMap<String, ArrayList<GiftBean>> roomGiftMap;
    private String extraText;
    private boolean initialized = false;
    public int seatIndex = -1;
    private OpenfireConnector openfireConnector = null;
    private List<RedPacketDialog> redPacketDialogs = new ArrayList<>();
    private List<RedPacketCountdownView> redPacketCountdownViews = new ArrayList<>();
    public int maxCount = 3;
    public int minCount = 1;
    public List<BoxItemBean> boxItems = new ArrayList<>();
    private ArrayList<Integer> boxCodes = new ArrayList<>();
    private ArrayList<String> validGiftTemplates = new ArrayList<>();
    private ArrayList<String> invalidGiftTemplates = new ArrayList<>();
    public ArrayList<String> randomTemplates = new ArrayList<>();
    private String textArrayLabel = "textArrayLabel";
    private int enterCount = 0;

    private class IntervalHandler extends Handler {
        public IntervalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }


    public HashMap<String, ArrayList<GiftBean>> allGiftMap;

    private void setupLiveFragment() {
        if (roomSwitchController != null) {
            roomSwitchController.setMode(1);
        }

        liveShowFragment.setAnchorInfo(anchorBean);
        // The right button shows only when liveMode is nonzero and the room is live, meaning
        // live_status is 1.
        if (liveMode != 0 && roomInfo.getLive_status() == 1) {
            liveShowFragment.showRightButton();
        } else {
            liveShowFragment.hideRightButton();
        }
        // The banner height animation is delayed 500 ms on the calling thread's looper. The null
        // check covers a fragment that has been dropped in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (liveShowFragment != null) {
                    liveShowFragment.animateBannerHeight(0);
                }
            }
        }, 500);
        // The fragment is set up at once, and the push status is updated, only when the intent
        // marks this as the user's own video.
        if (getIntent().getBooleanExtra("myVideo", false)) {
            if (liveShowFragment != null) {
                liveShowFragment.initRoom();
                liveShowFragment.bottomView.setVisibility(View.VISIBLE);
            }
            updatePushStatus(false);
        }
    }

    private void sendStartShowTask(int startShow) {
        // When skipStartShow is set, no start-show task is sent.
        if (!skipStartShow) {
            HashMap<Object, Object> hashMap = new HashMap<>();
            hashMap.put("roomid", roomId);
            hashMap.put("startshow", startShow);
            hashMap.put("greetings", greetings);
            addTask(new TaskParams(20001, hashMap), this);
        }
    }


    public HashMap<String, ArrayList<GiftBean>> giftMap;

    /**
     * 初始化直播的interval使用的Hander
     */
    private void initIntervalThread() {
        // The thread is only set up once base room info has arrived. A room whose category is not
        // 2 gets an error dialog, which finishes the activity, and no thread is started.
        if (baseInfoInRoom != null) {
            if (baseInfoInRoom.getCategory() != 2) {
                showRoomTypeErrorDialog(com.drameren.ui.R.string.dialog_text_roomtype_wrong);
                return;
            }
            if (intervalHandler != null) {
                intervalHandler = null;
            }
            // Any earlier thread is quit before a new one starts, so repeated calls never leave an
            // extra looper thread running.
            if (intervalThread != null) {
                intervalThread.quit();
                intervalThread = null;
            }
            intervalThread = new HandlerThread("ShowIntervalThread");
            intervalThread.start();
            intervalHandler = new IntervalHandler(intervalThread.getLooper());
        }

    }
    private IntervalHandler intervalHandler;
    private HandlerThread intervalThread;


    private boolean isTemplateUnlocked(String extra) {
        // Returns true only for "Gift" or "Vehicle" whose stored effect setting for this user is
        // 0. Any other value, including null, returns false.
        if ("Gift".equals(extra)) {
            if (LoginPrefs.getInstance().getGiftEffect(loginInfo.getUserId()) == 0) {
                return true;
            }
        }
        if ("Vehicle".equals(extra)) {
            if (LoginPrefs.getInstance().getVehicleEffect(loginInfo.getUserId()) == 0) {
                return true;
            }
        }
        return false;
    }

    private void showPayOrLeaveDialog(String message) {

        if (isFinishing()) {
            return;
        }

        Utils.showCustomDialog(this, null,
                message, getString(com.drameren.ui.R.string.dialog_button_leave),
                getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                getString(com.drameren.ui.R.string.dialog_button_pay),
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                new ConfirmCallback() {
                    @Override
                    public void userAction(boolean isOk) {
                        if (isOk) {
                            // Visitors are sent to log in rather than to the store.
                            if (Utils.isVisitor()) {
                                showLoginExpiredDialog();
                                return;
                            }
                            openVipStore();
                            finish();
                        } else {
                            finish();
                        }
                    }
                }, false);

        // The chat connection closes right after the dialog is shown, before the user picks an
        // option; both options finish the activity.
        if (openfireConnector != null) {
            openfireConnector.closeConnection();
        }
    }
    private void onFreeGiftInfoResult(int requestRoomid, BaseHttpRequest baseHttpRequest, Object resultObj) {
        // The room id is captured when the request is sent, so a response for a room the user has
        // since left is ignored, as is one arriving while the activity is finishing.
        if (resultObj instanceof JSONObject && !isFinishing() && requestRoomid == getRoomId()) {
            JSONObject jsonObject = (JSONObject) resultObj;
            int statuscode = jsonObject.optInt("statuscode");
            String message = jsonObject.optString("message");
            if (statuscode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    freeGiftInfo = new FreeGiftInfo();
                    // The server sends generateTime in seconds, and it is kept here in
                    // milliseconds; for example 30 becomes 30000. The int multiplication would
                    // overflow above about 2.1 million seconds.
                    freeGiftInfo.generateTime = data.optInt("generateTime") * 1000;
                    freeGiftInfo.giftTotal = data.optInt("giftTotal");
                    freeGiftInfo.animation = data.optInt("animation");
                    freeGiftInfo.currentNumber = data.optInt("currentNumber");
                    freeGiftInfo.giftId = data.optInt("giftId");
                    freeGiftInfo.credit = data.optInt("credit");
                    freeGiftInfo.creditUrl = data.optString("creditUrl");
                    if (liveShowFragment != null) {
                        FileLogger.logInfo("FreeFlower-activity_getFreeGiftInfo", "getFreeGiftInfo");
                        liveShowFragment.initFreeGift();
                    }
                }
            } else {
                Utils.showToast(message);
            }
        }
    }
    private void showLoginExpiredDialog() {
        String message = getString(com.drameren.ui.R.string.immediately_login);
        Utils.showCustomDialog(
                this,
                null,
                message,
                getString(com.dravanex.R.string.negative),
                getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                getString(com.dravanex.R.string.positive),
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
                    @Override
                    public void userAction(boolean isOk) {
                        if (isOk) {
                            Intent intent = new Intent();
                            // The broadcast is scoped to this app's package, and skip_to_page 1
                            // tells the receiver which page to open.
                            intent.setAction("SHOWSELF_SESSION_EXPIRED_ACTION");
                            intent.setPackage(Utils.getAppPackageName());
                            intent.putExtra("skip_to_page", 1);
                            sendBroadcast(intent);
                            finish();
                        } else {
                            finish();
                        }
                    }
                }, true);
    }
    private String normalTemplateCount;
    private String creditTemplateCount;
    private int creditLevelLimit;
    private void onMessageGroupResult(int requestRoomid, BaseHttpRequest baseHttpRequest, Object resultObj) {
        // The same stale-room and finishing guard as the free gift response applies here.
        if (resultObj instanceof JSONObject && !isFinishing() && requestRoomid == getRoomId()) {
            JSONObject jsonObject = (JSONObject) resultObj;
            int statuscode = jsonObject.optInt("statuscode");
            String message = jsonObject.optString("message");
            if (statuscode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    String str = data.optString("str");
                    if (!TextUtils.isEmpty(str)) {
                        String[] split = str.split(",");
                        // The comma-separated string is appended, so results pile up unless
                        // requestMessageGroup clears the list first. "a,b,c" adds three entries.
                        messageGroup.addAll(Arrays.asList(split));
                    }
                }
            } else {
                Utils.showToast(message);
            }
        }
    }

    private void showRoomTypeErrorDialog(int messageID) {
        if (isFinishing()) {
            return;
        }

        Utils.showCustomDialog(this, getString(com.drameren.ui.R.string.dialog_title_notice),
                getString(messageID), null, 0,
                getString(com.dravanex.R.string.positive),
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
                    @Override
                    public void userAction(boolean isOk) {
                        finish();
                    }
                }, false);

        // As in the pay dialog, the connection closes right away, and the only button finishes the
        // activity.
        if (openfireConnector != null) {
            openfireConnector.closeConnection();
        }
    }



    private void refreshPcResource(DefaultResourceProvider defaultResourceProvider) {
        // The PC resource version is refreshed and stored, then read back and handed to
        // refreshPcrsVersion through the utility call.
        defaultResourceProvider.getPcResourceMap().setVersion(Long.valueOf("" + defaultResourceProvider.refreshAndgetPCVersion()));
        long version = defaultResourceProvider.getPcResourceMap().getVersion();
        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(() -> refreshPcrsVersion(version));
    }
    private void onRoomInfoResult(BaseHttpRequest request, Object response) {
        JSONObject json = (JSONObject) response;
        if (json != null) {
            if (json.optInt("statuscode") == 0) {
                // The code assumes "data" is present on success and reads roomid and param_quality
                // from it to enter the room.
                int roomid = json.optJSONObject("data").optInt("roomid");
                String param_quality = json.optJSONObject("data").optString("param_quality");
                enterRoom(roomid, param_quality);
            } else if(json.optInt("statuscode") == -4108){
                Intent intent = new Intent(this, HtmlDisplayActivity.class);
                intent.putExtra("title", getResources().getString(com.drameren.ui.R.string.identification_usercard));
                intent.putExtra("url", AppPrefs.getWebAddress(this) + "/realName");
                startActivity(intent);
            }else {
                Utils.showToast(json.optString("message"));
            }
        }
    }

    private void requestPushStatus() {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String requestUrl = String.format(BaseHttpRequest.buildSignedUrl(
                "v2/rooms/%s/pushStatus?pushStatus=true", 1), "" + roomId);
        new BaseHttpRequest(requestUrl,params, parser, this).postText((request, response) -> onIgnoredResponse(request, response));
    }

    private void refreshResource(DefaultResourceProvider defaultResourceProvider) {
        defaultResourceProvider.refreshAndgetVersion();
        long version1 = defaultResourceProvider.getResourceMap().getVersion();
        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(() -> refreshRsVersion(version1));
    }

    /**
     * 加载宝箱相关码表
     */
    private void loadBoxCodes(Intent intent) {
        // Codes are cleared first, so each call replaces the previous table. Normal box codes come
        // first, then treasure box codes.
        boxCodes.clear();

        String playBoxCodes = intent.getStringExtra("playBoxCodes");
        String treasureBoxes = intent.getStringExtra("treasureBoxes");
        // If either extra is missing or is not valid JSON, parsing throws, which is caught, and
        // the list stays empty. The first array is read in full before the second is parsed.
        try {
            JSONArray boxCodeArray = new JSONArray(playBoxCodes);
            JSONArray goldBoxCodes = new JSONArray(treasureBoxes);

            if (boxCodeArray.length() > 0) {
                for (int i = 0; i < boxCodeArray.length(); i++) {
                    int boxCode = boxCodeArray.optInt(i);
                    boxCodes.add(boxCode);
                }
            }
            if (goldBoxCodes.length() > 0) {

                for (int i = 0; i < goldBoxCodes.length(); i++) {
                    int flopGoldCode = goldBoxCodes.optInt(i);
                    boxCodes.add(flopGoldCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onUserGiftInfoResult(BaseHttpRequest baseHttpRequest, Object resultObj) {
        HashMap<String, Object> hashMap = (HashMap<String, Object>) resultObj;
        if (hashMap != null) {
            // Unboxing assumes the status key is always present; userGiftInfo is updated only on
            // the default success code.
            int statuscode = (Integer) hashMap.get(ServerApi.statusCodeKey);
            String message = (String) hashMap.get(ServerApi.messageKey);
            if (statuscode == ServerApi.defaultCodeA) {
                UserGiftInfo giftInfo = (UserGiftInfo) hashMap.get("userGiftInfo");
                userGiftInfo = giftInfo;
            }
        }
    }

    private void handleNewsClick(String url , NewsClickEvent event, boolean forward) {
        // When forward is false, the click is ignored.
        if (forward) {
            try {
                Intent intent = DeepLinkRouter.buildIntentFromScheme(url, this, event.userRoute);
                DeepLinkRouter.openIntent(this, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public int selectedPosition;

    private void requestBehaviorGift() {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String url = ApiClient.getInstance().buildUrl(String.format("v2/flower/%1$d/behaviorGift/%2$d",
                Integer.valueOf(AppPrefs.getLoginInfo(this).getUserId()), Integer.valueOf(getRoomId())));
        // The room id is captured before the async call so the callback can compare it with the
        // current room.
        int requestRoomid = getRoomId();
        new BaseHttpRequest(url, params, parser, this).getRequest((request, response) -> onFreeGiftInfoResult(requestRoomid, request, response));
    }

    private void startRoomTimer() {
        roomTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (intervalCount > 0) {
                        onIntervalTick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The task runs on the Timer's own thread every 2000 ms, starting at once, and does
        // nothing while intervalCount is 0. Exceptions are caught so that one failure does not
        // cancel the timer.
        roomTimer.scheduleAtFixedRate(timerTask, 0, 2000);
    }

    /**
     * 模板消息处理
     */
    private void handleTemplateMessage(JSONObject json) {
        // The template type is read before the hideEffects check, but with effects hidden nothing
        // else happens.
        String extra = json.optString("playTemplate");
        if (hideEffects) {
            return;
        }

        // The check returns true when the user's gift or vehicle effect setting reads 0, and in
        // that case the animation is dropped.
        if (isTemplateUnlocked(extra)) {
            return;
        }

        // Animation messages must run on the GL thread. While no surface exists or GL is not
        // running, messages are queued in pendingTemplates, a synchronized list because it may be
        // reached from more than one thread.
        if (mGLSurfaceView != null && ShowSelfApp.getInstance().glRunning) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (json != null) {
                        onAnimationMessage(json);
                    }
                }
            });
        } else {
            pendingTemplates.add(json);
        }
    }
    public ArrayList<GiftTpls> displayGiftTpls = new ArrayList<>();

    public List<ResourceGiftCategoryInfo> giftCategoryInfos;
    public ArrayList<GiftTabBean> giftTabList;
    private void loadGiftData() {
        // Gift data is built off the UI thread. The fields it sets are written without
        // synchronization, and displayGiftTpls is cleared and then refilled from giftTplsList.
        new Thread() {
            @Override
            public void run() {
                GiftDataBean giftDataBean = ResourceManager.getGiftListData(roomInfo.userRoomGiftInfo);
                // roomGiftMap and giftMap refer to the same map object.
                roomGiftMap = giftMap = giftDataBean.giftMap;
                giftCategoryInfos = giftDataBean.categoryInfos;
                giftTabList = giftDataBean.mGiftTabList;
                allGiftMap = ResourceManager.getAllGiftListData();
                // 将模板加入到列表
                giftTplsList = ResourceManager.getGiftTplsListData();
                displayGiftTpls.clear();
                displayGiftTpls.addAll(giftTplsList);
            }
        }.start();
    }
    /**
     * 发布
     */
    private void postStartStream(boolean bool) {
        if (liveShowFragment != null) {
            liveShowFragment.setVisibility(View.VISIBLE);
        }
        // The boolean is passed along in the stream start command; the fragment is made visible
        // first.
        EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.START_STREAM, Boolean.valueOf(bool)));
    }

    private void clearGmLayers() {
        if (gmLayerShown) {
            // Layers are removed only while GL is running.
            if (ShowSelfApp.getInstance().glRunning) {
                removeGmLayer();
                removeAnimation(0);
            }
        }
    }
    private ArrayList<String> messageGroup = new ArrayList<>();
    private void requestMessageGroup() {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String url = ApiClient.getInstance().buildUrl(String.format("v2/yrooms/%d/messageGroup", Integer.valueOf(getRoomId())));
        int requestRoomid = getRoomId();
        // The list is cleared before the request goes out, so it stays empty until the response
        // for this room arrives.
        messageGroup.clear();
        new BaseHttpRequest(url, params, parser, this).getRequest((request, response) -> onMessageGroupResult(requestRoomid, request, response));
    }

    private void setPortraitLayout() {
        if (roomContainer != null) {
            roomContainer.setLayoutParams(portraitLayoutParams);
        }
    }

    private void loadResourceData(long version, int roomVersion) {
        // A room version of -1 skips the resource fetch entirely and loads gift data from what is
        // already present.
        if (roomVersion == -1) {
            loadGiftData();
            return;
        }

        // A matching version means the local resources are current, so gift data loads straight
        // away. Otherwise the resource list is fetched and gift data loads in its callback.
        if (roomVersion != version) {
            long start = version;
            // If the local version is newer than the room's version, it cannot serve as a base for
            // a partial fetch, so the fetch starts again from 0.
            if (version > roomVersion) {
                start = 0;
            }

            // 拉取资源列表信息
            ResourceManager.getProvider().getRsData(roomVersion, (int) start, () -> loadGiftData());
        } else {
            loadGiftData();
        }
    }

    private void setLandscapeLayout() {
        if (roomContainer != null) {
            roomContainer.setLayoutParams(landscapeLayoutParams);
        }
    }

    private void stopShowLayer() {
        releaseRootLayer();
        ShowSelfApp.getInstance().glRunning = false;
    }

    /**
     * 从礼物码表里相应礼物类型中选预定个数的礼物模板
     *
     */
    private void pickRandomTemplates() {
        try {
            // With no valid templates there is nothing to pick, and randomTemplates keeps whatever
            // it held before.
            if (validGiftTemplates.size() == 0) {
                return;
            }

            // Users at or above creditLevelLimit take their counts from creditTemplateCount; all
            // others use normalTemplateCount.
            boolean isCredit = loginInfo.getCredit_level() >= creditLevelLimit;

            String randomCnt;

            if (isCredit) {
                randomCnt = creditTemplateCount;
            } else {
                randomCnt = normalTemplateCount;
            }

            // The list is rebuilt on every call, so it only ever holds the picks from the most
            // recent pass.
            randomTemplates.clear();

            // The count string holds two numbers joined by "-": the first is how many valid
            // templates to pick, the second how many invalid ones. For example "3-2" yields five
            // entries in randomTemplates, valid ones first.
            String[] split = randomCnt.split("-");
            if (split.length > 0) {
                int valideGiftCnt = Integer.parseInt(split[0]);
                //有效礼物
                Random mRandom;
                ArrayList<String> validGiftTplList;
                mRandom = new Random();
                validGiftTplList = new ArrayList<String>(validGiftTemplates);
                String validTpl;
                for (int i = 0; i < valideGiftCnt; i++) {
                    // Each pick is removed from the working copy, so no template is chosen twice
                    // within one pass; the copy leaves validGiftTemplates itself untouched.
                    int indx = mRandom.nextInt(validGiftTplList.size());
                    validTpl = validGiftTplList.get(indx);
                    randomTemplates.add(validTpl);
                    validGiftTplList.remove(validTpl);
                }

                int invalidGiftCnt = Integer.parseInt(split[1]);
                //无效礼物
                Random mValidRadom;
                ArrayList<String> inValidGiftTpls;
                mValidRadom = new Random();
                inValidGiftTpls = new ArrayList<String>(invalidGiftTemplates);
                String inValidTpl;
                for (int i = 0; i < invalidGiftCnt; i++) {
                    int indx = mValidRadom.nextInt(inValidGiftTpls.size());
                    inValidTpl = inValidGiftTpls.get(indx);
                    randomTemplates.add(inValidTpl);
                    inValidGiftTpls.remove(inValidTpl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private DialogHelper popupHelper;

    private void onGiftResult(BaseHttpRequest baseHttpRequest, Object resultObj) {
        handleGiftResponse((JSONObject) resultObj);
    }
    private void requestDelight() {
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.buildSignedUrl(String.format(Locale.CHINA, "v2/yrooms/%d/delight",
                Integer.valueOf(getRoomId())), 1);
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object resultObj) {
                // Whatever the outcome, loadResourceVersion runs, so resources still load even
                // when the room gift list could not be refreshed.
                if (resultObj != null) {
                    JSONObject resultJsonObj = (JSONObject) resultObj;
                    int code = resultJsonObj.optInt("statuscode", -1);
                    if (code == 0) {
                        JSONObject dataJsonObj = resultJsonObj.optJSONObject("data");
                        if (dataJsonObj != null) {
                            // The room gift list is replaced only on status 0 when data is
                            // present.
                            roomInfo.userRoomGiftInfo = GiftBean
                                    .jsonToList(dataJsonObj.optJSONArray("roomGifts"));
                        }
                    }
                }

                loadResourceVersion();
            }
        });
    }

    private void onEnterResult(BaseHttpRequest baseHttpRequest, Object resultObj) {
        handleGiftResponse((JSONObject) resultObj);
    }

    private void resetGameState() {
        // This runs only after the box list has loaded. If no enabled box matches the stored chest
        // game code, the red dot and the code (reset to -1) are cleared.
        if (boxListLoaded) {
            boolean foundActive = false;
            // 检查状态是否为活跃
            for (int i = 0; i < boxItems.size(); i++) {
                int gameCode = boxItems.get(i).gameCode;
                boolean enabled = boxItems.get(i).enabled;

                if (enabled && (gameCode == LoginPrefs.getInstance().getChestDotGameCode())) {
                    foundActive = true;
                    break;
                }
            }
            if (!foundActive) {
                LoginPrefs.getInstance().setChestDotGameCode(-1);
                LoginPrefs.getInstance().setChestRedDot(Boolean.FALSE);
            }
        }
    }



    public int currentIndex = -1;
    private void dismissPopup(View anchor) {
        if (popupHelper != null && popupHelper.isShowing()) {
            popupHelper.dismiss();
        }
    }

    private RelativeLayout roomContainer;
    private FrameLayout frameContainer;
    private LinearLayout bottomContainer;
    private RelativeLayout.LayoutParams portraitLayoutParams;
    private RelativeLayout.LayoutParams landscapeLayoutParams;
}
