/*
 * Shows a web page in a WebView whose load URL init builds from intent extras plus check, version
 * and context parameters, and turns the page's special links into native actions: closing,
 * starting a live show, face verification, deep links, recharge, payment apps and system intents.
 * onCreate sets the layout, registers for events and calls init. File uploads pass from the chrome
 * client's chooser callbacks through a bottom dialog, permission requests and a camera or gallery
 * activity to onActivityResult and deliverUploadResult. Verification results reload the built URL
 * on success or offer customer service, and an event can call the page's refresh function.
 */
package com.alsania.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.IService;
import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.AnchorLiveStateAndStoryParser;
import com.alsania.domain.RecommendVideoInfo;
import com.alsania.domain.ShareData;
import com.alsania.event.NewsRefreshEvent;
import com.alsania.resource.RequestManager;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;

import app.account.CustomerServiceManager;
import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.DeepLinkRouter;
import app.common.DensityUtils;
import app.common.DialogManager;
import app.common.PhotoFiles;
import app.common.StatusBarUtils;
import app.log.LogWriter;
import app.recharge.RechargeController;
import app.recharge.RechargeNavigator;
import app.response.ApiClient;
import app.response.ServerApi;
import app.share.ShareCallback;
import app.share2.ShareHelper;
import app.stats.ContextStack;
import permission.PermissionCallback;
import permission.PermissionDialogs;
import permission.PermissionRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick handles the title bar buttons, the live room
 * banner and the icons of the share dialog, all of which register this activity as their listener.
 */
