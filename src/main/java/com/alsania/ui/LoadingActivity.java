/*
 * Runs the launch screen. It puts startup behind a user-agreement dialog and a permission request,
 * then fetches server configuration from up to three portal URLs, logs in with stored credentials
 * and opens the next screen. The order is onCreate, consent steps, init, fetchConfig,
 * onConfigLoaded, autoLogin, refresh, onLoginSuccess, onUserSigLoaded, checkResourceVersion,
 * startNextScreen, enterHome. Each step starts the next from its own callback, so a step that
 * never calls back leaves this screen waiting. Missing credentials or a failed login route to
 * LoginListActivity, and the launch extras kept in fields are carried along.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import app.share.AuthCallback;
import app.cache.PreloadManager;
import app.chat.ConversationManager;
import app.config.AppContext;
import app.crypto.DesCrypto;
import app.pk.Dialogs;
import tracking.EventAction;
import tracking.EventBuilder;
import tracking.EventTracker;
import image.ImageSaver;
import juvenile.JuvenileModeConfig;
import model.LogEntry;
import app.request.TaskParams;
import app.response.ServerApi;
import app.response.ServerConfig;
import app.share2.AuthManager;
import app.share2.ShareHelper;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.GetNotifMediumParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.OneKeyBindPhoneResultParse;
import com.alsania.domain.SystemInfo;
import com.alsania.resource.DefaultResourceProvider;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.LoadingAdBean;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.Utils;
import com.sjnet.SdkConfig;

import permission.PermissionCallback;
import permission.PermissionRequest;

import app.common.AppPrefs;
import app.common.DeviceRisk;
import app.common.DigestUtil;
import app.common.FileLogger;
import app.common.LoginPrefs;
import app.common.PermissionDialog;
import app.common.PrivacyInit;
import app.common.StatusBarUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.zip.CRC32;

import org.json.JSONObject;

/**
 * Also serves as the listener passed to addTask; refresh handles results keyed by the same ids
 * given to TaskParams (10000, 1003, 10055).
 */
public class LoadingActivity extends BaseActivity {
    private PermissionRequest permissionHelper;
    /**
     * Room id from the "roomid" extra. 0 means none, and then startNextScreen opens home with the
     * ad bundle and downRoom instead.
     */
    private int roomId;
    /**
     * Sharer id for the spread binding. It is set from the "bindUserId" extra, replaced by a
     * numeric share_uid deep link, and only values above 0 trigger bindSpread.
     */
    private long bindUserId;
    /**
     * Passed to the home screen only on the roomId == 0 path.
     */
    private String customUrl;

    private String playVideoInfo;
    private String pushProtocol;

    private String serverUrlOne;
    private String serverUrlTwo;
    private String serverUrlThree;
    /**
     * Index into serverUrls of the portal being tried. onConfigLoaded increments it on each failed
     * response and stops at 3.
     */
    private int retryCount;
    /**
     * Portal URLs tried in order. The length of 3 matches the limit checked in init and
     * onConfigLoaded.
     */
    private String[] serverUrls;

    /**
     * Stored login type read in autoLogin. It picks password or token login and is sent as "type"
     * in the token request.
     */
    private int loginType;
    private String account;
    private String password;
    private String accessToken;
    /**
     * Kept as a string so loginByToken can reject a non-numeric value before calling
     * Long.parseLong.
     */
    private String expireTime;
    /**
     * Room id returned by a successful login as "downroom". enterHome uses it when no roomid extra
     * was given.
     */
    private int downRoom;

    /**
     * Copies the three ServerConfig portal URLs at construction, so later changes to those statics
     * don't alter this instance's retry list.
     */
    public LoadingActivity() {
        this.serverUrlOne = ServerConfig.envPortalUrlA;
        this.serverUrlTwo = ServerConfig.envPortalUrlB;
        this.serverUrlThree = ServerConfig.envPortalUrlC;
        this.retryCount = 0;
        this.serverUrls = new String[]{this.serverUrlOne, this.serverUrlTwo, this.serverUrlThree};
    }

