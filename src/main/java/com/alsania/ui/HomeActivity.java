/*
 * Runs the app's main screen: a bottom bar of five tabs that swaps fragments into one container, a
 * cached splash ad with a countdown, and a set of start-up requests. onCreate must assign
 * dividerLine, bottomNav, fragmentManager and loginResult before it calls init(), because
 * selectTab, switchFragment and the request builders read those fields. Results from the start-up
 * requests go into AppPrefs or app-wide singletons rather than this activity: the beauty licence
 * download, share settings, quick-reply tips, IM permission, push and location status, and the
 * device query with its retries. EventBus subscribers handle IM signature expiry, unread counts,
 * H5 and story notices, game downloads and app updates. currentFragment and currentTab record the
 * visible tab, and they decide which notices may appear and which fragment receives forwarded
 * permission and activity results.
 */
package com.alsania.ui;

import java.util.Locale;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.airbnb.lottie.LottieAnimationView;
import com.drameren.ui.R;
import com.hjq.permissions.XXPermissions;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.SystemInfo;
import com.alsania.event.EnterActiveEvent;
import com.alsania.event.NewsHandleEvent;
import com.alsania.event.NewsNoticeInfo;
import com.alsania.event.NewsRefreshActiveEvent;
import com.alsania.event.NewsRefreshEvent;
import com.alsania.event.StoryNewsHandleEvent;
import com.alsania.event.StoryNewsRefreshEvent;
import com.alsania.fragment.ActiveFragment;
import com.alsania.fragment.BaseFragment;
import com.alsania.fragment.CardOwnFragment;
import com.alsania.fragment.FollowFragment;
import com.alsania.fragment.LiveShowsFragment;
import com.alsania.resource.ResourceManager;
import com.alsania.show.fragment.HomeVideoFragment;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.UpdateNotificationDialog;
import com.tencent.bugly.crashreport.CrashReport;