public class HtmlDisplayActivity extends BaseActivity implements
        View.OnClickListener {
    private WebView webView;
    private String title;
    private TextView titleView;
    private Button leftNavButton;
    private RelativeLayout helpLayout;
    /**
     * Callback from the three older openFileChooser variants; it is answered with a single Uri, or
     * null when nothing was chosen.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Callback from onShowFileChooser. deliverUploadResult prefers this one over uploadCallback
     * when both are set, and clears whichever it used so each request is answered once.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * True while the upload chooser dialog is open and no option has been picked; the dialog's
     * dismiss listener then answers the pending callback with null. Picking camera or gallery
     * clears it before the dismiss so the answer is left to the picker flow.
     */
    private boolean awaitingFileChooser;
    private RelativeLayout livingLayout;

    private int showEnterRoom;//0 不显示 1 显示
    private int roomId;//直播间roomId

    /**
     * Forwarded unchanged to the click-behavior records sent from openAnchorStory.
     */
    private int purpose;//房间来源版本

    /**
     * Starts as the url extra; after init it holds the full load URL with the check, version and
     * context parameters, and the live-check success paths reload exactly this value.
     */
    private String url;
    /**
     * The type extra; in init a value of 2 selects the activity query parameter and every other
     * value selects idCheckData.
     */
    private int type;

    private RechargeController rechargeHelper;
    private String shareTitle;
    private TextView rightNavView;
    private boolean showShare;
    /**
     * Deep-link intents are opened only when this is false; when true the intent is still built
     * but never started.
     */
    private boolean pushOrPull;//推送页面版本控制 false不响应跳转;
    private int notificationMode;
    private boolean supportPicDownload;// 长按显示下载图片
    private boolean clearHistory;
    private IService faceService;
    /**
     * The url extra after any decoding but before query parameters are appended; buildShareData
     * compares the page's original URL against it.
     */
    private String baseUrl;
    /**
     * Last http or https URL routed through shouldOverrideUrlLoading; it becomes the share link
     * when it contains the page's original URL without its query.
     */
    private String currentUrl;

    /**
     * Created by whichever of the three permission request methods runs first and then reused;
     * requestLiveRoom and onRequestPermissionsResult rely on it being set by that point.
     */
    private PermissionRequest permissionRequester;

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void init() {
        StatusBarUtils.setTranslucentStatus(this, null);
        // With noTitleBar the title bar is hidden and lightStatusBar picks light or default status
        // bar styling; otherwise, where immersive mode is supported, the spacer view is sized to
        // the status bar height so the title bar starts below it.
        if (getIntent().getBooleanExtra("noTitleBar", false)) {
            if (!getIntent().getBooleanExtra("lightStatusBar", false)) {
                StatusBarUtils.applyDefaultStatusBar(this);
            } else {
                StatusBarUtils.applyLightStatusBar(this);
            }
            findViewById(R.id.btn_title_relative).setVisibility(View.GONE);
        } else {
            if (StatusBarUtils.isImmersiveSupported()) {
                View titleBar = findViewById(R.id.view_immersive_title_bar);
                ViewGroup.LayoutParams layoutParams = titleBar
                        .getLayoutParams();
                layoutParams.height = StatusBarUtils.getStatusBarHeight();
                StatusBarUtils.setTitleBarColor(this, titleBar,
                        com.dravanex.R.color.transparent, true);
            }
        }

        title = getIntent().getStringExtra("title");
        shareTitle = getIntent().getStringExtra("shareTitle");
        // URLDecoder turns percent escapes and plus signs back into text, so a title of a%20b
        // becomes a b. A malformed escape throws IllegalArgumentException, which is caught,
        // leaving the title exactly as it was read.
        try {
            // URL截取后title为null，过滤
            if (!TextUtils.isEmpty(title)) {
                title = URLDecoder.decode(title, "UTF-8");
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        url = getIntent().getStringExtra("url");
        supportPicDownload = getIntent().getBooleanExtra("supportPicDownload",
                false);
        type = getIntent().getIntExtra("type", 0);
        notificationMode = getIntent().getIntExtra("notification", 0);
        showEnterRoom = getIntent().getIntExtra("showEnterRoom", 0);
        roomId = getIntent().getIntExtra("roomid", 0);
        purpose = getIntent().getIntExtra("purpose", 0);

        // Only URLs without an http: or https: prefix go through Utils.decodeUrl; if decoding
        // throws, the URL becomes the empty string and the steps below work on that.
        if (url != null && !url.startsWith("http:")
                && !url.startsWith("https:")) {
            try {
                // 非 http 链接先解码
                url = Utils.decodeUrl(url);

            } catch (Exception e) {
                url = "";
            }
        }
        String paramActivity = "";
        if (type == 2) {
            if (url.contains("?")) {
                paramActivity += "&activity=";
            } else {
                paramActivity += "?activity=";
            }
        } else {
            if (url.contains("?")) {
                paramActivity += "&idCheckData=";
            } else {
                paramActivity += "?idCheckData=";
            }
        }
        baseUrl = url;
        url = url + paramActivity
                + Utils.getCheckParam(this)
                + "&version=" + com.blankj.utilcode.util.AppUtils.getAppVersionName();
        url = ContextStack.appendParams(url);

        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(title);
        titleView.setSelected(true);

        showShare = getIntent().getBooleanExtra("showShare", false);
        pushOrPull = getIntent().getBooleanExtra("pushOrPull", false);
        rightNavView = (TextView) findViewById(R.id.tv_nav_right);
        // The share icon is shown only when showShare is true, resized to 19 dp square with a 24
        // dp right margin; without the extra the view keeps its layout state and gets no click
        // listener.
        if (showShare) {
            rightNavView.setVisibility(View.VISIBLE);
            rightNavView.setBackgroundResource(R.drawable.html_share_icon);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightNavView
                    .getLayoutParams();
            layoutParams.width = DensityUtils.dp2px(19);
            layoutParams.height = DensityUtils.dp2px(19);
            layoutParams.rightMargin = DensityUtils.dp2px(24);
            rightNavView.setOnClickListener(this);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);                       // 硬件加速
        webView = (WebView) findViewById(R.id.webView);

        livingLayout = findViewById(R.id.rl_living);

        // The live banner appears only when showEnterRoom is exactly 1; tapping it runs
        // openAnchorStory for roomId.
        if (showEnterRoom == 1) {
            livingLayout.setVisibility(View.VISIBLE);
            livingLayout.setOnClickListener(this);
        }


        // Client and download listener are attached before loadUrl, so the very first load already
        // shows and hides the loading indicator through onPageStarted and onPageFinished.
        HtmlWebViewClient webViewClient = new HtmlWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        ExternalDownloadListener webViewDownLoadListener = new ExternalDownloadListener();
        webView.setDownloadListener(webViewDownLoadListener);
        webView.getSettings().setJavaScriptEnabled(true);

        int currentVersion = android.os.Build.VERSION.SDK_INT;
        // Mixed content is never allowed, so an https page loads no http subresources; safe
        // browsing is switched on only from Android O, the first level that has that setting.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        if (currentVersion >= android.os.Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(true);
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        // 可使用缩放对页面进行大小调节
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Remote debugging of page contents is turned on only when the device is at API 19 or
        // higher and the app is built debuggable.
        if (currentVersion >= 19
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // chromeClient is an instance field initialized at construction, so it is already set when
        // init runs.
        webView.setWebChromeClient(chromeClient);

        // 调整WebView字体百分比
        webView.getSettings().setTextZoom(100);

        // Loads the fully built URL; baseUrl keeps the form without the added parameters.
        webView.loadUrl(url);

        helpLayout = (RelativeLayout) findViewById(R.id.setting_help_html);

        leftNavButton = (Button) findViewById(R.id.btn_nav_left);
        leftNavButton.setOnClickListener(this);


        // The long-press handler exists only when supportPicDownload is true. It acts only on
        // image hits and returns true to consume them; any other hit type returns false so the
        // default long-press handling still runs.
        if (supportPicDownload) {
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                    if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                            hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        Utils.showConfirmDialog(HtmlDisplayActivity.this, "提示", "保存图片到本地",
                                getString(R.string.dialog_button_cancel),
                                getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                                getString(R.string.dialog_button_confirm),
                                getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                                new ConfirmCallback() {
                                    @Override
                                    public void userAction(boolean ok) {
                                        if (ok) {
                                            // The address is stored in the imageUrl field because
                                            // saveBitmapToFile derives the file name from that
                                            // field. The download runs on a new thread because
                                            // Android rejects network I/O on the main thread.
                                            imageUrl = hitTestResult.getExtra();
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    downloadImage(imageUrl);
                                                }
                                            }).start();
                                        }
                                    }
                                }, true);
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Runs on a background thread: opens the address as an HTTP connection, sizes the buffer to
     * the content length when that is positive, decodes the stream into a bitmap and saves it. Any
     * exception, including a non-HTTP address failing the cast, shows a failure toast through
     * runOnUiThread; a stream that decodes to null is skipped with no toast.
     */
    public void downloadImage(String path) {
        try {
            URL url = new URL(path);
            URLConnection connection = url.openConnection();
            HttpURLConnection httpConnection = (HttpURLConnection) connection;
            int length = httpConnection.getContentLength();
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            // A content length of 0 or -1 for unknown falls back to the default buffer size, since
            // BufferedInputStream rejects sizes of 0 or less.
            BufferedInputStream bis = length > 0
                    ? new BufferedInputStream(inputStream, length)
                    : new BufferedInputStream(inputStream);
            final Bitmap bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            inputStream.close();

            if (bitmap != null) {
                saveBitmapToFile(bitmap);
            }

        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.showTextToast("保存失败");
                }
            });
            e.printStackTrace();
        }

    }

    private void saveBitmapToFile(Bitmap bitmap) {
        // 拼接保存的文件路径
        final File filesSdDir = new File(Environment
                .getExternalStorageDirectory(), "drameren");
        if (!filesSdDir.exists()) {
            filesSdDir.mkdir();
        }
        String[] split = imageUrl.split("/");
        String imageName = split[split.length - 1];
        final File file = new File(filesSdDir, imageName);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Reached only when writing succeeded; an IOException skips the scan and shows the
            // failure toast instead.
            notifyMediaScanner(file);
        } catch (IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.showTextToast("保存失败");
                }
            });
            e.printStackTrace();
        }

    }

    /**
     * Both the scan broadcast and the success toast are posted to the main thread because this is
     * called from the download thread.
     */
    private void notifyMediaScanner(final File file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //添加到相册，notify数据变化了
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);

                Utils.showTextToast("保存成功");
            }
        });
    }

    /**
     * Written by the long-press confirm handler and read by saveBitmapToFile; it holds only the
     * most recently confirmed image address.
     */
    String imageUrl;

    /**
     * Asks the server whether the anchor of roomId is online. When the status equals
     * ServerApi.defaultCodeA and online is not 1, it opens CardActivity; when online is 1 it
     * enters the room. Either way it then sends a click-behavior record carrying purpose and
     * ignores that record's response. Any other status, or a null response, does nothing.
     */
    private void openAnchorStory() {
        RequestParams requestParams = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        map.put("uid", AppPrefs.getInstance(this).getUserId());
        String requestUrl = BaseHttpRequest.buildUrlWithParams("v2/homepage/query/onlineAndStory", 1, map);
        AnchorLiveStateAndStoryParser anchorLiveStateParser = new AnchorLiveStateAndStoryParser();
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(requestUrl, requestParams, anchorLiveStateParser, this);
        baseHttpRequest.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                HashMap<String, Object> resMap = (HashMap<String, Object>) response;
                if (resMap != null) {
                    // The values are unboxed straight from the parsed map, so the response must
                    // hold Integer entries for the status key and for online.
                    int code = (int) resMap.get(ServerApi.statusCodeKey);
                    if (code == ServerApi.defaultCodeA) {
                        int onLine = (int) resMap.get("online");
                        if (onLine != 1) {//离线
                            RecommendVideoInfo recommendVideoInfo = (RecommendVideoInfo) resMap.get("info");
                            String prompt = (String) resMap.get("prompt");
                            // uid defaults to 0 when the map has no such key. The id, story info
                            // and prompt are attached only when info is non-null; otherwise
                            // CardActivity starts with no extras.
                            int id = 0;
                            if (resMap.containsKey("uid")) {
                                id = (int) resMap.get("uid");
                            }
                            Intent intent = new Intent(HtmlDisplayActivity.this, CardActivity.class);
                            if (recommendVideoInfo != null) {
                                intent.putExtra("id", id);
                                intent.putExtra("storyInfo", recommendVideoInfo);
                                intent.putExtra("prompt", prompt);
                            }
                            startActivity(intent);

                            RequestManager.clickBehaviorRecord(RequestManager.PAGE_H5, RequestManager.ACTION_2ME, purpose, HtmlDisplayActivity.this,
                                    new OnRequestFinishListener() {
                                        @Override
                                        public void onRequestFinish(BaseHttpRequest request, Object response) {

                                        }
                                    });
                        } else {
                            RoomEnterHelper.enterRoomFromFollowList(HtmlDisplayActivity.this, roomId, false, RoomEnterHelper.RoomEnterSource.ANCHOR_STORY_PAGE.getValue());
                            RequestManager.clickBehaviorRecord(RequestManager.PAGE_H5, RequestManager.ACTION_2ROOM, purpose,
                                    HtmlDisplayActivity.this,
                                    new OnRequestFinishListener() {
                                        @Override
                                        public void onRequestFinish(
                                                BaseHttpRequest request,
                                                Object response) {
                                        }
                                    });
                        }
                    }
                }
            }
        });
    }

    /**
     * Handles full-screen media and file choosing. Full-screen swaps the WebView out of its parent
     * for the page's custom view and back again, holding that view and its callback between
     * onShowCustomView and onHideCustomView.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        private View customView = null;
        private CustomViewCallback customViewCallback = null;

        @Override
        public void onHideCustomView() {
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                parent.addView(webView);
                customView = null;
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A callback still held means a custom view is already up: this request only reports
            // that earlier view hidden and clears the callback, without showing the new view.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                return;
            }

            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.addView(view);
            customView = view;
            customViewCallback = callback;
        }

        // Returning true tells the WebView that the callback will be answered later: by
        // deliverUploadResult after the dialog, permission and picker steps, or with null on
        // dismissal or denial.
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(
                WebView webView,
                ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            HtmlDisplayActivity.this.filePathCallback = filePathCallback;
            showUploadChooser();
            return true;
        }

        // 旧版 WebView 的隐藏回调
        public void openFileChooser(ValueCallback<Uri> uploadMessage) {
            uploadCallback = uploadMessage;
            showUploadChooser();
        }

        public void openFileChooser(ValueCallback uploadMessage, String acceptType) {
            uploadCallback = uploadMessage;
            showUploadChooser();
        }

        public void openFileChooser( ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            uploadCallback = uploadFile;
            showUploadChooser();
        }
    };

    /**
     * Called after camera and audio have been granted, it rechecks both, then asks the server for
     * a room id for the current user with action 20 and terminalType=app. Status 0 with
     * live_type_check true, the default when absent, opens the room; false shows the multi-device
     * toast; any other status shows the server message.
     */
    private void requestLiveRoom() {
        if (!permissionRequester.canUseCamera()) {
            Utils.showToast(R.string.camera_permission_lack_prompt);
            return;
        } else if (!permissionRequester.canRecordAudio()) {
            Utils.showToast(R.string.record_permission_lack_prompt);
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.putInt("action", 20);
        requestParams.putInt("fuid", AppPrefs.getInstance(HtmlDisplayActivity.this)
                .getUserId());
        String requestUrl = BaseHttpRequest
                .buildUrl(String.format(Locale.US, "v2/yrooms/getRoomidBeforeShow/%d",
                        AppPrefs.getInstance(HtmlDisplayActivity.this)
                                .getUserId()), 1);
        requestUrl += "&terminalType=app";
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(requestUrl,
                requestParams, responseParser, this);
        baseHttpRequest.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request,
                                        Object response) {
                JSONObject jobj = (JSONObject) response;
                if (jobj != null) {
                    int code = jobj.optInt("statuscode");
                    if (code == 0) {
                        // optJSONObject returns null when data is missing, so a status 0 response
                        // has to carry a data object for these reads.
                        if (jobj.optJSONObject("data").optBoolean("live_type_check", true)) {
                            openLiveRoom(jobj.optJSONObject("data").optInt("roomid"), jobj.optJSONObject("data").optString("param_quality"));
                        } else {
                            Utils.showTextToast("主播不可在多个设备同时开播");
                        }
                    } else {
                        String message = jobj.optString("message");
                        Utils.showTextToast(message);
                    }
                }
            }
        });
    }

    /**
     * Enters the room using the server's room id and quality string, then finishes this activity
     * so it leaves the back stack.
     */
    protected void openLiveRoom(int roomId, String param_quality) {
        RoomEnterHelper.enterRoomByPush(this, roomId, param_quality);
        finish();
    }

    /**
     * Starts the face service with the certify id from the link and the FACE_SDK biz code, and
     * sends its result map to handleFaceResult. faceService must already exist;
     * shouldOverrideUrlLoading builds it just before calling here.
     */
    private void startFaceVerify(String certifyId) {
        Map<String, String> params = new HashMap<>();
        params.put("certifyId", certifyId);
        params.put("bizCode", "FACE_SDK");
        faceService.startService(params, result -> handleFaceResult(result));
    }

    /**
     * On grant runs requestLiveRoom; on denial only shows a dialog naming the denied permission.
     */
    private void requestCameraAndAudioPermissions() {
        if (permissionRequester == null) {
            permissionRequester = new PermissionRequest(this);
        }
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        permissionRequester.requestPermissions(permissions, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                requestLiveRoom();
            }

            @Override
            public void onPermissionDenied(String permissionName) {
                new PermissionDialogs(HtmlDisplayActivity.this).showPermissionDeniedDialog(permissionName);
            }
        });
    }

    /**
     * Camera and storage write must be granted before capturePhoto runs. On denial a prompt is
     * shown and the pending upload is answered with null so the page's chooser does not stay
     * waiting.
     */
    @SuppressLint("WrongConstant")
    private void requestCapturePermissions() {
        if (permissionRequester == null) {
            permissionRequester = new PermissionRequest(this);
        }
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        permissionRequester.requestPermissions(permissions, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                capturePhoto();
            }

            @Override
            public void onPermissionDenied(String permissionName) {
                String prompt = getString(R.string.permission_real_authen);
                new PermissionDialogs(HtmlDisplayActivity.this).showPermissionDialog(prompt, permissionName);
                deliverUploadResult(null);
            }
        });
    }

    /**
     * Storage write must be granted before the gallery opens; denial shows the same prompt and
     * answers the pending upload with null.
     */
    @SuppressLint("WrongConstant")
    private void requestGalleryPermission() {
        if (permissionRequester == null) {
            permissionRequester = new PermissionRequest(this);
        }
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        permissionRequester.requestPermissions(new String[]{permission}, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                pickImageFromGallery();
            }

            @Override
            public void onPermissionDenied(String permissionName) {
                String prompt = getString(R.string.permission_real_authen);
                new PermissionDialogs(HtmlDisplayActivity.this).showPermissionDialog(prompt, permissionName);
                deliverUploadResult(null);
            }
        });
    }

    @SuppressWarnings({"ResultOfMethodCallIgnored", "deprecation"})
    private void capturePhoto() {
        Intent imgIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (getPackageManager().getLaunchIntentForPackage("com.android.camera") != null) {
            //设置包名
            imgIntent.setPackage("com.android.camera");
        }
        File tempFile = Utils.getTempPhotoFile(HtmlDisplayActivity.this);
        if (tempFile.exists()) {
            tempFile.delete();
        }
        Uri tempUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过Content Provider的方式为文件提供一个访问地址
            String packageName = ShowSelfApp.getInstance().getPackageName();
            tempUri = FileProvider.getUriForFile(HtmlDisplayActivity.this,
                    packageName + ".fileprovider", tempFile);
        } else {
            tempUri = Uri.fromFile(tempFile);
        }


        imgIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        startActivityForResult(imgIntent, 22222);
    }

    /**
     * The result returns with code 11111, and its data carries the picked image Uri.
     */
    private void pickImageFromGallery() {
        Intent picture = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(picture, 11111);
    }

    /**
     * Answers whichever chooser callback is pending, preferring the array form, and clears it. For
     * the array form a null Uri becomes a null array rather than an array holding null; otherwise
     * a one-element array is sent. One of the two callbacks has to be set when this runs.
     */
    private void deliverUploadResult(Uri uri) {
        if (filePathCallback != null) {
            Uri[] uris = uri == null ? null : new Uri[]{uri};
            filePathCallback.onReceiveValue(uris);
            filePathCallback = null;
        } else {
            uploadCallback.onReceiveValue(uri);
            uploadCallback = null;
        }
    }

    /**
     * Shows a bottom sheet with camera, gallery and cancel options. The flag set here lets the
     * dismiss listener tell a plain dismissal from a choice: cancel, an outside touch or back
     * leave it true, so dismissing answers the callback with null; camera and gallery clear it
     * before dismissing, leaving the answer to the permission and picker flow.
     */
    private void showUploadChooser() {
        awaitingFileChooser = true;
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(
                R.layout.card_dialog, null);
        TextView oneTextView = (TextView) view.findViewById(R.id.btn_one);
        oneTextView.setText("拍摄照片");
        TextView twoTextView = (TextView) view.findViewById(R.id.btn_two);
        twoTextView.setText("从相册上传");
        TextView cancelTextView = (TextView) view.findViewById(R.id.btn_cancel);
        View.OnClickListener optionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.btn_cancel) {
                    dialog.dismiss();
                } else if (id == R.id.btn_one) {
                    awaitingFileChooser = false;
                    dialog.dismiss();
                    requestCapturePermissions();
                } else if (id == R.id.btn_two) {
                    awaitingFileChooser = false;
                    dialog.dismiss();
                    requestGalleryPermission();
                }
            }
        };
        oneTextView.setOnClickListener(optionClickListener);
        twoTextView.setOnClickListener(optionClickListener);
        cancelTextView.setOnClickListener(optionClickListener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                //file选择的3种情况，1选择一个文件或者文件夹 2未选择任何文件返回 3 dialog点外部消失
                if (awaitingFileChooser) {
                    deliverUploadResult(null);
                }
            }
        });
        dialog.setContentView(view);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(
                com.dravanex.R.style.animationStyle);
        // An outside touch cancels the dialog, which also dismisses it and so triggers the null
        // answer.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareHelper.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11111 || requestCode == 22222) {
            if (filePathCallback != null || uploadCallback != null) {
                Uri result = null;
                if (resultCode == RESULT_OK) {
                    if (requestCode == 11111) {
                        result = data == null ? null : data.getData();
                        if (result == null) {
                            Utils.showToast(R.string.network_get_photo_fail);
                        }
                    } else if (requestCode == 22222) {
                        File tempFile = PhotoFiles.compressImage(HtmlDisplayActivity.this,
                                Utils.getTempPhotoFile(HtmlDisplayActivity.this).getPath(), -1);
                        if (tempFile == null) {
                            Utils.showToast(R.string.network_get_photo_fail);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            String packageName = ShowSelfApp.getInstance().getPackageName();
                            result = FileProvider.getUriForFile(this, packageName + ".fileprovider", tempFile);
                        } else {
                            result = Uri.fromFile(tempFile);
                        }
                    }
                }
                deliverUploadResult(result);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nav_right:
                showShareDialog();
                break;
            case R.id.iv_share_wx_space:
                shareToPlatform(22);
                break;
            case R.id.btn_nav_left:
                if (clearHistory) {
                    finish();
                    return;
                }
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else
                    finish();
                break;
            case R.id.rl_living:
                openAnchorStory();
                break;
            case R.id.iv_share_wx_friend:
                shareToPlatform(2);
                break;
            case R.id.iv_share_qzone:
                shareToPlatform(11);
                break;
            case R.id.iv_share_qq:
                shareToPlatform(1);
                break;
            case R.id.iv_share_sina:
                shareToPlatform(3);
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is local and never stored; its icons call back into onClick of this activity.
     */
    private void showShareDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(
                R.layout.share_dialog, null);
        ImageView wxImageView = (ImageView) view
                .findViewById(R.id.iv_share_wx_space);
        ImageView wxCircleImageView = (ImageView) view
                .findViewById(R.id.iv_share_wx_friend);
        ImageView qzoneImageView = (ImageView) view
                .findViewById(R.id.iv_share_qzone);
        ImageView qqImageView = (ImageView) view.findViewById(R.id.iv_share_qq);
        ImageView sinaImageView = (ImageView) view
                .findViewById(R.id.iv_share_sina);
        wxImageView.setOnClickListener(this);
        wxCircleImageView.setOnClickListener(this);
        qzoneImageView.setOnClickListener(this);
        qqImageView.setOnClickListener(this);
        sinaImageView.setOnClickListener(this);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(
                com.dravanex.R.style.animationStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Share data is built at click time, so it reflects the page shown at that moment.
     */
    private void shareToPlatform(int platform) {
        ShareHelper.shareWithData(platform, 100003, this, buildShareData(), new ShareCallback(this));
    }

    private ShareData buildShareData() {
        ShareData data = new ShareData();
        data.content = "";
        data.title = TextUtils.isEmpty(shareTitle) ? title : shareTitle;
        String currentUrlStr = webView.getOriginalUrl();
        if (currentUrlStr.indexOf("?") > 0) {
            currentUrlStr = currentUrlStr.substring(0,
                    currentUrlStr.indexOf("?"));
        }
        if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains(currentUrlStr)) {
            currentUrlStr = currentUrl;
        } else if (currentUrlStr.equals(baseUrl)) {
            currentUrlStr = baseUrl;
        }
        data.url = currentUrlStr;
        data.image = "https://pics.media.example/icons/icon.png";
        return data;
    }

    @Override
    public void refresh(Object... params) {
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_display);
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        webView.removeAllViews();
        helpLayout.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
        // CookieManager is shared app-wide, so this removes cookies for every WebView in the app,
        // not only this page's.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().removeAllCookie();//网页存储的Cookie
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!clearHistory && (keyCode == KeyEvent.KEYCODE_BACK)
                && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ShareHelper.onNewIntent(intent);
        Uri uri = intent.getData();
        if (webView != null) {
            if (uri != null) {
                String actionUrl = uri.getQueryParameter("url");
                // Only host and scheme are compared, so a different path on the API host is
                // accepted and requested exactly as given.
                if (!isApiRequestUrl(actionUrl)) {
                    return;
                }
                ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
                BaseHttpRequest baseHttpRequest = new BaseHttpRequest(actionUrl, null,
                        responseParser, this);
                baseHttpRequest.getRequest(new OnRequestFinishListener() {
                    @Override
                    public void onRequestFinish(BaseHttpRequest request,
                                                Object response) {
                        JSONObject jobj = (JSONObject) response;
                        if (jobj != null) {
                            int code = jobj.optInt("statuscode");
                            if (code == 0) {
                                String passed = jobj.optJSONObject("data").optString("passed");
                                String msg = jobj.optJSONObject("data").optString("msg");
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "开播检测未通过";
                                }
                                if ("T".equals(passed)) {
                                    webView.loadUrl(url);
                                } else {
                                    DialogManager.getInstance().showDialog(HtmlDisplayActivity.this, "",
                                            msg, "联系客服", 0, true, new DialogManager.DialogCallback() {
                                                @Override
                                                public void onConfirm() {
                                                    CustomerServiceManager.getInstance().requestForCurrentUser(HtmlDisplayActivity.this);
                                                }

                                                @Override
                                                public void dismiss() {

                                                }

                                            });
                                }
                            } else {
                                String msg = jobj.optString("message");
                                DialogManager.getInstance().showDialog(HtmlDisplayActivity.this, "",
                                        msg, "联系客服", 0, true, new DialogManager.DialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                CustomerServiceManager.getInstance().requestForCurrentUser(HtmlDisplayActivity.this);
                                            }

                                            @Override
                                            public void dismiss() {

                                            }

                                        });
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the cert-result endpoint URL through ApiClient only to read its host and scheme, then
     * compares both case-insensitively with the target. Empty input, or a built URL with no host
     * or scheme, gives false.
     */
    private boolean isApiRequestUrl(String actionUrl) {
        if (TextUtils.isEmpty(actionUrl)) {
            return false;
        }
        Uri target = Uri.parse(actionUrl);
        Uri api = Uri.parse(ApiClient.getInstance().buildRequestUrl(
                "v2/anchor/newAlipay/cert/result", new HashMap<String, Object>()));
        return api.getHost() != null && api.getHost().equalsIgnoreCase(target.getHost())
                && api.getScheme() != null && api.getScheme().equalsIgnoreCase(target.getScheme());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionRequester != null) {
            permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        try {
            (webView.getClass().getMethod("onResume")).invoke(webView,
                    (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Mirrors onResume: pauses the WebView reflectively before the activity pauses and only
        // logs any failure.
        try {
            (webView.getClass().getMethod("onPause")).invoke(webView,
                    (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Routes every navigation request from the page. The context passed in is used only to show
     * and hide the loading indicator around each page load.
     */
    public class HtmlWebViewClient extends WebViewClient {
        private Context context;

        public HtmlWebViewClient(Context context) {
            this.context = context;
        }

        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.equalsIgnoreCase("yujia://webview/exit")) {
                HtmlDisplayActivity.this.finish();
                return true;
            } else if (url.contains("showself://clearhistory")) {
                clearHistory = true;
                return true;
            } else if (url.contains("yujia://startPerform")) {
                requestCameraAndAudioPermissions();
                return true;
            } else if (url.contains("showself://AnchorRecognition")) {
                faceService = ServiceFactory.create(HtmlDisplayActivity.this).build();
                String linkPath = url.substring(11);
                String[] split = linkPath.split("/");
                if (split.length > 1) {
                    String certId = split[1];
                    startFaceVerify(certId);
                }
                return true;
            } else if (url.contains("drameren://startPerform")) {
                requestCameraAndAudioPermissions();
                return true;
            } else if (url.startsWith("showself://notification/")) {
                try {
                    Intent intent = DeepLinkRouter.buildIntent(url,
                            HtmlDisplayActivity.this);
                    // The intent is built even when pushOrPull is true; the click record below is
                    // sent in every case, including when building or opening throws.
                    if (!pushOrPull) {
                        DeepLinkRouter.openIntent(
                                HtmlDisplayActivity.this, intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 通知通道跳转统计
                RequestManager.clickBehaviorRecord(RequestManager.PAGE_H5, RequestManager.ACTION_2NOTIFACTION, 0,
                        HtmlDisplayActivity.this,
                        new OnRequestFinishListener() {
                            @Override
                            public void onRequestFinish(
                                    BaseHttpRequest request,
                                    Object response) {

                            }
                        });
                return true;
            } else if (url.startsWith("showself://getgold")) {
                RechargeNavigator.openDefault(HtmlDisplayActivity.this);
                return true;
            } else if (url.startsWith("showself")) {
                try {
                    Intent intent = DeepLinkRouter.buildIntentFromScheme(url,
                            HtmlDisplayActivity.this,
                            RoomEnterHelper.RoomEnterSource.PROTOCOL_H5_FULL_SCREEN_ROOM);
                    if (intent != null) {
                        if (url.startsWith("showself://recharge/")) {
                            if (rechargeHelper == null) {
                                rechargeHelper = new RechargeController(
                                        HtmlDisplayActivity.this, 0);
                            }
                            rechargeHelper.requestPay(intent
                                    .getStringExtra("action"));
                        } else {
                            if (!pushOrPull) {
                                DeepLinkRouter.openIntent(
                                        HtmlDisplayActivity.this, intent);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.contains("checkmweb")) {
                // 带上 Referer 头加载
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", "http://www.live.example");
                // Returning true after this headered load keeps the WebView from also loading the
                // same URL plainly without the header.
                view.loadUrl(url, extraHeaders);
                return true;
            } else if (url.startsWith("weixin://wap/pay?")) {
                // 微信支付
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // Handed to whatever app handles this scheme; if none does, startActivity
                    // throws and the not-installed tip is shown.
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    Utils.showToast(R.string.no_install_wx_tip);
                }
                return true;
            } else if (isAlipayUrl(url)) {
                // 支付宝启动
                try {
                    // URI_INTENT_SCHEME turns an intent: URL into the intent it describes; adding
                    // BROWSABLE and clearing the component limit the launch to activities that
                    // accept browsable intents instead of a named component.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                currentUrl = url;
                view.loadUrl(url);
                return false;
            } else { // 其他协议交给系统处理
                try {
                    // Any remaining scheme is offered to the system as a VIEW intent; with no
                    // handler the exception is swallowed and the URL is still consumed.
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {

                }
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the loading indicator that onPageStarted showed for this load.
            Utils.dismissLoading(context);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Utils.showLoading(context);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Logs the failing page URL, then cancels, so a page with a certificate error does not
            // load.
            LogWriter.log(0, "h5 ssl error", view.getUrl(),
                    "HTML_HtmlDisplayActivity");
            handler.cancel();
        }
    }

    /**
     * Reads resultStatus from the face service's raw result map and has the server check it.
     */
    private void handleFaceResult(Map map) {
        String resultStatus = (String) map.get("resultStatus");
        checkAlipayCertResult(resultStatus);
    }

    /**
     * 用响应码查询认证结果
     */
    private void checkAlipayCertResult(String resultCode) {
        // Sends the result code and current uid to the cert-result endpoint. Status 0 with passed
        // T reloads the built page URL if the WebView still exists; other passed values show msg
        // or a default text; a nonzero status shows the server message. Both failure dialogs open
        // customer service on confirm.
        RequestParams requestParams = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("responseCode", resultCode);
        String requestUrl = ApiClient.getInstance().buildRequestUrl("v2/anchor/newAlipay/cert/result", map);
        requestUrl+= "&uid=" + AppPrefs.getInstance(this).getUserId();
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(requestUrl, requestParams,
                responseParser, this);
        baseHttpRequest.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                JSONObject jobj = (JSONObject) response;
                if (jobj != null) {
                    if (jobj.optInt("statuscode") == 0) { //后续跳转
                        String passed = jobj.optJSONObject("data").optString("passed");
                        String msg = jobj.optJSONObject("data").optString("msg");
                        if (TextUtils.isEmpty(msg)) {
                            msg = "开播检测未通过";
                        }
                        if ("T".equals(passed)) {
                            if(webView != null) {
                                webView.loadUrl(url);
                            }
                        } else {
                            DialogManager.getInstance().showDialog(HtmlDisplayActivity.this, "",
                                    msg, "联系客服", 0, true, new DialogManager.DialogCallback() {
                                        @Override
                                        public void onConfirm() {
                                            CustomerServiceManager.getInstance().requestForCurrentUser(HtmlDisplayActivity.this);
                                        }

                                        @Override
                                        public void dismiss() {

                                        }

                                    });
                        }
                    } else {
                        DialogManager.getInstance().showDialog(HtmlDisplayActivity.this, "",
                                jobj.optString("message"), "联系客服", 0, true, new DialogManager.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        CustomerServiceManager.getInstance().requestForCurrentUser(HtmlDisplayActivity.this);
                                    }

                                    @Override
                                    public void dismiss() {

                                    }

                                });
                    }
                }
            }
        });
    }

    /**
     * 支付宝启动时的链接
     *
     * @param url 启动支付宝时的URL
     * @return 是否为支付宝的URL
     */
    public boolean isAlipayUrl(String url) {
        // Matches the exact platformapi/startApp path anywhere in the URL; above Android M, from
        // API 24, both words anywhere in any order are enough, so platformapi/x?startApp=1 matches
        // on API 24 but not on API 23.
        if (url.contains("platformapi/startApp")) {
            return true;
        }
        // 高于6.0的系统，包含两个关键字即可
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startApp")) {
            return true;
        }
        return false;
    }

    /**
     * Passes each download to the system as a VIEW intent for its URL, ignoring user agent,
     * disposition, type and length; when no app can handle it, nothing happens.
     */
    private class ExternalDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri webUri = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW, webUri);
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                // No installed app can view this download.
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNews(NewsRefreshEvent event) {
        JSONObject jobj = event.getJobj();
        if (jobj != null) {
            try {
                String h5Url = jobj.optString("h5url");
                String extraInfo = jobj.optString("extraInfo");
                if (webView != null && webView.isShown() && webView.getUrl().contains(h5Url)) {
                    if (TextUtils.isEmpty(extraInfo)) {
                        webView.loadUrl("javascript:refresh()");
                    } else {
                        webView.loadUrl("javascript:refresh(" + extraInfo + ")");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
