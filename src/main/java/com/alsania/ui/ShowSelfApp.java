/*
 * Holds app-wide state: the singleton instance, a Gson, the application Context, public flags used
 * elsewhere, and a cache of affinity rules. onAppStarted and onAppStopped keep a count of started
 * activities. On 0 to 1 it broadcasts a finish-launch action, or after the first trip to the
 * background an enter-foreground action, and starts ShowselfService if it is not running. On
 * reaching zero it broadcasts background and pause actions and closes the app's dialogs. onCreate
 * loads a native library, registers the crash handler and installs an AppContext.ConfigProvider.
 * Other methods set up a renderer, a conversion SDK and the mic-link SDK on demand.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.mobile.android.verify.sdk.MPVerifyService;
import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.google.gson.Gson;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.AffinityRulesBean;
import com.alsania.utils.Utils;
import com.alsania.view.FoxDialogManager;
import com.alsania.view.RewardDialog;

import app.base.BaseApplication;
import app.config.AppContext;
import app.crypto.DesCrypto;
import app.miclink.MicLinkSdk;
import tracking.EventAction;
import tracking.EventBuilder;
import tracking.EventTracker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxRenderer;

import app.common.CrashHandler;
import app.common.LoginPrefs;

public class ShowSelfApp extends BaseApplication{
    /**
     * Stays true until the first time every activity has stopped. It decides which broadcast is
     * sent when an activity starts again.
     */
    private boolean launchPending = true;
    private static boolean sessionFlag = false;
    public boolean appReady = false;
    public boolean dataReady = false;
    public boolean pendingLogin = false;
    public boolean pendingRestart = false;
    public boolean pendingUpdate = false;
    public static boolean debugMode = true;
    /**
     * Friend user id to affinity rule. It is filled from LoginPrefs the first time it is found
     * empty.
     */
    public static HashMap<String, AffinityRulesBean> affinityRules = new HashMap<String, AffinityRulesBean>();
    private static Context appContext;
    public static Gson gson;
    public String pendingTag;
    private String recruitQq;
    private String officialQq;
    private boolean optionEnabled = false;
    /** Flags that the screens and services set and read across the app. */
    public boolean ready;
    public boolean isReady;
    public boolean loggedIn;
    public boolean needsRelogin;
    public boolean shumengQueried;
    public boolean shumengIdReceived;
    public boolean voiceEnabled;
    public boolean voiceInputEnabled;
    public boolean voiceMessagesEnabled;
    public boolean mediaCacheCleared;
    public boolean cocosEnabled;
    public boolean cocosReady;
    public boolean cocosEngineReady;
    public boolean gameLoaded;
    public boolean glRunning;
    /** A link to open once the home screen is up. */
    public String pendingUrl;

    private static ShowSelfApp instance;
    public ShowselfService showselfService;

    public static int getAffinityValue(String friendUserId){
        // Reloads from LoginPrefs only when the map is empty. If that reload gives null, this and
        // every later call return 0. An id with no rule also gives 0.
        if(affinityRules!=null && affinityRules.isEmpty()) {
            affinityRules = LoginPrefs.getInstance().getAffinityRules();
        }
        if(affinityRules!=null && affinityRules.containsKey(friendUserId)) {
            return affinityRules.get(friendUserId).getValue();
        }
        return 0;
    }

    /**
     * Returns the instance the constructor stored, and creates one only if none has been made yet.
     */
    public static ShowSelfApp getInstance() {
        if (instance == null)
            instance = new ShowSelfApp();
        
        return instance;
    }
    private WeakReference<Activity> activityRef;

    private Cocos2dxRenderer renderer;
    public ShowSelfApp() {
        // Stores the system-created application so that the static getInstance returns it.
        instance = this;
    }
    /**
     * Changed only by onAppStarted and onAppStopped.
     */
    private int activeCount;

    /** The app's activities started and not stopped since. */
    public int getActiveCount() {
        return activeCount;
    }

    @Override
    public void onAppStarted() {
        activeCount += 1;
        // Only the change from no started activities to one sends a broadcast.
        if (activeCount == 1) {
            //从后台唤醒，进入前台
            if( launchPending) {
                Intent intent = new Intent();
                intent.setAction("com.alsania.action_finish_launch");
                sendBroadcast(intent);
            }else {
                Intent intent = new Intent();
                intent.setAction("com.alsania.action_enter_foreground");
                sendBroadcast(intent);
                // 启动服务
                if(!isServiceRunning(this, ShowselfService.class.getCanonicalName())) {
                    EventTracker.getInstance().track(EventBuilder.create().setCategory("Service").setName("ShowselfService").setAction("Start").setEventType(EventAction.View).addParam("type",ShowSelfApp.class.getSimpleName()).build());
                    Utils.startServiceSafely(BaseActivity.getTopActivity(), new Intent(getApplicationContext(), ShowselfService.class));
                }
            }
        }
    }
    private boolean flag = false;
    /**
     * A one-time gate: the first call returns false and sets the flag, and every later call
     * returns true.
     */
    public boolean checkAndSetFlag() {
        if (flag) {
            return true;
        } else {
            flag = true;
        }
        return false;
    }
 
    public boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 40 running services are listed. The service's class name is compared for an
        // exact match with className, and an empty list gives false.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(40);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
    @Override
    public void onAppStopped() {
        activeCount -= 1;
        // When the count reaches zero, the fox overlay is hidden if it is showing and an instance
        // exists.
        if (activeCount <= 0&& FoxDialogManager.isFoxShowing()&&FoxDialogManager.getExistingInstance()!=null) {
            FoxDialogManager.getExistingInstance().hideFox();
        }
        // Once every activity has stopped, later starts send enter-foreground. The reward dialog
        // and the service's guide dialog are also closed.
        if (activeCount <= 0 ) {
            launchPending = false;
            //进入后台
            Intent intent = new Intent();
            intent.setAction("com.alsania.action_enter_background");
            sendBroadcast(intent);

            RewardDialog rewardDialog = RewardDialog.getInstance(this);
            if (rewardDialog.isRewardShowing()) {
                rewardDialog.hideReward();
            }
            Intent intentPause= new Intent();
            intentPause.setAction("com.alsania.pause_play");
            sendBroadcast(intentPause);
            if(showselfService != null){
                if (showselfService.guideDialog != null) {
                    showselfService.guideDialog.dismiss();
                }
            }

        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // gson and appContext are set here first, so the static getters return them only after
        // onCreate has run.
        gson  = new Gson();
        loadNativeLibrary();
        appContext = getApplicationContext();
        CrashHandler.getInstance(getApplicationContext()).register();
        AppContext.getInstance().debug = false;
        AppContext.getInstance().setProvider(new AppContext.ConfigProvider() {
            @Override
            public String getBaseUrl() {
                // The "base url" given to AppContext is the top activity's canonical class name,
                // or null when there is no top activity.
                if (BaseActivity.getTopActivity() != null) {
                    return BaseActivity.getTopActivity().getClass().getCanonicalName();
                }
                return null;
            }

            @Override
            public void release() {
                if (ShowSelfApp.getInstance() != null) {
                    // Tells the app's own package, by a session-expired broadcast, to show the
                    // message and go to page 1.
                    Intent intent = new Intent();
                    intent.setAction("SHOWSELF_SESSION_EXPIRED_ACTION");
                    intent.setPackage(Utils.getAppPackageName());
                    intent.putExtra("message","请稍后重试");
                    intent.putExtra("skip_to_page",1);
                    intent.putExtra("error_session", "error_session");
                    ShowSelfApp.getInstance().getApplicationContext().sendBroadcast(intent);
                }
            }

            @Override
            public Application getApplication() {
                return ShowSelfApp.getInstance();
            }
        });
        Utils.initGlobal();
        MPVerifyService.setup(this);
    }

    /** 设置session状态 */
    public static void setSessionFlag(boolean sessionFlag) {
        ShowSelfApp.sessionFlag = sessionFlag;
    }
    /** 获得上下文context */
    public static Context getAppContext() {
        return appContext;
    }
    /** How long one unit of an event type lasts (server constant "event.duration.<type>"). */
    public static int getEventDuration(String eventTypeId) {
        // Builds the constant key from the event type, so "5" reads "event.duration.5".
        return ResourceManager.getConstantsInt("event.duration." + eventTypeId);
    }

    /** 获取session状态 */
    public static boolean getSessionFlag() {
        return sessionFlag;
    }

    private void loadNativeLibrary() {
        try {
            // A failed library load is caught as an Error and printed, and startup continues
            // without the library.
            System.loadLibrary("msaoaidsec");
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public Activity getActivity() {
        // Gives null once the held activity has been garbage collected or none has been set.
        return activityRef != null ? activityRef.get() : null;
    }

    @Override
    public void setActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    public Cocos2dxRenderer getRenderer() {
        // Built on first use and reused after that.
        if (renderer == null) {
            renderer = new Cocos2dxRenderer();
        }
        return renderer;
    }

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public Handler getHandler() {
        return handler;
    }

    public void initBDConvert(){
        // Runs once, and only when a top activity exists. Calls made before that are skipped, and
        // a later call can still do the setup.
        if(!bdConvertInited&&BaseActivity.getTopActivity()!=null) {
            bdConvertInited=true;
            BDConvertConfig config = new BDConvertConfig();
            config.setEnableLog(true);
            BDConvert.INSTANCE.init(BaseActivity.getTopActivity(), config ,BaseActivity.getTopActivity());
        }
    }

    // 初始化联麦sdk
    public void initMicLink() {
        // The app id stays 0 when the constant is missing or the conversion or parse throws.
        long mAppID = 0;
        String mAppIdTemp = ResourceManager.getResourceString("constants", "key", "mic.link.app.id", "value");
        if(!TextUtils.isEmpty(mAppIdTemp)) {
            try {
                String decryptAppId = DesCrypto.encrypt(mAppIdTemp, Utils.getCryptoKey());
                mAppID = Long.parseLong(decryptAppId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The constant is passed through DesCrypto.encrypt with Utils.getCryptoKey(). "0x" is then
        // removed and the result is split on commas. For example, "0x1a,0x2b" yields the bytes
        // 0x1a and 0x2b and the hex string "1a2b".
        String mAppKeyTemp = ResourceManager.getResourceString("constants", "key", "mic.link.app.key", "value");
        byte[] mAppKey = null;
        String appKeyResult = "";
        if(!TextUtils.isEmpty(mAppKeyTemp)) {
            try {
                String decryptAppKey = DesCrypto.encrypt(mAppKeyTemp, Utils.getCryptoKey());
                String[] arrKey = null;
                if (!TextUtils.isEmpty(decryptAppKey)) {
                    String key = decryptAppKey.replaceAll("0x","");
                    arrKey = key.split(",");
                }
                if (arrKey != null) {
                    mAppKey = new byte[arrKey.length];
                }
                for (int i=0;i<arrKey.length;i++) {
                    appKeyResult += arrKey[i];
                    // Each part is parsed as base 16 and cast to a byte, which keeps its low 8
                    // bits, so "ff" gives 255 and then -1.
                    mAppKey[i] = (byte)Integer.valueOf(arrKey[i], 16).intValue();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String mAppKeyHex = appKeyResult;
        String mAppIPList = "miclink-config.example";
        // The SDK is set up even if the id or key could not be built, in which case it receives 0,
        // null or an empty string.
        MicLinkSdk.getInstance().init(this, mAppID, mAppKey, mAppKeyHex, mAppIPList);
    }
    private boolean bdConvertInited;



    public void setOfficialQq(String officialQq) {
        this.officialQq = officialQq;
    }

    public void setRecruitQq(String recruitQq) {
        this.recruitQq = recruitQq;
    }

    /**
     * Stores the given value in optionEnabled.
     */
    public void setPaySuccess(boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
    }

}