    /**
     * Reads the launch extras, applies any deep link, then picks the first consent step. If the
     * rule is unaccepted, it shows the agreement dialog. If the permission notice was already
     * shown, it requests permissions directly. Otherwise it shows the notice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A launcher MAIN intent reaching an activity that isn't the task root means the app is
        // already running, so finishing brings the existing task forward instead of stacking a
        // second splash.
        if (!isTaskRoot() && intent != null) {
            String action = intent.getAction();
            if (intent.hasCategory("android.intent.category.LAUNCHER") && "android.intent.action.MAIN".equals(action)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_loading);
        overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_in);
        StatusBarUtils.applyStatusBar(this, null);
        if (intent != null) {
            this.roomId = intent.getIntExtra("roomid", 0);
            this.bindUserId = intent.getLongExtra("bindUserId", 0);
            FileLogger.logWarn("log_Load_create", this.bindUserId + "");
            this.customUrl = intent.getStringExtra("custom_url");
            this.playVideoInfo = intent.getStringExtra("playVideoInfo");
            this.pushProtocol = intent.getStringExtra("PUSH_PROTOCOL");
            FileLogger.logInfo("mPushProtocol", pushProtocol + "---");
        }
        // Runs after the extras are read, so a numeric share_uid replaces the bindUserId extra.
        handleDeepLink(getIntent());
        if (AppPrefs.isMsgShowRule()) {
            if (AppPrefs.isMsgShowPermissions()) {
                requestPermissions();
            } else {
                showPrivacyOrPermissions();
            }
        } else {
            showAgreementDialog();
        }
    }
    /**
     * Both callbacks call init, so startup goes on whether permissions are granted or denied. The
     * helper is created once and reused when onActivityResult or the notice dialog asks again.
     */
    private void requestPermissions() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequest(this);
        }
        permissionHelper.requestPermissions((new String[]{}), new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                LoadingActivity.this.init();
            }

            @Override
            public void onPermissionDenied(String denied) {
                LoadingActivity.this.init();
            }
        });
    }

    /**
     * Marks privacy accepted and initialises third-party SDKs and DeviceRisk only when PrivacyInit
     * reports it is initialised. It then starts the config fetch whose callback drives the rest of
     * startup.
     */
    @Override
    public void init() {
        AppPrefs.setPrivacyStatus(true);
        SystemInfo.getShareSystem().genPrivacyData();
        if (PrivacyInit.isInitialized()) {
            PrivacyInit.initThirdPartySdks(this);
            DeviceRisk.start(this);
        }

        Utils.initContext(this);
        // Keeps a repeated init from indexing past the three URLs after all of them have failed.
        if (retryCount < 3) {
            fetchConfig(serverUrls[retryCount]);
        }

        ShowSelfApp.getInstance().initBDConvert();
    }

    /**
     * setIntent makes later getIntent calls see the new intent. The new bindUserId only has effect
     * if bindSpread has not yet run, because bindSpread reads it once after login.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleDeepLink(intent);
    }


    /**
     * Applies the exit transition to every finish, including the early one in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
    }

    /**
     * Only ACTION_VIEW links carrying a numeric share_uid change bindUserId; any other value leaves
     * it as it was.
     */
    private void handleDeepLink(Intent intent) {
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String shareUid = uri.getQueryParameter("share_uid");
        if (shareUid != null && !shareUid.isEmpty()) {
            try {
                bindUserId = Long.parseLong(shareUid);
            } catch (NumberFormatException e) {
                // A malformed share_uid returns here, before the log line is written.
                return;
            }
            FileLogger.logWarn("log_Load_handleDeepLink", bindUserId + "");
        }
    }

    /**
     * Task 10055. refresh sets LoginPrefs activated when it succeeds, so autoLogin sends it only
     * until one report succeeds.
     */
    private void reportDeviceStatus() {
        HashMap<Object, Object> params = new HashMap();
        TaskParams task = new TaskParams(10055, params);
        this.addTask(task, this);
    }

    /**
     * Reads the stored login type and its account map, then starts the matching login request.
     * Unlisted types go straight to the login list.
     */
    private void autoLogin() {

        // Sent alongside the login. Its result only sets the activated flag.
        if (LoginPrefs.getInstance().isActivated()==false) {
            reportDeviceStatus();
        }
        // Runs next to the login without blocking it. Its response only stores web_address or
        // shows a toast.
        fetchNotifMedium();
        // Stops here if the activity is already finishing, so no login request is started for it.
        if (this.isFinishing()) {
            return;
        }
        LoginPrefs loginPrefs = LoginPrefs.getInstance();
        loginType = loginPrefs.getLoginType();
        HashMap<Object, Object> map = loginPrefs.getAccountMap(loginType);
        switch (loginType) {
            case 1:
            case 2:
            case 3: {
                account = (String) map.get("account");
                accessToken = (String) map.get("accesstoken");
                expireTime = (String) map.get("expiretime");
                loginByToken();
                break;
            }
            // Types 5 and 8 have no stored expiry. "0" is numeric, so loginByToken's check passes
            // and 0 is sent as expiretime.
            case 5:
            case 8: {
                account = (String) map.get("account");
                accessToken = (String) map.get("accesstoken");
                expireTime="0";
                loginByToken();
                break;
            }
            // Type 0 sends the stored password as task 10000 instead of the token task 1003.
            case 0: {
                account = (String) map.get("account");
                password = (String) map.get("password");
                loginByPassword();
                break;
            }
            default: {
                openLoginListDefault();
                break;
            }
        }
    }

    /**
     * Only a cancelled result for request 10000 runs the permission request again; every other
     * result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            //取消
            case Activity.RESULT_CANCELED: {
                if (requestCode == 10000) {
                    requestPermissions();
                }
                break;
            }
            case Activity.RESULT_OK:
            default:
                break;
        }
    }

    /**
     * Forwards results to the helper created in requestPermissions so its callback can reach init.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * params[0] is the task id and params[1] the result map; a null map ends here. Password login
     * (10000) succeeds on status 0, and token login (1003) on ServerApi.defaultCodeA. On success
     * either one stores downroom and continues in onLoginSuccess. On failure it toasts the message
     * unless the status is statusCodeNegative, then opens the login list with that code. Task
     * 10055 only sets the activated flag, and ids such as 200058 fall through with no action.
     */
    @Override
    public void refresh(Object... params) {
        int key = (int) params[0];
        HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
        if (map != null) {
            String message = (String) map.get(ServerApi.messageKey);
            switch (key) {
                case 10000: {
                    int statusCode = (int) map.get(ServerApi.statusCodeKey);
                    if (statusCode == 0) {
                        // downroom is optional. Without it, downRoom keeps its previous value,
                        // which is 0 on a fresh launch.
                        if (map.containsKey("downroom") && map.get("downroom") != null) {
                            downRoom = (int) map.get("downroom");
                        }

                        onLoginSuccess();
                    } else {
                        if (statusCode != ServerApi.statusCodeNegative) {
                            Utils.showToast(message);
                        }
                        openLoginList(statusCode, message);
                    }
                    break;
                }
                case 1003: {
                    int statusCode = (int) map.get(ServerApi.statusCodeKey);
                    if (statusCode == ServerApi.defaultCodeA) {
                        if (map.containsKey("downroom") && map.get("downroom") != null) {
                            downRoom = (int) map.get("downroom");
                        }
                        onLoginSuccess();
                    } else {
                        if (statusCode != ServerApi.statusCodeNegative) {
                            Utils.showToast(message);
                        }
                        openLoginList(statusCode, message);
                    }
                    break;
                }
                case 10055:{
                    int statusCode = (int) map.get(ServerApi.statusCodeKey);
                    if (statusCode == ServerApi.defaultCodeA) {
                        LoginPrefs.getInstance().setActivated(true);
                    }
                    break;
                }
            }
        }
    }

    /**
     * A missing account or password skips the network and goes to the login list with code 0.
     */
    private void loginByPassword() {
        if (account == null || password == null) {
            openLoginListDefault();
        } else {
            HashMap<Object, Object> map = new HashMap<>();
            map.put("account", account);
            map.put("password", password);
            map.put("roomid", roomId);
            TaskParams task = new TaskParams(10000, map);
            addTask(task, this);
        }
    }

    private void loginByToken() {
        // For example, expireTime "3600" passes and is sent as the long 3600, while a value like
        // "abc" fails isNumeric and opens the login list.
        if (loginType == -1 || account == null || accessToken == null || !Utils.isNumeric(expireTime)) {
            openLoginListDefault();
        } else {
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            map.put("roomid", roomId);
            map.put("type", loginType);
            map.put("account", account);
            map.put("accesstoken", accessToken);
            map.put("expiretime", Long.parseLong(expireTime));
            TaskParams task = new TaskParams(1003, map);
            addTask(task, this);
        }
    }

    /**
     * Used where there is no server status: code 0 and an empty message.
     */
    private void openLoginListDefault() {
        openLoginList(0, "");
    }

    /**
     * Forwards room, sharer, video and push extras so the login screen can continue to the same
     * target. errorCode and errorMsg carry the failed status.
     */
    private void openLoginList(int statuscode, String message) {
        FileLogger.logWarn("log_Load_tologinlist", this.bindUserId + "");
        Intent intent = new Intent(this, LoginListActivity.class);
        intent.putExtra("roomid", roomId);
        intent.putExtra("bindUserId", bindUserId);
        intent.putExtra("playVideoInfo", playVideoInfo);
        intent.putExtra("errorCode", statuscode);
        intent.putExtra("errorMsg", message);
        intent.putExtra("PUSH_PROTOCOL", pushProtocol);
        startActivity(intent);
        // Activity 跳转后，结束当前 Activity
        finish();
    }

    /**
     * Starts three things: the spread binding, a device-id query delayed 5 seconds, and the user
     * signature request whose callback continues the startup chain. The no-argument Handler uses
     * the calling thread's Looper, so the delayed query runs on that thread.
     */
    public void onLoginSuccess() {
        bindSpread();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initShumeng(ShowSelfApp.getAppContext());
            }
        }, 5000);
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", AppPrefs.getLoginInfo(ShowSelfApp.getAppContext()).getUserId());
        RequestParams requestParams = new RequestParams();
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        // Signed URL with the stored uid as a parameter; the reply lands in onSigResponse.
        String url = BaseHttpRequest.buildSignedUrlWithParams("v2/users/user/sig", 1, params);
        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, responseParser, this);
        request.getRequest((req, result) -> onSigResponse(req, result));
    }

    /**
     * Builds a key from the DES-decrypted user id and asks Main.getQueryID for a query id. A
     * non-empty reply sets the app-wide shumengIdReceived flag and is reported as task 200058. An
     * empty decryption result stops early, and any exception is printed and swallowed so startup
     * continues.
     */
    public void initShumeng(Context context) {
        try {
            String adId = DesCrypto.decrypt("" + AppPrefs.getLoginInfo(context).getUserId(), Utils.getKey());
            if (TextUtils.isEmpty(adId)) {
                return;
            }
            // The key is the 8-character CRC32 hex, then the id, then "-01-". For example, adId
            // "abc" gives "352441c2abc-01-".
            String key = crc32Hex("" + adId) + adId + "-01-";
            Main.getQueryID(context, ServerApi.getChannelCode(context), key, 1, new Listener() {
                @Override
                public void handler(String queryId) {
                    if (!TextUtils.isEmpty(queryId)) {
                        ShowSelfApp.getInstance().shumengIdReceived = true;
                        reportShumengId(queryId);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes the CRC32 over the UTF-8 bytes. The value fits in 32 bits and is zero-padded, so a
     * checksum of 0x1a2b yields "00001a2b".
     */
    public String crc32Hex(String input) {
        CRC32 crc = new CRC32();
        crc.update(input.getBytes(StandardCharsets.UTF_8));
        long value = crc.getValue(); // 32 位
        return String.format("%08x", value); // 小写 8 位十六进制
    }

    /**
     * Skips when no user id is stored (0). Otherwise it sends the uid, the query id and the device
     * idfa as task 200058.
     */
    public void reportShumengId(final String shumengId) {
        int relaId = AppPrefs.getLoginInfo(this).getUserId();
        if (relaId == 0) {
            return;
        }
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", relaId);
        params.put("shumengId", shumengId);
        params.put("deviceId", SystemInfo.getShareSystem().getIdfa());
        TaskParams task = new TaskParams(200058, params);
        addTask(task, this);
    }

    /**
     * Posts to the notif-medium endpoint and passes the parsed map to handleNotifMedium.
     */
    public void fetchNotifMedium() {
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.buildSignedUrl("serv_get_notif_medium.php", 0);
        GetNotifMediumParser parser = new GetNotifMediumParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.postText((req, result) -> onNotifMediumResponse(req, result));
    }

    private void onNotifMediumResponse(BaseHttpRequest request, Object result) {
        handleNotifMedium((HashMap<Object, Object>) result);
    }

    /**
     * On success it stores web_address when present. Any other status toasts the server message,
     * and a null map is ignored.
     */
    private void handleNotifMedium(HashMap<Object, Object> map) {
        if (map != null) {
            int statusCode = (Integer) map.get(ServerApi.statusCodeKey);
            String message = (String) map.get(ServerApi.messageKey);
            if (statusCode == ServerApi.defaultCodeA) {
                if (map.get("web_address") != null) {
                    AppPrefs.saveWebAddress((String) map.get("web_address"), this);
                }
            } else {
                Utils.showToast(message);
            }
        }
    }

    /**
     * Each call makes one GET to the given portal; onConfigLoaded decides whether to try the next
     * one.
     */
    public void fetchConfig(String url) {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.getRequest((req, result) -> {
            onConfigResponse(req, result);
        });
    }

    /**
     * On status 0 with a data object, it stores the main, backup, portal and h5 URLs in
     * ServerConfig and builds the SDK config. It then initialises AppContext with the main and
     * backup URLs, and only after that starts autoLogin. Any other JSON reply moves to the next
     * portal. A result that isn't a JSONObject does nothing, so neither a retry nor the error
     * dialog follows.
     */
    protected void onConfigLoaded(Object result) {
        if (result instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) result;
            int statuscode = jsonObject.optInt("statuscode");
            if (statuscode == 0 && jsonObject.optJSONObject("data") != null) {
                String mainUrl = jsonObject.optJSONObject("data").optString("e1");
                String backupUrl = jsonObject.optJSONObject("data").optString("e2");
                String portalUrl = jsonObject.optJSONObject("data").optString("domain");
                String h5Url = jsonObject.optJSONObject("data").optString("h5");
                ServerConfig.setBackupUrl(backupUrl);
                ServerConfig.setMainUrl(mainUrl);
                ServerConfig.setAltUrl(h5Url);
                ServerConfig.setPortalUrl(portalUrl);
                SdkConfig config = new SdkConfig("android_elbedex_appver", Utils.getPackageInfo(this).versionName);
                config.debug = false;
                config.sign = Utils.getSignature();
                config.channel = ServerApi.getChannelCode(this);
                config.idfa = AppPrefs.getSystemInfo(this).getIdfa();
                config.appName = "drameren";
                config.appId = "YOUR_APP_ID";
                config.baiduChannelId = AppPrefs.getSystemInfo(this).getBaidu_channelid();
                AppContext.getInstance().init(mainUrl,backupUrl, config, ShowSelfApp.getInstance());
                autoLogin();
            } else {
                // For example, portal 0 fails, retryCount becomes 1 and portal 1 is fetched. After
                // portal 2 fails, retryCount is 3 and the network error dialog shows.
                retryCount++;
                if (retryCount >= 3) {
                    showNetworkError();
                } else {
                    fetchConfig(serverUrls[retryCount]);
                }
            }
        }
    }

    private void onConfigResponse(BaseHttpRequest request, Object result) {

        onConfigLoaded(result);
    }

    private void onSigResponse(BaseHttpRequest request, Object result) {

        onUserSigLoaded(result);
    }

    /**
     * Stores the IM signature on success or toasts the message on failure, and goes on to the
     * resource check either way. Only a non-JSON result stops the chain here.
     */
    protected void onUserSigLoaded(Object result) {
        if (result instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) result;
            int statuscode = jsonObject.optInt("statuscode");
            String message = jsonObject.optString("message");
            JSONObject data = jsonObject.optJSONObject("data");
            if (statuscode == 0 && data != null) {
                String imUserSig = data.optString("imUserSig");
                ConversationManager.userSign = imUserSig;
            } else {
                Utils.showToast(message);
            }

            DefaultResourceProvider provider = ResourceManager.getProvider();
            // The local version is read before the asynchronous remote query, and this value is
            // what the callback compares against.
            int local = provider.refreshAndgetVersion();
            provider.getRsVersion(remote -> {
                checkResourceVersion(local, provider, remote);
            });
        }
    }

    /**
     * A remote value of -1 skips syncing. If the versions differ, data is fetched starting from
     * local when the remote is newer, or from 0 when local is ahead. For example, local 12 and
     * remote 15 give start 12, while local 20 and remote 15 give start 0. startNextScreen runs
     * only after that fetch calls back.
     */
    private void checkResourceVersion(int local, DefaultResourceProvider provider, int remote) {
        if (remote == -1) {
            startNextScreen();
        } else if (remote != local) {
            int startVersion = local > remote ? 0 : local;
            provider.getRsData(remote, startVersion, () -> startNextScreen());
        } else {
            startNextScreen();
        }
    }

    /**
     * While the notice flag is unset, it shows the permission dialog, whose click calls
     * requestPermissions. Otherwise it requests permissions directly.
     */
    private void showPrivacyOrPermissions() {
        if (!AppPrefs.isMsgShowPermissions()) {
            PermissionDialog.showPermissionsDialog(this, (v) -> onRetryClick(v));
        } else {
            requestPermissions();
        }
    }

    /**
     * Fills rule_content2 with the app name three times and makes two ranges clickable. Each opens
     * an HTML page in HtmlDisplayActivity, and the dialog's choice goes to onAgreementResult.
     */
    private void showAgreementDialog() {
        String rulecontent = String.format(getString(R.string.rule_content2), getString(com.sjnet.R.string.app_name), getString(com.sjnet.R.string.app_name), getString(com.sjnet.R.string.app_name));
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(rulecontent);
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Ignores rapid repeat taps so one tap opens one page.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                String url = "https://pics.app-host.example/mobile/userAgreement.html";
                openHtmlPage(url);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                String url = "https://pics.app-host.example/mobile/privacyPolicy.html";
                openHtmlPage(url);
            }
        };
        // The agreement range starts just after the 5-character marker and covers 10 characters.
        // The privacy range starts at indexThird and ends before "，了解", leaving one character
        // between them unspanned. For example, a marker at 20 gives agreement 25 to 35 (exclusive)
        // and privacy 36 up to indexFourth. The resource text must contain both markers for these
        // offsets to land on the link text.
        int indexSecond = rulecontent.indexOf("请仔细阅读") + 5;
        int indexThird = indexSecond + 11;
        int indexFourth = rulecontent.indexOf("，了解");
        builder.setSpan(userAgreementSpan, indexSecond, indexThird - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacySpan, indexThird, indexFourth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan BlueSpan = new ForegroundColorSpan(Color.parseColor("#c26afc"));
        ForegroundColorSpan GreySpan = new ForegroundColorSpan(Color.parseColor("#c26afc"));
        builder.setSpan(BlueSpan, indexSecond, indexThird - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(GreySpan, indexThird, indexFourth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Dialogs.showUserAgreementDialog(this, getString(R.string.agreement_rule), builder, agree -> onAgreementResult(agree));
    }

    /**
     * Accepting saves both consent flags and the rule flag, so the next launch skips this dialog
     * in onCreate, then moves to the permission step. Declining calls BaseActivity.exit.
     */
    private void onAgreementResult(boolean agree) {
        if (agree) {
            Boolean agreed = Boolean.TRUE;
            AppPrefs.setAgreementStatus(agreed);
            AppPrefs.setPrivacyStatus(agreed);
            AppPrefs.setMsgShowRule(true);
            showPrivacyOrPermissions();
        } else {
            BaseActivity.exit();
        }
    }

    /**
     * 开始进入下一个界面
     */
    private void startNextScreen() {
        // Reports the service start and starts ShowselfService. The download service starts only
        // when preloading is enabled and the daily limit isn't reached.
        EventTracker.getInstance().report(EventBuilder.create().category("Service").target("ShowselfService").eventName("Start").action(EventAction.View).param("type", LoadingActivity.class.getSimpleName()).build());
        Utils.startServiceSafely(this, new Intent(getApplicationContext(), ShowselfService.class));
        if (ResourceManager.getPreLoadEnable() && !PreloadManager.isOverDailyLimit()) {
            Utils.startServiceSafely(this, new Intent(getApplicationContext(), DownloadService.class));
        }

        LoginResultInfo loginInfo = AppPrefs.getLoginInfo(this);
        // Juvenile mode with spvswitch 1 opens the juvenile hall instead of home, which also skips
        // the phone-binding check in enterHome.
        if (JuvenileModeConfig.isEnabled() && AppPrefs.getLoginInfo(this).getSpvswitch() == 1) {
            startActivity(new Intent(this, JuvenileHallActivity.class));
            finish();
            return;
        }

        // With no roomid extra, home gets the custom URL, the login's downRoom and the launch-ad
        // details. With a room id, it gets only that room.
        if (roomId == 0) {
            Bundle bundle = new Bundle();
            LoadingAdBean loadingAdBean = loginInfo.mLoadingAdBean;
            // Ad fields go into the bundle only when an image is set, and the image goes through
            // cacheAdImage first.
            if ((loadingAdBean != null) && !TextUtils.isEmpty(loadingAdBean.image)) {
                String adUrl = Utils.resolveImageUrl(loginInfo.mLoadingAdBean.image);
                cacheAdImage(adUrl);
                bundle.putString("ad_display_url", adUrl);
                bundle.putString("ad_hyper_link", loginInfo.mLoadingAdBean.ref_html);
                bundle.putInt("time_count", loginInfo.mLoadingAdBean.interv);
            }
            enterHome(customUrl, downRoom, bundle);
        } else {
            enterHome(null, roomId, null);
        }
    }

    /**
     * Sends the one-key auth token (logEntry's message) with the user id. The reply goes to
     * onPhoneBindChecked together with the same loginInfo.
     */
    private void bindPhoneOneKey(LogEntry logEntry, LoginResultInfo loginInfo) {
        RequestParams requestParams = new RequestParams();
        String url = BaseHttpRequest.buildSignedUrl("v2/users/loginByPhone", 1);
        int userId = loginInfo.getUserId();
        requestParams.putInt("uid", userId);
        requestParams.putString("token", logEntry.getMessage());
        OneKeyBindPhoneResultParse parse = new OneKeyBindPhoneResultParse();
        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, parse, this);
        request.postText((req, result) -> onPhoneBindChecked(loginInfo, req, result));
    }

    /**
     * On success it marks the stored login as phone-bound with the returned number, saves it, and
     * starts the home intent AuthManager was given in enterHome. Any other status, or a reply with
     * no status, goes to the login list.
     */
    private void onPhoneBindChecked(LoginResultInfo loginInfo, BaseHttpRequest request, Object result) {
        HashMap<Object, Object> map = (HashMap<Object, Object>) result;
        if (map.containsKey(ServerApi.statusCodeKey)) {
            int status = (int) map.get(ServerApi.statusCodeKey);
            if (status == ServerApi.defaultCodeA) {
                String phone = (String) map.get("phone");
                loginInfo.setMobilestatus(1);
                loginInfo.setMobile(phone);
                AppPrefs.saveLoginInfo(this, loginInfo);
                startActivity(AuthManager.getInstance().getIntent());
                finish();
            } else {
                openLoginListDefault();
            }
        } else {
            openLoginListDefault();
        }
    }

    /**
     * Runs only when a sharer id above 0 came from the extras or a deep link. The reply matters
     * only on failure, when its message is toasted.
     */
    private void bindSpread() {
        FileLogger.logWarn("log_Load_binduser", bindUserId + "");
        if (bindUserId > 0) {
            RequestParams requestParams = new RequestParams();
            String url = BaseHttpRequest.buildSignedUrl("v2/users/spread/bind", 1);
            requestParams.putLong("spreadShowId", bindUserId);
            ResponseParser parse = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
            BaseHttpRequest request = new BaseHttpRequest(url, requestParams, parse, this);
            request.postJson((req, result) -> {
                onSpreadBindResponse(req, result);
            });
        }
    }

    /**
     * Uses no activity state. A non-JSON result is ignored, and a failed status or missing data
     * toasts the message.
     */
    private static void onSpreadBindResponse(BaseHttpRequest request, Object result) {
        if (result instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) result;
            int statuscode = jsonObject.optInt("statuscode");
            String message = jsonObject.optString("message");
            JSONObject data = jsonObject.optJSONObject("data");
            if (statuscode != 0 || data == null) {
                Utils.showToast(message);
            }
        }
    }

    /**
     * Users already bound to a phone go straight home. Otherwise, if ResourceManager's mobile
     * check is on and the credit level is at or below the configured level, the home intent is
     * stored in AuthManager. The user is then asked to bind a phone, by one-key auth when
     * available or AfterBindPhoneActivity otherwise. For example, with a limit of 3, credit 2 is
     * prompted and credit 4 goes home.
     */
    private void enterHome(String url, int roomId, Bundle bundle) {
        LoginResultInfo loginInfo = AppPrefs.getLoginInfo(this);
        //已经绑定过手机号
        if (loginInfo.getMobilestatus() == 1) {
            HomeActivity.launch(this, url, roomId, bundle, playVideoInfo, pushProtocol);
            finish();
        } else {
            boolean isOpen = ResourceManager.getLoginMobileCheckEnable();
            if (isOpen) {
                int customLevel = ResourceManager.getLoginMobileCheckLevel();
                int creditLevel = loginInfo.getCredit_level();
                ///等级低于一定级别才会弹出
                if (creditLevel <= customLevel) {
                    AuthManager authManager = AuthManager.getInstance();
                    authManager.setResultCode(1);
                    authManager.setIntent(HomeActivity.buildHomeIntent(this, url, roomId, bundle, playVideoInfo, pushProtocol));
                    boolean oks = Utils.canOneKeyBind();
                    if (oks) {
                        // On success with a null logEntry nothing happens and this screen stays
                        // open. Cancel goes straight home with the same arguments.
                        ShareHelper.share(6, this, new AuthCallback(this, new AuthCallback.ResultCallback() {
                            @Override
                            public void onSuccess(LogEntry logEntry) {
                                if (logEntry != null) {
                                    bindPhoneOneKey(logEntry, loginInfo);
                                }
                            }

                            @Override
                            public void onCancel() {
                                HomeActivity.launch(LoadingActivity.this, url, roomId, bundle, playVideoInfo, pushProtocol);
                                finish();
                            }
                        }));
                    } else {
                        startActivity(new Intent(LoadingActivity.this, AfterBindPhoneActivity.class));
                        finish();
                    }
                } else {
                    HomeActivity.launch(this, url, roomId, bundle, playVideoInfo, pushProtocol);
                    finish();
                }

            } else {
                HomeActivity.launch(this, url, roomId, bundle, playVideoInfo, pushProtocol);
                finish();
            }

        }
    }

    /**
     * Names the cache file by a digest of the URL and skips ImageSaver when a non-empty file with
     * that name is already in the cache dir. An empty URL does nothing.
     */
    private void cacheAdImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String fileName = DigestUtil.digest(url);
        File cacheFile = new File(getCacheDir(), fileName);
        if (cacheFile.exists() && (cacheFile.length() > 0)) {
            return;
        }
        ImageSaver imageSaver = new ImageSaver();
        imageSaver.save(url);
    }

    /**
     * Opens the page in HtmlDisplayActivity with a fixed title and currentType 2.
     */
    private void openHtmlPage(String url) {
        Intent intent = new Intent(this, HtmlDisplayActivity.class);
        intent.putExtra("title", "条款");
        intent.putExtra("currentType", 2);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void onRetryClick(View v) {
        requestPermissions();
    }

    /**
     * Any button result just closes this screen.
     */
    private void onExitDialog(boolean result) {
        finish();
    }

    /**
     * The isFinishing check keeps a dialog from being shown on a closing activity. The dialog's
     * button calls onExitDialog, which finishes this screen.
     */
    private void showNetworkError() {
        if (isFinishing()) {
            return;
        }
        Utils.showCustomDialog(this, getString(R.string.dialog_title_notice), "网络异常，请稍后再试。", null, 0, this.getString(com.dravanex.R.string.positive), this.getResources().getColor(com.dravanex.R.color.custom_dialog_positive), (v) -> onExitDialog(v), false);
    }
}