import app.response.ApiClient;
import app.response.ServerApi;
import badge.BadgeUtils;
import beauty.AppContext;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.chat.ConversationManager;
import app.chat.ImEvent;
import app.crypto.DesCrypto;
import app.emoji.EmojiCache;
import event.CodedEventB;
import event.UpdateCommand;
import juvenile.JuvenileTimeManager;
import app.log.LogWriter;
import app.banner.KeyValue;
import app.banner.NamedArgs;
import notice.H5NoticeDialog;
import notice.H5NoticeManager;
import permission.PermissionCallback;
import permission.PermissionRequest;
import app.push2.PushManager;
import app.request.TaskParams;
import tracking.EventAction;
import tracking.EventBuilder;
import tracking.EventTracker;
import app.common.AppPrefs;
import app.common.DeepLinkRouter;
import app.common.DensityUtils;
import app.common.DialogManager;
import app.common.DigestUtil;
import app.common.FileLogger;
import app.common.LocationData;
import app.common.LocationHelper;
import app.common.PicLoader;
import app.common.SobotChatManager;
import app.common.StatusBarUtils;
import app.common.TopActivityChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.zip.CRC32;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

     private LinearLayout bottomNav;
    /**
     * Top of the divider line in px, captured once by the global-layout listener in onCreate after
     * the first layout pass; it stays 0 until then.
     */
    public int dividerTop;
    private View dividerLine;
    /**
     * True while the video tab (icon 3) has put the bottom bar into its black style; selectTab
     * reads it to restore the white style only when it leaves that tab.
     */
    private boolean navDarkMode;
    /** The display's height in px, read by the tabs that page full-screen (HomeVideoFragment). */
    public int screenHeight;
    /** True while initLicense fetches the beauty licence; rooms are not entered until it is in. */
    private boolean resourceDownloading;


    /**
     * Makes the delayed switch to the story tab in onResume run only on the first resume of this
     * instance.
     */
    private boolean firstResume = true;

    private FragmentManager fragmentManager;
    private long lastBackPressTime;
    /**
     * The fragment last chosen by switchFragment. It is set before the commit, so it can name a
     * fragment whose transaction is still pending.
     */
    public BaseFragment currentFragment;
    /**
     * Tag of the tab last requested. switchFragment compares against it to ignore a repeat request
     * for the tab already shown.
     */
    private String currentTab;


    /**
     * Registered for connectivity-change broadcasts in registerNetworkReceiver and unregistered in
     * onDestroy.
     */
    private AttackType networkReceiver;

    /**
     * Set to true in onNewIntent and never cleared in this class.
     */
    public boolean newIntentReceived;
    /**
     * Counts empty replies to the device query. onNewIntent resets it to 0, and the query gives up
     * once it exceeds 3.
     */
    private int queryRetryCount = 0;
    /**
     * Read from the launch intent in onCreate. When it is non-empty, the first onResume switches
     * to the story tab after 1.5 s.
     */
    public String playVideoInfo;

    private View bottomTab1;
    private View bottomTab2;
    private View bottomTab3;
    private View bottomTab4;
    private View bottomTab5;

    private LottieAnimationView tabIcon1;
    private LottieAnimationView tabIcon2;
    private LottieAnimationView tabIcon3;
    private LottieAnimationView tabIcon4;
    private LottieAnimationView tabIcon5;

    private TextView tabText1;
    private TextView tabText2;
    private TextView tabText3;
    private TextView tabText4;
    private TextView tabText5;

    /**
     * Both badges are looked up by the same id, tv_msg, but each inside its own tab view, so they
     * are separate views on tabs 1 and 4.
     */
    private ImageView msgBadge1;
    private ImageView msgBadge4;

    private ImageView adImage;
    private TextView adSkipText;

    private TextView adEnterText;
    /**
     * Seconds left on the splash ad. setupAdView overwrites the default with the "time_count"
     * extra, and each tick of countdownHandler takes one off before displaying it.
     */
    private int countdownSeconds = 3;
    /**
     * Container for the splash ad; it is hidden when the countdown ends, when the skip text is
     * tapped, or 1 s after the ad link opens.
     */
    private RelativeLayout adLayout;
    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * builds the activity and its messages run on that thread. It is only ever sent message 0.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Default trace with 3 seconds: setupAdView posts the first tick after 1500 ms and the
            // label shows 2, then 1 a second later, then 0, at which point the ad hides. The ad
            // therefore stays about 3.5 s. A count of 0 or less hides it on the first tick.
            if (msg.what == 0) {
                adSkipText.setText("跳过 " + decrementCountdown());
                // Clearing all messages here stops further ticks. The juvenile check and the home
                // notice wait until the ad is gone, so they never appear underneath it.
                if (countdownSeconds <= 0) {
                    adLayout.setVisibility(View.GONE);
                    countdownHandler.removeCallbacksAndMessages(null);

                    JuvenileTimeManager.check(HomeActivity.this);

                    showHomeNotice();

                } else {
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    /**
     * Refreshed from AppPrefs in onCreate, onNewIntent and onResume. The location and
     * IM-permission requests read the user id from it.
     */
    LoginResultInfo loginResult;

    /**
     * Starts true and is cleared the first time the live-show tab is committed, so
     * checkLocationPermission runs at most once per activity instance.
     */
    private boolean locationRequested = true;
    /**
     * Created lazily by requestLocationPermission. onRequestPermissionsResult nulls it after
     * forwarding, so while it is non-null the results go to it instead of the current fragment.
     */
    private PermissionRequest locationPermissionHelper;

    @Override
    public void init() {
        setupAdView();
        bottomTab1 = findViewById(R.id.home_bottom_tab1);
        bottomTab2 = findViewById(R.id.home_bottom_tab2);
        bottomTab3 = findViewById(R.id.home_bottom_tab3);
        bottomTab4 = findViewById(R.id.home_bottom_tab4);
        bottomTab5 = findViewById(R.id.home_bottom_tab5);

        tabIcon1 = bottomTab1.findViewById(R.id.iv_icon_1);
        tabIcon2 = bottomTab2.findViewById(R.id.iv_icon_2);
        tabIcon3 = bottomTab3.findViewById(R.id.iv_icon_3);
        tabIcon4 = bottomTab4.findViewById(R.id.iv_icon_4);
        tabIcon5 = bottomTab5.findViewById(R.id.iv_icon_5);

        tabText1 = bottomTab1.findViewById(R.id.tv_tab_1);
        tabText2 = bottomTab2.findViewById(R.id.tv_tab_2);
        tabText3 = bottomTab3.findViewById(R.id.tv_tab_3);
        tabText4 = bottomTab4.findViewById(R.id.tv_tab_4);
        tabText5 = bottomTab5.findViewById(R.id.tv_tab_5);

        // Each tab icon plays a Lottie asset from the app's assets folder. selectTab rewinds all
        // five and plays only the selected one.
        tabIcon1.setAnimation("lottie/menu.json");
        tabIcon2.setAnimation("lottie/follow.json");
        tabIcon3.setAnimation("lottie/video.json");
        tabIcon4.setAnimation("lottie/active.json");
        tabIcon5.setAnimation("lottie/user.json");

        msgBadge1 = bottomTab1.findViewById(R.id.tv_msg);
        msgBadge4 = bottomTab4.findViewById(R.id.tv_msg);

        bottomTab1.setOnClickListener(tabClickListener);
        bottomTab2.setOnClickListener(tabClickListener);
        bottomTab3.setOnClickListener(tabClickListener);
        bottomTab4.setOnClickListener(tabClickListener);
        bottomTab5.setOnClickListener(tabClickListener);

        // The screen opens on tab 3 with the "story" fragment. A later switchFragment("story") is
        // then ignored because currentTab already matches.
        selectTab(tabIcon3, tabText3);
        switchFragment("story");
        registerNetworkReceiver();
        // The unread count is refreshed after a 1 s delay, presumably so that
        // ConversationManager's login, started in onCreate, has had time to report unread numbers.
        bottomTab1.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshUnreadBadge();
            }
        }, 1000);
        EmojiCache.load(this);
    }

    /**
     * Switching to icon 3 turns the bar black and hides the divider. Leaving it restores the white
     * background and the divider only if navDarkMode was set, so moving between two non-video tabs
     * changes nothing.
     */
    private void selectTab(LottieAnimationView selectedIcon, TextView selectedText) {

        if (tabIcon3 == selectedIcon) {
            navDarkMode = true;
            dividerLine.setVisibility(View.GONE);
            bottomNav.setBackgroundResource(com.sjnet.R.color.black);
        } else {
            if (navDarkMode) {
                dividerLine.setVisibility(View.VISIBLE);
                bottomNav.setBackgroundResource(R.color.WhiteColor);
            }
            navDarkMode = false;
        }
        // All five icons are stopped and rewound to frame 0 before the selected one plays. Without
        // this, the previously selected tab would stay on its last animation frame.
        tabIcon1.cancelAnimation();
        tabIcon1.setProgress(0);
        tabIcon2.cancelAnimation();
        tabIcon2.setProgress(0);
        tabIcon3.cancelAnimation();
        tabIcon3.setProgress(0);
        tabIcon4.cancelAnimation();
        tabIcon4.setProgress(0);
        tabIcon5.cancelAnimation();
        tabIcon5.setProgress(0);
        selectedIcon.playAnimation();
        // Every label is reset to the normal colour first, so only the selected label keeps the
        // highlight colour.
        tabText1.setTextColor(getResources().getColor(R.color.home_tab_text_color));
        tabText2.setTextColor(getResources().getColor(R.color.home_tab_text_color));
        tabText3.setTextColor(getResources().getColor(R.color.home_tab_text_color));
        tabText4.setTextColor(getResources().getColor(R.color.home_tab_text_color));
        tabText5.setTextColor(getResources().getColor(R.color.home_tab_text_color));
        selectedText.setTextColor(getResources().getColor(R.color.home_tab_text_select_color));
    }


    /**
     * Order matters below. The layout must be set before findViewById, and fragmentManager and
     * loginResult must be assigned before init() and the requests that use them. Deep links are
     * opened only after init() has put the first tab in place.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        screenHeight = DensityUtils.getScreenHeight();

        ConversationManager.instance.login();

        dividerLine = findViewById(R.id.v_line);
        bottomNav = findViewById(R.id.ll_home_bottom_nav);
        // The listener removes itself on its first call, so dividerTop is captured once, after the
        // first layout pass, when getTop() reflects the real position.
        dividerLine.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                dividerLine.measure(0, 0);
                dividerTop = dividerLine.getTop();
                dividerLine.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

        });
        // switchFragment uses this manager, so it must be set before init() triggers the first tab
        // switch.
        fragmentManager = getSupportFragmentManager();
        // Registration must come before any event could arrive; onDestroy unregisters it so the
        // bus drops its reference to this activity.
        EventBus.getDefault().register(this);
        StatusBarUtils.setTransparent(this, null);
        LogWriter.getInstance().init(getApplicationContext());
        loginResult = AppPrefs.getLoginResult(this);
        // Tags crash reports with the user's show id. The same call is repeated in onNewIntent
        // after the login is reloaded.
        CrashReport.setUserId(loginResult.getShowid() + "");
        
        // Starts the licence download early. It sets resourceDownloading to true until the
        // download callback runs.
        initLicense();

        init();
        Intent intent;
        // Two deep-link sources are tried in turn: the intent's "custom_url" extra, then the
        // app-wide pendingUrl. A failure to build either intent is only printed and does not stop
        // the other.
        String url = getIntent().getStringExtra("custom_url");
        if (!TextUtils.isEmpty(url)) {
            intent = null;
            try {
                intent = DeepLinkRouter.buildIntent(url, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (intent != null) {
                FileLogger.logInfo("HomeActivity", url);
                DeepLinkRouter.openIntent(this, intent);
            }
        }

        url = ShowSelfApp.getInstance().pendingUrl;
        if (!TextUtils.isEmpty(url)) {
            try {
                intent = DeepLinkRouter.buildIntent(url, this);
            } catch (Exception e) {
                e.printStackTrace();
                intent = null;
            }
            if (intent != null) {
                FileLogger.logInfo("HomeActivity", url);
                DeepLinkRouter.openIntent(this, intent);
            }
        }

        // A positive "roomid" extra opens that room directly; 0 or a missing extra skips it.
        int roomid = getIntent().getIntExtra("roomid", 0);
        playVideoInfo = getIntent().getStringExtra("playVideoInfo");
        if (roomid > 0) {
            RoomEnterHelper.enterRoomWithSource(this, roomid, "");
        }

        loadShareSettings();

        // Records home state 0 in AppPrefs each time this activity is created.
        AppPrefs.saveHomeState(this, 0);

        loadQuickReplyTips();
        SobotChatManager.getInstance().init(this, AppPrefs.getLoginResult(this).getShowid());
        PushManager.bindUser(loginResult, this);
        handlePushIntent(getIntent());
        syncPushStatus();

        // The device query starts 5 s later and is checked again when the timer fires, so a query
        // finished in the meantime by another path is not repeated.
        if (!ShowSelfApp.getInstance().shumengQueried) {
            bottomTab1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!ShowSelfApp.getInstance().shumengQueried) {
                        queryShumengId();
                    }
                }
            }, 5000);
        }

        requestImPermission();
    }

    /**
     * Reads the ad extras from the launch intent. The cached image is shown only if a file named
     * by the digest of "ad_display_url" exists in the cache dir, is non-empty and decodes;
     * otherwise the ad is hidden and the juvenile check runs at once.
     */
    private void setupAdView() {
        adImage = findViewById(R.id.iv_ad_pic);
        adSkipText = findViewById(R.id.tv_ad_pic);
        adEnterText = findViewById(R.id.tv_enter_h5);
        adLayout = findViewById(R.id.rl_ad_pic);
        adImage.setOnClickListener(adClickListener);
        adSkipText.setOnClickListener(adClickListener);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adSkipText.getLayoutParams();
        // Places the skip text 10 dp below the status bar so it does not sit under it with the
        // transparent status bar set in onCreate.
        params.topMargin = DensityUtils.dp(10.0F) + StatusBarUtils.getStatusBarHeight();

        String displayUrl = getIntent().getStringExtra("ad_display_url");
        String hyperLink = getIntent().getStringExtra("ad_hyper_link");
        countdownSeconds = getIntent().getIntExtra("time_count", 3);

        adEnterText.setVisibility(TextUtils.isEmpty(hyperLink) ? View.GONE : View.VISIBLE);
        adEnterText.setOnClickListener(adClickListener);
        // The hyperlink is kept in the view's tag so adClickListener can read it back when the
        // "enter" text is tapped; the text is hidden when there is no link.
        adEnterText.setTag(hyperLink);

        if (!TextUtils.isEmpty(displayUrl)) {
            // The cached file name is DigestUtil.digest of the URL, so the same ad URL always maps
            // to the same cache file.
            File file = new File(getCacheDir(), DigestUtil.digest(displayUrl));
            if (file.exists() && file.length() > 0) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    Bitmap bmp = BitmapFactory.decodeStream(fis);
                    if (bmp != null) {
                        EventTracker.getInstance().track(EventBuilder.create().category("Splash").page("Splash").type("Page").action(EventAction.View).build());
                        adLayout.setVisibility(View.VISIBLE);
                        adSkipText.setText("跳过 " + countdownSeconds);
                        adImage.setImageBitmap(bmp);
                        // The first tick is posted 1500 ms after the image is shown, while later
                        // ticks are 1000 ms apart.
                        countdownHandler.sendEmptyMessageDelayed(0, 1500);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // No cached ad: the juvenile check runs immediately instead of waiting for the
                // countdown to end.
                JuvenileTimeManager.check(this);
                adLayout.setVisibility(View.GONE);
            }
        } else {
            JuvenileTimeManager.check(this);
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the skip text and the "enter" text. The ad image also has this listener, but its id
     * matches neither branch, so tapping it does nothing.
     */
    private View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Repeated taps within Utils' fast-double-click window are dropped, so one tap cannot
            // hide the ad twice or open the link twice.
            if (Utils.isFastDoubleClick()) return;

            int id = view.getId();
            // Skip mirrors the end of the countdown: juvenile check, hide, stop ticks, then the
            // home notice.
            if (id == R.id.tv_ad_pic) {
                JuvenileTimeManager.check(HomeActivity.this);

                adLayout.setVisibility(View.GONE);
                countdownHandler.removeCallbacksAndMessages(null);
                showHomeNotice();
            } else if (id == R.id.tv_enter_h5) {
                // The tag was set from "ad_hyper_link" in setupAdView; with no link the tap is
                // ignored.
                String link = (String) view.getTag();
                if (link == null || TextUtils.isEmpty(link)) return;

                EventTracker.getInstance().track(EventBuilder.create().category("Splash").page("Splash").type("Page").action(EventAction.Click).build());

                Intent intent = null;
                try {
                    intent = DeepLinkRouter.buildWebIntent(link, getApplicationContext(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The countdown stops as soon as the page opens. The ad and the juvenile check
                // wait 1 s, so the ad is not seen disappearing while the new page comes up.
                if (intent != null) {
                    DeepLinkRouter.openIntent(getApplicationContext(), intent);
                    countdownHandler.removeCallbacksAndMessages(null);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adLayout.setVisibility(View.GONE);
                            JuvenileTimeManager.check(HomeActivity.this);
                        }
                    }, 1000);
                }
            }
        }
    };

    /**
     * Exposes the licence-download flag set by initLicense.
     */
    public boolean isResourceDownloading() {
        return resourceDownloading;
    }

    /**
     * Pre-decrement: the value returned is the count after subtracting one, for example 3 becomes
     * 2, which is what the skip label shows.
     */
    private int decrementCountdown() {
        return --countdownSeconds;
    }

    /**
     * Downloads the licence whose URL comes from the "st.sdk.cert" constant through PicLoader
     * under the name "lic". The callback always clears resourceDownloading, whether or not the
     * download succeeded. setDebug(false) runs right after load() is called, not after the
     * download finishes.
     */
    private void initLicense() {
        ShowSelfApp.getInstance().initMicLink();
        String licUrl = ResourceManager.getConstantsString("st.sdk.cert");
        resourceDownloading = true;
        PicLoader picLoader = new PicLoader(licUrl, "lic", new PicLoader.ProgressCallback() {
            @Override
            public void filePath(String filePath) {
                resourceDownloading = false;
                // An empty path means the download failed, so a toast is shown and
                // AppContext.setup is not called.
                if (!TextUtils.isEmpty(filePath)) {
                    String lic = readLicenseFile(filePath);
                    AppContext.getInstance().setup(lic, "", "#B61EE1");
                } else {
                    Utils.toast("美颜插件下载失败");
                }
            }

            @Override
            public void updataProgress(int percent, int total) {
            }
        });
        picLoader.load();
        AppContext.getInstance().setDebug(false);
    }

    /**
     * Stores the enable flag in AppPrefs every time, but fetches the tips only when the flag is
     * on. The response is handled by handleQuickReplyTips.
     */
    private void loadQuickReplyTips() {
        boolean stQuickReplyEnable = ResourceManager.getReplyTipsEnable();
        AppPrefs.setQuickReplyEnabled(stQuickReplyEnable);
        if (stQuickReplyEnable) {
            RequestParams params = new RequestParams();
            ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
            String url = ResourceManager.getQuickReplyTips();
            new BaseHttpRequest(url, params, parser, this).getRequest(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object object) {
                    handleQuickReplyTips(object);
                }
            });
        }
    }

    /**
     * Only statuscode 0 with a "data" object is stored. A wrong response type or a missing field
     * ends in the catch and leaves the saved tips unchanged.
     */
    private void handleQuickReplyTips(Object object) {
        try {
            JSONObject json = (JSONObject) object;
            if (json.optInt("statuscode") == 0) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    JSONArray words = data.optJSONArray("words");
                    String text = words.toString();
                    // The whole "data" object is saved as a string, not just its "words" array.
                    AppPrefs.setQuickReplyTips(data.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readLicenseFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;
        File file = new File(filePath);
        if (!file.exists() || !file.isFile() || file.length() == 0) {
            FileLogger.logWarn("License", "证书文件不存在或为空: " + filePath);
            return null;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)
            );
            // The builder is sized to the file length as a capacity hint, which is enough because
            // filtering only removes characters.
            StringBuilder license = new StringBuilder((int) file.length());
            String line;
            boolean firstLine = true;
            while ((line = reader.readLine()) != null) {
                // A byte-order mark is stripped from the start of any line before trimming;
                // otherwise the first line would not match the '#' check or would carry the mark
                // into the licence.
                if (!line.isEmpty() && line.charAt(0) == '\uFEFF') {
                    line = line.substring(1); // 移除 BOM
                }
                line = line.trim();
                // Blank lines and lines starting with '#' after trimming are skipped entirely.
                if (line.isEmpty() || line.charAt(0) == '#') continue;

                // A separator is added before every kept line but the first, so the result has no
                // leading or trailing newline.
                if (!firstLine) license.append('\n');
                license.append(line);
                firstLine = false;
            }

            // A file holding only comments or blank lines is treated like a missing one and
            // returns null.
            if (license.length() == 0) {
                FileLogger.logWarn("License", "证书文件内容为空: " + filePath);
                return null;
            }
            return license.toString();

        } catch (Exception e) {
            FileLogger.logWarn("License", "读取证书失败: " + filePath + " , " + e);
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Listens for connectivity-change broadcasts with the receiver kept in networkReceiver;
     * onDestroy unregisters it.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new AttackType();
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Asks for fine and coarse location together. On grant it starts location updates and tries an
     * upload; on denial it stores state 2 and reports the status through ensureUserStatus.
     */
    private void requestLocationPermission() {
        // The helper is reused while a request is pending. onRequestPermissionsResult nulls it
        // afterwards, so each later request gets a new helper.
        if (locationPermissionHelper == null) {
            locationPermissionHelper = new PermissionRequest(this);
        }
        locationPermissionHelper.request(new String[]{
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
        }, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                // uploadLocation runs right after startLocation, so it sends only if LocationData
                // already holds a coordinate; otherwise it returns without a request.
                LocationHelper.startLocation(ShowSelfApp.getContext());
                uploadLocation();
            }

            @Override
            public void onPermissionDenied(String deniedPerms) {
                AppPrefs.setLocationPermissionState(2);
                ensureUserStatus();
            }
        });
    }

    /**
     * Posts only while the reported flag is false. A success in postUserStatus sets the flag, so
     * repeated calls stop sending until uploadLocation clears it again.
     */
    private void ensureUserStatus() {
        if (!AppPrefs.isLocationStatusReported()) postUserStatus();
    }

    /**
     * Sends the user id to the delete-location endpoint; onSettingEnabled marks the status as
     * reported when statuscode is 0.
     */
    private void postUserStatus() {
        RequestParams params = new RequestParams();
        params.put("uid", loginResult.getUserId());
        String url = BaseHttpRequest.buildUrl(ServerApi.deleteLocationUrl, 1);
        ResponseParser
                parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        new BaseHttpRequest(url, params, parser, this).postRequest((request, object) -> onSettingEnabled(request, object));
    }

    /**
     * Marks the location status as reported on statuscode 0, which stops ensureUserStatus from
     * posting again.
     */
    private static void onSettingEnabled(BaseHttpRequest request, Object object) {
        JSONObject json = (JSONObject) object;
        if (json.optInt("statuscode") == 0) {
            AppPrefs.setLocationStatusReported(true);
        }
    }

    /**
     * Sends the current coordinates to the add-location endpoint. On success onSettingDisabled
     * clears the reported flag, so a later denial or cancellation will post the delete again.
     */
    private void uploadLocation() {
        // At least one coordinate must be strictly positive. With both at 0 nothing is sent; with
        // latitude 31.2 and longitude 121.5 the upload goes out.
        if (!(LocationData.latitude > 0 || LocationData.longitude > 0)) return;
        RequestParams params = new RequestParams();
        params.put("uid", loginResult.getUserId());
        params.putDouble("latitude", LocationData.latitude);
        params.putDouble("longitude", LocationData.longitude);
        String url = BaseHttpRequest.buildUrl(ServerApi.addLocationUrl, 1);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        new BaseHttpRequest(url, params, parser, this).postRequest((request, object) -> onSettingDisabled(request, object));
    }

    /**
     * Clears the reported flag on statuscode 0, so ensureUserStatus will post the delete again the
     * next time it runs.
     */
    private static void onSettingDisabled(BaseHttpRequest request, Object object) {
        JSONObject json = (JSONObject) object;
        if (json.optInt("statuscode") == 0) {
            AppPrefs.setLocationStatusReported(false);
        }
    }

    /**
     * Fetches the share settings with the session id as "accessToken" and stores the arrays under
     * keys "1" to "4" in AppPrefs. A null reply or a non-zero statuscode leaves the stored
     * settings unchanged.
     */
    private void loadShareSettings() {
        HashMap<Object, Object> paramsMap = new HashMap<>();
        paramsMap.put("accessToken", AppPrefs.getLoginResult(this).getSessionId());
        String url = String.format(ApiClient.getInstance().buildUrlWithParams("v2/share/multisetting", paramsMap));
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        new BaseHttpRequest(url, null, parser, this).getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                JSONObject json = (JSONObject) object;
                if (json != null && json.optInt("statuscode") == 0) {
                    JSONObject data = json.optJSONObject("data");
                    AppPrefs.setShareConfigFirst(data.optJSONArray("1"));
                    AppPrefs.setShareConfigSecond(data.optJSONArray("2"));
                    AppPrefs.setShareConfigThird(data.optJSONArray("3"));
                    AppPrefs.setShareConfigFourth(data.optJSONArray("4"));
                }
            }
        });
    }

    /**
     * Builds the query id as the CRC32 hex of the DES-encrypted user id, then the encrypted id,
     * then "-01-". An empty encryption result or any exception ends the attempt without scheduling
     * a retry.
     */
    private void queryShumengId() {
        try {
            String uid = String.valueOf(AppPrefs.getLoginResult(this).getUserId());
            String encryptedUid = DesCrypto.encrypt(uid, Utils.getKey());
            if (!TextUtils.isEmpty(encryptedUid)) {
                // Example: if the CRC of the encrypted text is 0x1a2b, the prefix is "00001a2b",
                // always 8 hex digits.
                String hash = crc32Hex(String.valueOf(encryptedUid));
                String queryId = hash + encryptedUid + "-01-";

                // The listener decides between success, retry and giving up. Both success and
                // giving up set shumengQueried, which also cancels any pending delayed start.
                Main.getQueryID(this, ServerApi.getChannelCode(this), queryId, 1, new Listener() {
                    @Override
                    public void handler(String shumengId) {
                        if (!TextUtils.isEmpty(shumengId)) {
                            ShowSelfApp.getInstance().shumengQueried = true;
                            sendShumengId(shumengId);
                        } else {
                            // Retry trace: empty replies raise the count to 1, 2 and 3, and each
                            // schedules retryQueryRunnable after 5 s; the fourth empty reply makes
                            // the count 4, which exceeds 3, so at most four attempts are made
                            // before an empty id is sent.
                            queryRetryCount++;
                            if (queryRetryCount <= 3) {
                                bottomTab1.postDelayed(retryQueryRunnable, 5000);
                            } else {
                                ShowSelfApp.getInstance().shumengQueried = true;
                                sendShumengId("");
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the unsigned 32-bit CRC of the UTF-8 bytes as 8 lowercase hex digits, zero-padded on
     * the left.
     */
    public String crc32Hex(String input) {
        CRC32 crc32 = new CRC32();
        crc32.update(input.getBytes(StandardCharsets.UTF_8));
        return String.format("%08x", crc32.getValue());
    }

    /**
     * Does nothing when the logged-in user id is 0. Otherwise it queues task 200058 with the user
     * id, the id received (possibly empty) and the device id, through BaseActivity's addTask.
     */
    public void sendShumengId(String shumengId) {
        int userId = AppPrefs.getLoginResult(this).getUserId();
        if (userId == 0) return;

        HashMap<Object, Object> params = new HashMap<>();
        params.put("uid", userId);
        params.put("shumengId", shumengId);
        params.put("deviceId", SystemInfo.getShareSystem().getIdfa());
        addTask(new TaskParams(200058, params), this);
    }

    /**
     * Posted on bottomTab1 for retries so that onNewIntent can cancel it with removeCallbacks. It
     * checks shumengQueried again before querying.
     */
    private Runnable retryQueryRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ShowSelfApp.getInstance().shumengQueried) {
                queryShumengId();
            }
        }
    };

    /**
     * Fills %d with the user id using Locale.US so the digits in the path are ASCII whatever the
     * device locale. The reply goes to handleVoiceSetting.
     */
    private void requestImPermission() {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        String url = String.format(Locale.US, ApiClient.getInstance().buildUrl("v2/users/%d/im/permission"), loginResult.getUserId());
        new BaseHttpRequest(url, params, parser, this).getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                handleVoiceSetting(object);
            }
        });
    }

    /**
     * Sets the app-wide voice-message switch from "EnableVoiceMessages" on statuscode 0. A missing
     * key reads as false through optBoolean; a non-JSON reply is caught and leaves the switch
     * unchanged.
     */
    private void handleVoiceSetting(Object obj) {
        try {
            JSONObject json = (JSONObject) obj;
            if (json.optInt("statuscode") == 0) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    ShowSelfApp.getInstance().voiceMessagesEnabled = data.optBoolean("EnableVoiceMessages");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports both permission states as 1 when granted and 2 otherwise, together with the user id,
     * in a JSON POST. The location check needs both fine and coarse to count as granted.
     */
    private void syncPushStatus() {
        boolean pushEnabled = XXPermissions.isGranted(this, "android.permission.NOTIFICATION_SERVICE");
        boolean locationEnabled = XXPermissions.isGranted(this, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");

        RequestParams params = new RequestParams();
        params.put("pushStatus", pushEnabled ? 1 : 2);
        params.put("locationStatus", locationEnabled ? 1 : 2);
        params.put("uid", AppPrefs.getLoginResult(this).getUserId());

        String url = BaseHttpRequest.buildUrl("v2/apps/synchronize/pushstatus", 1);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        new BaseHttpRequest(url, params, parser, this).postJsonRequest((request, object) -> onPushStatusSynced(request, object));
    }

    /**
     * The sync reply is not processed.
     */
    private static void onPushStatusSynced(BaseHttpRequest request, Object object) {
    }

    /**
     * ImEvent has two subscribers in this class, and EventBus delivers each event to both; type 3
     * fetches a new IM signature here, while type 2 is handled by onUnreadMsgNumChange.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImSignExpired(ImEvent event) {
        if (event.getType() == 3) {
            requestImSig();
        }
    }

    /**
     * Type 2 refreshes the badge count and the system badge; other types are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadMsgNumChange(ImEvent event) {
        if (event.getType() == 2) {
            refreshUnreadBadge();
        }
    }

    /**
     * Opens the "find" tab and, if the event carries an id, pages the ActiveFragment there. The id
     * must be a decimal integer, since Integer.parseInt throws on anything else.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterActiveMsg(EnterActiveEvent event) {
        switchFragment("find");
        // currentFragment is still the ActiveFragment even when switchFragment returned early
        // because "find" was already shown, so paging also works from that tab.
        if (currentFragment instanceof ActiveFragment && !TextUtils.isEmpty(event.id)) {
            ((ActiveFragment) currentFragment).onPageChanged(Integer.parseInt(event.id));
        }
    }

    /**
     * Fetches a new IM user signature for the logged-in user; the reply goes through onImSigLoaded
     * to handleImSigResponse.
     */
    private void requestImSig() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("uid", AppPrefs.getLoginResult(ShowSelfApp.getContext()).getUserId());
        RequestParams requestParams = new RequestParams();
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        String url = BaseHttpRequest.buildUrlWithParams("v2/users/user/sig", 1, params);
        new BaseHttpRequest(url, requestParams, responseParser, this).getRequest((baseHttpRequest, o) -> onImSigLoaded(baseHttpRequest, o));
    }

    private void onImSigLoaded(BaseHttpRequest request, Object object) {
        handleImSigResponse(object);
    }

    /**
     * Replies that are not JSONObject are ignored. A non-zero statuscode or a missing "data" shows
     * the server's message as a toast.
     */
    protected void handleImSigResponse(Object object) {
        if (object instanceof JSONObject) {
            JSONObject json = (JSONObject) object;
            int statusCode = json.optInt("statuscode");
            String message = json.optString("message");
            JSONObject data = json.optJSONObject("data");
            if (statusCode == 0 && data != null) {
                // The new signature is stored statically on ConversationManager before reset()
                // runs, so the reset sees the new value.
                ConversationManager.userSign = data.optString("imUserSig");
                ConversationManager.reset();
            } else {
                Utils.toast(message);
            }
        }
    }

    /**
     * A non-empty "PUSH_PROTOCOL" extra is turned into an intent and opened; any failure while
     * building or opening it is only printed.
     */
    private void handlePushIntent(Intent intent) {
        String protocol = intent.getStringExtra("PUSH_PROTOCOL");
        if (!TextUtils.isEmpty(protocol)) {
            try {
                Intent pushIntent = DeepLinkRouter.buildIntent(protocol, this);
                DeepLinkRouter.openIntent(this, pushIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The explanation dialog comes first and the system prompt only after the user confirms it.
     * The branches below are chosen by the result of XXPermissions.isGranted.
     */
    private void checkLocationPermission() {
        // Until the explanation is recorded as shown, only the dialog appears and no permission
        // prompt is made.
        if (!AppPrefs.isLocationExplainShown()) {
            showLocationExplainDialog();
            return;
        }

        // When both permissions are already granted, the request call still runs so that the grant
        // callback starts location and uploads; otherwise only the status is reported.
        if (XXPermissions.isGranted(this,
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION")) {
            requestLocationPermission();
        } else {
            ensureUserStatus();
        }
    }


    /**
     * The app name is formatted into the explanation text. Cancel stores state 1 and reports the
     * status; confirm stores state 3 and opens the system prompt.
     */
    private void showLocationExplainDialog() {
        DialogManager.getInstance().showConfirmDialog(this,
                "位置权限申请",
                String.format(getResources().getString(R.string.text_location_permission_explain), getResources().getString(com.sjnet.R.string.app_name)),
                "",
                0,
                "开启定位",
                0,
                true,
                new DialogManager.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                        AppPrefs.setLocationPermissionState(1);
                        ensureUserStatus();
                    }

                    @Override
                    public void onConfirm() {
                        AppPrefs.setLocationPermissionState(3);
                        requestLocationPermission();
                    }

                    @Override
                    public void dismiss() {
                    }
                }
        );
    }

    /**
     * Picks the first non-null notice whose location is "hall", "all" or "allpage", and shows it
     * only when no update dialog or H5 notice dialog is open. A notice is removed from the list
     * before it is shown, so each is shown at most once. Synchronized on the activity, so resume,
     * tab clicks and events cannot run it concurrently.
     */
    public synchronized void showHomeNotice() {
        if (UpdateNotificationDialog.getInstance().isShowing())
            return;
        List<NewsNoticeInfo> list = H5NoticeManager.getNoticeList();
        NewsNoticeInfo newsNoticeInfo = null;
        if (list != null) {
            FileLogger.logWarn("H5NoticeManager---Home",list.size()+"");
            // The loop stops at the first match, so a later notice waits until the earlier one has
            // been shown and removed.
            for (NewsNoticeInfo item : list) {
                if (item == null) continue;
                String location = item.getLocation();
                if (!TextUtils.isEmpty(location) && (location.equals("hall") || location.equals("all") || location.equals("allpage"))) {
                    newsNoticeInfo = item;
                    FileLogger.logWarn("H5NoticeManager", newsNoticeInfo.toString());
                    break;
                }
            }
            // The open state is read once, before the branches, and stops a second dialog stacking
            // on the first.
            boolean show = H5NoticeDialog.getInstance().isShowing();
            if (newsNoticeInfo != null) {
                if(newsNoticeInfo.getLocation()!=null&&!TextUtils.isEmpty(newsNoticeInfo.getLocation())){

                    if (newsNoticeInfo.getLocation().equals("hall") || newsNoticeInfo.getLocation().equals("all")) {
                        // "hall" and "all" notices show only over the video tab and only while
                        // this activity is on top; otherwise they stay in the list for a later
                        // call.
                        if (!(currentFragment instanceof HomeVideoFragment)) return; // 只在视频页弹
                        if (show) return;
                        if (Utils.isActivityOnTop(HomeActivity.class.getCanonicalName())) {
                            H5NoticeManager.removeNotice(list, newsNoticeInfo);
                            H5NoticeManager.showNotice(this, newsNoticeInfo);
                            H5NoticeManager.reportPopupView();
                        }
                    }else if(newsNoticeInfo.getLocation().equals("allpage")){
                        // "allpage" notices are shown over whichever activity is on top, as long
                        // as the home activity is running.
                        if (show) return;
                        if (isHomeActivityRunning()) {
                            H5NoticeManager.removeNotice(list, newsNoticeInfo);
                            H5NoticeManager.showNotice(BaseActivity.getTopActivity(), newsNoticeInfo);
                            H5NoticeManager.reportPopupView();
                        }
                    }

                }else{
                    H5NoticeManager.removeNotice(list, newsNoticeInfo);
                }
            }
        }
    }

    /**
     * Takes the first non-null story notice, whatever its location. If the live-show tab is
     * visible and the location is "hall" or "all", it is shown as a dialog; if the video tab is
     * visible, it is consumed by loading the AI story at index 0. On any other tab it stays in the
     * list.
     */
    public synchronized  void showStoryNotice() {
        if (UpdateNotificationDialog.getInstance().isShowing())
            return;
        List<NewsNoticeInfo> list = H5NoticeManager.getStoryNoticeList();
        if (list != null) {
            FileLogger.logWarn("H5NoticeManager---Home",list.size()+"");
        } else {
            return;
        }
        NewsNoticeInfo newsNoticeInfo = null;
        // Unlike showHomeNotice, no location filter is applied when picking the item.
        for (NewsNoticeInfo item : list) {
            if (item == null) continue;
            newsNoticeInfo = item;
            break;
        }
        boolean show = H5NoticeDialog.getInstance().isShowing();
        if (newsNoticeInfo != null) {
            if(newsNoticeInfo.getLocation() != null && !TextUtils.isEmpty(newsNoticeInfo.getLocation())){
                if (show) return;
                // The live-show branch returns even when the activity is not on top, leaving the
                // notice in the list for the next call.
                if ((currentFragment instanceof LiveShowsFragment)&&(newsNoticeInfo.getLocation().equals("hall") || newsNoticeInfo.getLocation().equals("all"))) {
                    if (Utils.isActivityOnTop(HomeActivity.class.getCanonicalName())) {
                        H5NoticeManager.removeStoryNotice(list, newsNoticeInfo);
                        H5NoticeManager.showStoryNotice(this, newsNoticeInfo);
                    }
                    return;
                }
                // The notice is removed before loadAiStory(0) runs, so the video tab handles it
                // once.
                if (currentFragment instanceof HomeVideoFragment) {
                    H5NoticeManager.removeStoryNotice(list, newsNoticeInfo);
                    ((HomeVideoFragment) currentFragment).loadAiStory(0);
                    return;
                }
            }else{
                H5NoticeManager.removeNotice(list, newsNoticeInfo);
            }
        }
    }

    /**
     * Always returns false.
     */
    public boolean isNoticeBlocked(){
        return false;
    }

    /**
     * Notices are shown only while this activity is the top one; otherwise they wait for the
     * onResume call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(NewsHandleEvent event) {
        if (event == null)return;
        if (TopActivityChecker.isTopActivity(getClass().getCanonicalName())) {
            showHomeNotice();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleStoryNews(StoryNewsHandleEvent event) {
        if (event == null)return;
        if (TopActivityChecker.isTopActivity(getClass().getCanonicalName())) {
            showStoryNotice();
        }
    }
    /**
     * Passes the "h5url" and "extraInfo" fields to the open H5 notice dialog. optString yields ""
     * for a missing key, so a refresh never receives null from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNews(NewsRefreshEvent event) {
        JSONObject jobj = event.getJobj();
        if (jobj != null) {
            try {
                String h5url = jobj.optString("h5url");
                String extraInfo = jobj.optString("extraInfo");
                H5NoticeDialog.getInstance().refreshPage(h5url,extraInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Shows the red dot on tab 4 when activity news arrives, unless that tab is already visible;
     * switchFragment("find") hides the dot again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNews(NewsRefreshActiveEvent event) {
        JSONObject jobj = event.getJobj();
        if (jobj != null) {
            try {
                if(!(currentFragment instanceof ActiveFragment)){
                    if (msgBadge4 != null) {
                        msgBadge4.setVisibility(View.VISIBLE); // 只控制小红点
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Brings this activity forward by finishing the activities above it, opens the story tab and
     * loads the story with the event's id, which must parse as an integer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleStoryNews(StoryNewsRefreshEvent event) {
        if (event == null)return;
        if (!TopActivityChecker.isTopActivity(getClass().getCanonicalName())) {
            finishOtherTopActivity(this);
        }
        switchFragment("story");
        if(currentFragment instanceof HomeVideoFragment){
            ((HomeVideoFragment) currentFragment).loadAiStory(Integer.parseInt(event.id));
        }
    }

    /**
     * Posts a notification under id 0 carrying the badge count set through BadgeUtils; each call
     * replaces the previous one. With a count of 0 the notification is cancelled right after
     * posting, so none remains.
     */
    private void showUnreadNotification(int count) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, NotificationClickReceiver.class);
        // The request code is the current time in seconds, so broadcasts made in different seconds
        // get distinct PendingIntents; FLAG_UPDATE_CURRENT replaces the extras of one made in the
        // same second.
        int requestCode = (int) (System.currentTimeMillis() / 1000L);
        PendingIntent deleteIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.elbedex)
                .setContentTitle(getString(com.sjnet.R.string.app_name))
                .setContentText("您有未读私信消息")
                .setDeleteIntent(deleteIntent);

        builder.setAutoCancel(true);

        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        BadgeUtils.applyNotificationBadge(getApplicationContext(), notification, count);

        notificationManager.notify(0, notification);
        if(count == 0){
            notificationManager.cancel(0);
        }
    }

    /**
     * Two back presses within 2000 ms exit. Example: presses at 0 and 1500 ms exit 500 ms after
     * the second; presses at 0 and 2500 ms show the toast again and restart the window.
     */
    private void handleBackPress() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Utils.showToast(getString(R.string.exit_app));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            Utils.clearOnExit();
            // Exit is delayed 500 ms, after Utils.clearOnExit has run.
            bottomTab1.postDelayed(BaseActivity::exit, 500);
        }
    }

    /**
     * Maps each bottom tab to a fragment tag. Tab 1 also offers both notice types, and tab 5
     * records a profile click event before switching.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isFastDoubleClick()) return;
            switch (v.getId()) {
                case R.id.home_bottom_tab1:
                    switchFragment("liveshow");
                    showHomeNotice();
                    showStoryNotice();
                    break;
                case R.id.home_bottom_tab2:
                    switchFragment("board");
                    break;
                case R.id.home_bottom_tab3:
                    // Tapping the video tab while it is already shown does nothing; otherwise the
                    // switch below sets currentFragment to a HomeVideoFragment, which the casts
                    // rely on.
                    if (currentFragment instanceof HomeVideoFragment) break;
                    switchFragment("story");

                    // When a story notice list exists, the pending story info is cleared and index
                    // 0 is loaded; otherwise the feed is reloaded.
                    if (H5NoticeManager.getStoryNoticeList() != null) {
                        AppPrefs.setPendingStoryInfo("");
                        ((HomeVideoFragment) currentFragment).loadAiStory(0);
                    } else {
                        ((HomeVideoFragment) currentFragment).reload();
                    }
                    break;
                case R.id.home_bottom_tab4:
                    switchFragment("find");
                    break;
                case R.id.home_bottom_tab5:
                    EventTracker.getInstance().track(
                        EventBuilder.create()
                            .category("Me").page("Profile").type("Me").action(EventAction.Click)
                            .build()
                    );
                    switchFragment("me");
                    break;
            }
        }
    };

    /**
     * Copies the IM unread count into NotificationNumber, then reads back the total as a string.
     * The total must be a decimal number for parseInt. The count is written to the launcher badge,
     * or to a notification on one manufacturer, and stored in AppPrefs; a null total is treated as
     * 0.
     */
    private void refreshUnreadBadge() {
        NotificationNumber.getShareNotificationNum().setChatNum(ConversationManager.getUnreadCount2());
        String total = NotificationNumber.getShareNotificationNum().getShowSlefMsgTotalNum();
        if (total != null) {
            int num = Integer.parseInt(total);
            // Capped for the badge, for example a total of 1500 is shown and stored as 999.
            num = num > 999 ? 999 : num;


            // On this manufacturer the badge count goes through a posted notification; other
            // devices use BadgeUtils.setBadgeCount directly.
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                showUnreadNotification(num);
            } else {
                BadgeUtils.setBadgeCount(this, num);
            }

            AppPrefs.setUnreadMsgCount(num);
            msgBadge1.setVisibility(View.GONE);
        }else {

            msgBadge1.setVisibility(View.GONE);

            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                showUnreadNotification(0);
            } else {
                BadgeUtils.setBadgeCount(this, 0);
            }

            AppPrefs.setUnreadMsgCount(0);
        }

        // Ends by calling onVisible on the current fragment, so a badge refresh also refreshes the
        // visible tab.
        if (currentFragment != null) currentFragment.onVisible();
    }

    /**
     * Selects the tab icon, reuses the fragment saved under the tag or creates one, applies its
     * status bar style and posts the matching EventBus message, then replaces the container's
     * content. A null or unmatched name leaves target null and commits nothing.
     */
    private void switchFragment(String to) {
        if (to == null) return;

        // Repeat requests for the current tab return here, before the tab style, status bar or
        // events are touched.
        if (to.equals(currentTab)) return;
        currentTab = to;

        BaseFragment target = null;
        if ("liveshow".equals(to)) {
            selectTab(tabIcon1, tabText1);
            // findFragmentByTag finds fragments committed earlier under this tag, so returning to
            // a tab reuses its instance instead of building a new one.
            target = (BaseFragment) fragmentManager.findFragmentByTag(to);
            if (target == null) {
                target = LiveShowsFragment.newInstance();
            }
            EventBus.getDefault().post(new NamedArgs("LIVE_SHOW_FRAGMENT_CHANGE_STATUS_BAR_MODE"));
        } else if ("me".equals(to)) {
            selectTab(tabIcon5, tabText5);
            target = (BaseFragment) fragmentManager.findFragmentByTag(to);
            if (target == null) {
                target = CardOwnFragment.newInstance(AppPrefs.getLoginResult(getApplicationContext()).getUserId());
            }
            CardOwnFragment cardOwnFragment = (CardOwnFragment) target;
            cardOwnFragment.refreshStatusBar();
            EventBus.getDefault().post(new KeyValue("CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER", true));
        } else if ("find".equals(to)) {
            selectTab(tabIcon4, tabText4);
            target = (BaseFragment) fragmentManager.findFragmentByTag(to);
            if (target == null) {
                target = new ActiveFragment();
            }
            ActiveFragment activeFragment = (ActiveFragment) target;
            activeFragment.applyStatusBarColor();
            if (msgBadge4 != null) {
                msgBadge4.setVisibility(View.GONE);
            }
            EventBus.getDefault().post(new KeyValue("CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER", true));
        } else if ("story".equals(to)) {
            selectTab(tabIcon3, tabText3);
            target = (BaseFragment) fragmentManager.findFragmentByTag(to);
            if (target == null) {
                target = HomeVideoFragment.newInstance();
            }
            ((HomeVideoFragment) target).applyStatusBarColor();
            EventBus.getDefault().post(new KeyValue("CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER", true));
        } else if ("board".equals(to)) {
            selectTab(tabIcon2, tabText2);
            target = (BaseFragment) fragmentManager.findFragmentByTag(to);
            if (target == null) {
                target = new FollowFragment();
            }
            ((FollowFragment) target).refreshStatusBar();
            EventBus.getDefault().post(new KeyValue("CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER", true));
        }

        // currentFragment is set before the isAdded check, so it also points at a fragment that is
        // already attached.
        if (fragmentManager != null && target != null) {
            currentFragment = target;
            // An attached fragment needs no transaction. Returning here also skips the one-time
            // location check below.
            if (target.isAdded()) return;
            FragmentTransaction trans = fragmentManager.beginTransaction();
            // The tag doubles as the back-stack name. commitAllowingStateLoss lets a switch
            // triggered by events or delayed runnables commit after the state has been saved
            // instead of throwing.
            trans.replace(R.id.home_container, target, to).addToBackStack(to).commitAllowingStateLoss();
        }

        // The location check runs only when the live-show fragment is newly committed for the
        // first time in this instance.
        if ("liveshow".equals(to) && locationRequested) {
            locationRequested = false;
            checkLocationPermission();
        }
    }

    /**
     * Builds the home intent from the named extras first. putExtras then copies the bundle over
     * them, so a key already in extras, for example "roomid", replaces the value passed as an
     * argument.
     */
    public static Intent buildHomeIntent(Context context, String customUrl, int roomId, Bundle extras, String playVideoInfo, String pushProtocol) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("custom_url", customUrl);
        intent.putExtra("playVideoInfo", playVideoInfo);
        intent.putExtra("roomid", roomId);
        intent.putExtra("PUSH_PROTOCOL", pushProtocol);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /**
     * Starts the activity through the given context with the intent built by buildHomeIntent.
     */
    public static void launch(Context context, String customUrl, int roomId, Bundle extras, String playVideoInfo, String pushProtocol) {
        Intent intent = buildHomeIntent(context, customUrl, roomId, extras, playVideoInfo, pushProtocol);
        context.startActivity(intent);
    }

    /**
     * Reloads the login and rebinds push, switches to the tab named by the "to" extra, scrolls the
     * live-show list to "tag_id", opens any room, restarts the device query with a fresh retry
     * count and asks for the IM permission again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        ConversationManager.instance.login();
        loginResult = AppPrefs.getLoginResult(this);
        CrashReport.setUserId(loginResult.getShowid() + "");
        PushManager.bindUser(loginResult, this);

        String to = intent.getStringExtra("to");
        // A missing "to" extra is null, which switchFragment ignores.
        switchFragment(to);
        String outer = intent.getStringExtra("tag_id");
        // With a tag id, the current fragment is cast to LiveShowsFragment, so the intent is
        // expected to carry "to" set to "liveshow" as well.
        if (!TextUtils.isEmpty(outer)) {
            ((LiveShowsFragment) currentFragment).scrollToTag(outer);
        }

        newIntentReceived = true;

        JuvenileTimeManager.check(this);

        super.onNewIntent(intent);

        int roomid = intent.getIntExtra("roomid", 0);
        if (roomid > 0) {
            RoomEnterHelper.enterRoomWithSource(this, roomid, "");
        }

        // Any pending retry is removed and the count reset, so the restarted query below gets its
        // full retry allowance.
        bottomTab1.removeCallbacks(retryQueryRunnable);
        queryRetryCount = 0;

        if (!ShowSelfApp.getInstance().shumengQueried) {
            bottomTab1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!ShowSelfApp.getInstance().shumengQueried) {
                        queryShumengId();
                    }
                }
            }, 5000);
        }
        requestImPermission();
    }

    /**
     * Results go to the location helper while one is pending, then the helper is dropped;
     * otherwise they are passed to the visible fragment.
     */
    @Override
    public void onRequestPermissionsResult(int reqCode, String[] perms, int[] results) {
        super.onRequestPermissionsResult(reqCode, perms, results);
        if (locationPermissionHelper != null) {
            locationPermissionHelper.onRequestPermissionsResult(reqCode, perms, results);
            locationPermissionHelper = null;
        } else if (currentFragment != null) {
            currentFragment.onRequestPermissionsResult(reqCode, perms, results);
        }
    }

    /**
     * Reloads the login, refreshes badges and switches a visitor off tab 5 before super.onResume.
     * Notices are offered after it.
     */
    @Override
    protected void onResume() {
        loginResult = AppPrefs.getLoginResult(this);
        refreshUnreadBadge();
        ShowSelfApp.setSessionFlag(false);
        if (Utils.isVisitor() && bottomTab5.isSelected()) {
            switchFragment("liveshow");
        }
        super.onResume();
        showHomeNotice();
        showStoryNotice();

        // On the first resume only: after 1.5 s, if the tab bar is visible and playVideoInfo was
        // supplied, the story tab is opened; switchFragment ignores this when the story tab is
        // already shown.
        if (firstResume) {
            bottomTab1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bottomTab1.isShown() && !TextUtils.isEmpty(playVideoInfo)) {
                        switchFragment("story");
                    }
                }
            }, 1500);
            firstResume = false;
        }
    }

    /**
     * Expects params[0] to be an Integer and params[1] a HashMap; any other shape makes these
     * casts throw. The status code is read but not acted on.
     */
    @Override
    public void refresh(Object... params) {
        int tag = (Integer) params[0];
        HashMap<String, Object> data = (HashMap<String, Object>) params[1];
        if (data != null) {
            int statusCode = (int) data.get(ServerApi.statusCodeKey);
        }
    }

    /**
     * Undoes the receiver and EventBus registrations from onCreate so neither keeps this destroyed
     * activity alive.
     */
    @Override
    protected void onDestroy() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Passes activity results on to the visible fragment.
     */
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent intent) {
        super.onActivityResult(reqCode, resCode, intent);
        if (currentFragment != null) {
            currentFragment.onActivityResult(reqCode, resCode, intent);
        }
    }

    /**
     * Back is always consumed here, so the system never finishes this activity on back; only the
     * double-press exit in handleBackPress leaves.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Expects args to hold at least three entries, with the game name at index 1 and a Boolean
     * success flag at 2; only failures show a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodedEventB event) {
        Object[] args = event.args;
        String gameName = (String) args[1];
        boolean success = (boolean) args[2];
        if (!success) {
            Utils.toast(gameName + "游戏下载失败，请重试");
        }
    }

    /**
     * Only UPDATE_APP commands are handled. The update dialog is shown over the top activity using
     * the JSON in args[0], and nothing is shown when no activity is on top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(UpdateCommand cmd) {
        if (cmd == null || cmd.action != UpdateCommand.UpdateAction.UPDATE_APP) return;
        BaseActivity baseActivity = BaseActivity.getTopActivity();
        if (baseActivity != null) {
            JSONObject json = (JSONObject) cmd.args[0];
            UpdateNotificationDialog.getInstance().show(baseActivity, json);
        }
    }
}
