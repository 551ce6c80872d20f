/*
 * Hosts an H5 page in a WebView and turns the page's navigations into native actions.
 * HtmlWebViewClient intercepts custom-scheme URLs to close the screen, start a live broadcast, run
 * face verification, open deep links or hand payment links to other apps, while plain web URLs
 * load in place. init reads the launch Intent, appends check data, version and ContextStack
 * parameters to the URL, and configures the WebView before loading it. File inputs on the page go
 * from the chrome client's chooser callbacks through showImageSourceDialog, a permission request
 * and a camera or gallery activity, then back through onActivityResult to onFileChosen, which
 * answers the stored callback once. Verification results arrive either through the service
 * callback or through onNewIntent, and both ask the server before reloading the parameterised url.
 */
package com.alsania.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Locale;

import app.log.LogWriter;
import app.recharge.RechargeController;
import app.recharge.RechargeNavigator;
import app.response.ApiClient;
import app.response.ServerApi;
import app.share.ShareCallback;
import app.share2.ShareHelper;
import app.stats.ContextStack;
import app.account.CustomerServiceManager;
import permission.PermissionCallback;
import permission.PermissionDialogs;
import permission.PermissionRequest;
import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.DeepLinkRouter;
import app.common.DensityUtils;
import app.common.DialogManager;
import app.common.PhotoFiles;
import app.common.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that a single onClick handles the title bar buttons, the
 * living banner and the share dialog icons, dispatching on the clicked view's id.
 */
public class HtmlDisplayTixianActivity extends BaseActivity implements
        View.OnClickListener {

    private Button leftNavButton;
    private int roomId;
    /**
     * Read from the "purpose" extra with default 0 and passed as the third argument of the click
     * records that loadAnchorStory sends.
     */
    private int purpose = 0;
    private String title;
    private String shareTitle;
    /**
     * Read from the "type" extra; init appends the "activity" parameter name when it is 2 and the
     * "idCheckData" name for any other value, including the default 0.
     */
    private int type = 0;

    private int notification = 0;
    /**
     * Set from the "showEnterRoom" extra; only the value 1 shows the living banner, whose click
     * runs loadAnchorStory.
     */
    private int showEnterRoom = 0;
    /**
     * After init this holds the URL that was actually loaded, with check data, version and
     * ContextStack parameters added; checkAlipayCertResult and onNewIntent reload exactly this
     * value when verification passes.
     */
    private String url;
    private RelativeLayout livingLayout;
    private WebView webView;
    /**
     * The launch URL as it was before any parameters were appended, kept for the comparison in
     * buildShareData.
     */
    private String initialUrl;
    /**
     * Set to the long-pressed image's URL just before the download thread starts; saveBitmap
     * builds the file name from it, so it has to be set before downloadImage runs.
     */
    String downloadImageUrl;
    /**
     * The last http or https URL that reached shouldOverrideUrlLoading; buildShareData prefers it
     * so that a share keeps the page's query string.
     */
    private String lastUrl;
    /**
     * When true, intents built from deep-link URLs are not opened; recharge URLs still reach the
     * RechargeController and notification click records are still sent.
     */
    private boolean pushOrPull;
    private RelativeLayout helpLayout;
    private boolean supportPicDownload;
    private boolean showShare;
    private TextView rightNavView;
    private TextView titleView;
    /**
     * Set once the page navigates to the clearhistory URL; from then on both the back key and the
     * left nav button finish the activity instead of walking WebView history.
     */
    private boolean historyCleared;
    /**
     * The single-Uri callback from the openFileChooser overloads; normally only this one or
     * filePathCallback is pending, and onFileChosen answers whichever is set.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * True while the image source dialog is open and nothing has been chosen; when the dialog
     * closes with it still true, the pending file callback is answered with null.
     */
    private boolean awaitingFileChoice;

    /**
     * Created lazily by the three WithPermission methods and fed by onRequestPermissionsResult;
     * startLiveIfAllowed uses it without a null check because it only runs from
     * openCameraWithPermission's granted callback.
     */
    private PermissionRequest permissionHelper;
    /**
     * Created on the first recharge URL and reused for later ones.
     */
    private RechargeController rechargeHelper;

    /**
     * Built anew for every AnchorRecognition URL, before startFaceVerify calls into it.
     */
    private IService anchorService;

    /**
     * Hands any download the page starts to whichever app handles ACTION_VIEW for that URL; when
     * no app can, the exception is caught and the download is dropped without feedback.
     */
    private class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app can view this download.
            }
        }
    }

    /**
     * Routes each navigation: custom-scheme URLs become native actions and return true so the
     * WebView never loads them, while http and https URLs are loaded in place.
     */
    public class HtmlWebViewClient extends WebViewClient {

        private Context context;

        public HtmlWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Pairs with the showLoading call in onPageStarted, so the loading indicator stays up
            // for the whole page load.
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
            // Logs the failing page URL and cancels, so a page whose certificate fails is never
            // shown.
            LogWriter.log(0, "h5 ssl error", view.getUrl(), "HTML_HtmlDisplayActivity");
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Branch order matters: the specific showself prefixes are tested before the catch-all
            // startsWith("showself") branch, which would otherwise consume them, and exit must
            // match exactly, ignoring case.
            if (url.equalsIgnoreCase("yujia://webview/exit")) {
                finish();
                return true;
            } else if (url.contains("showself://clearhistory")) {
                // Only sets the flag and consumes the URL; the effect shows on the next back
                // press.
                historyCleared = true;
                return true;
            } else if (url.contains("yujia://startPerform")) {
                // This scheme and the one below lead to the same flow: request camera and audio
                // permissions, then ask the server for a room in startLiveIfAllowed.
                openCameraWithPermission();
                return true;
            } else if (url.contains("showself://AnchorRecognition")) {
                // The service is built before the id is parsed because startFaceVerify uses
                // anchorService directly.
                anchorService = ServiceFactory.create(HtmlDisplayTixianActivity.this).build();
                // 去掉 "showself://" 前缀
                String authCode = url.substring(11);
                String[] param = authCode.split("/");
                if (param.length > 1) {
                    String certifyId = param[1];
                    startFaceVerify(certifyId);
                }
                return true;
            } else if (url.contains("drameren://startPerform")) {
                openCameraWithPermission();
                return true;
            } else if (url.startsWith("showself://notification/")) {
                try {
                    // Opening is skipped under pushOrPull, but the notification click record below
                    // is sent in every case, even when building the intent throws.
                    Intent intent = DeepLinkRouter.buildIntent(url, HtmlDisplayTixianActivity.this);
                    if (!pushOrPull) {
                        DeepLinkRouter.openIntent(HtmlDisplayTixianActivity.this, intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RequestManager.clickBehaviorRecord(RequestManager.PAGE_H5, RequestManager.ACTION_2NOTIFACTION, 0, HtmlDisplayTixianActivity.this, new OnRequestFinishListener() {
                    @Override
                    public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {

                    }
                });
                return true;
            } else if (url.startsWith("showself://getgold")) {
                RechargeNavigator.openDefault(HtmlDisplayTixianActivity.this);
                return true;
            } else if (url.startsWith("showself")) {
                try {
                    // buildIntentFromScheme may return null, in which case the URL is consumed
                    // with no action; recharge URLs use the intent only for its action extra and
                    // go to requestPay instead of being opened.
                    Intent startActivtyIntent = DeepLinkRouter.buildIntentFromScheme(url, HtmlDisplayTixianActivity.this, RoomEnterHelper.RoomEnterSource.PROTOCOL_H5_FULL_SCREEN_ROOM);
                    if (startActivtyIntent != null) {
                        if (url.startsWith("showself://recharge/")) {
                            if (rechargeHelper == null) {
                                rechargeHelper = new RechargeController(HtmlDisplayTixianActivity.this, 0);
                            }
                            rechargeHelper.requestPay(startActivtyIntent.getStringExtra("action"));
                        } else {
                            if (!pushOrPull) {
                                DeepLinkRouter.openIntent(HtmlDisplayTixianActivity.this, startActivtyIntent);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.contains("checkmweb")) {
                // Reloaded through the overload that takes extra headers, because the one-argument
                // loadUrl cannot set a Referer.
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", "http://www.web-host.example");
                view.loadUrl(url, extraHeaders);
                return true;
            } else if (url.startsWith("weixin://wap/pay?")) {
                // The pay-scheme URL is handed to the system; if no app takes it, startActivity
                // throws and the not-installed tip is shown instead.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    Utils.showToastRes(R.string.no_install_wx_tip);
                }
                return true;
            } else if (isAlipayStartApp(url)) {
                try {
                    // The URL is parsed as an intent: URI; adding CATEGORY_BROWSABLE and clearing
                    // the component restricts resolution to apps that accept browsable links, not
                    // a component named in the URL.
                    Intent intent = Intent.parseUri(url,
                            Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (!url.startsWith("http:") && !url.startsWith("https:")) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                }
                return true;
            } else {
                // Remembered before loading so that buildShareData can share the page the user
                // navigated to.
                lastUrl = url;
                view.loadUrl(url);
                return false;
            }
        }
    }

    /**
     * Handles full-screen custom views, such as video, and file inputs from the page.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {

        // While a full-screen view is showing, customView holds it in webView's former slot and
        // customViewCallback must be told when it is hidden.
        private View customView = null;
        private CustomViewCallback customViewCallback = null;

        @Override
        public void onHideCustomView() {
            // With no custom view showing there is nothing to undo; otherwise the callback is
            // informed before the layout is swapped back to webView.
            if (customView == null) {
                return;
            }
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            @SuppressWarnings("deprecation")
            ViewGroup parent = (ViewGroup) customView.getParent();
            parent.removeView(customView);
            parent.addView(webView);
            customView = null;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // If a callback from an earlier request is still pending, it is told the view is
            // hidden and the new view is not shown.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                return;
            }
            // Swaps webView for the full-screen view in webView's own parent, which is the parent
            // onHideCustomView later uses to restore it.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.addView(view);
            customView = view;
            customViewCallback = callback;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView this code now owns the callback; onFileChosen
            // answers it later, with null when nothing is picked.
            HtmlDisplayTixianActivity.this.filePathCallback = filePathCallback;
            showImageSourceDialog();
            return true;
        }


        // These overloads carry no @Override because the public WebChromeClient API does not
        // declare them; older WebView versions look them up by signature, and each stores the
        // single-Uri callback and shows the same source dialog.
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            uploadMessage = valueCallback;
            showImageSourceDialog();
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            uploadMessage = valueCallback;
            showImageSourceDialog();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadMessage = uploadMsg;
            showImageSourceDialog();
        }
    };


    /**
     * Called from onCreate after setContentView, since every findViewById here depends on the
     * activity_html_display layout.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void init() {
        StatusBarUtils.initStatusBar(this, null);
        // With noTitleBar the title bar is hidden and the page draws under the status bar, full
        // screen or with a light status bar; otherwise a placeholder view is sized to the status
        // bar height.
        if (getIntent().getBooleanExtra("noTitleBar", false)) {
            if (!getIntent().getBooleanExtra("lightStatusBar", false)) {
                //全屏沉浸式状态
                StatusBarUtils.setFullScreen(this);
            } else {
                StatusBarUtils.setLightStatusBar(this);
            }
            findViewById(R.id.btn_title_relative).setVisibility(View.GONE);
        } else {
            if (StatusBarUtils.isImmersiveSupported()) {
                // 设置沉浸式状态栏
                // 模拟状态栏
                View statusBar = findViewById(R.id.view_immersive_title_bar);
                ViewGroup.LayoutParams statusBarLp = statusBar.getLayoutParams();
                statusBarLp.height = StatusBarUtils.getStatusBarHeight();
                StatusBarUtils.setStatusBarColor(this, statusBar, com.dravanex.R.color.transparent, true);
            }
        }
        title = getIntent().getStringExtra("title");
        shareTitle = getIntent().getStringExtra("shareTitle");
        try {
            if (!TextUtils.isEmpty(title)) {
                // The title extra arrives URL-encoded; for example My%20Page is shown as My Page,
                // and a decoding failure leaves the raw title.
                title = URLDecoder.decode(title, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url = getIntent().getStringExtra("url");

        supportPicDownload = getIntent().getBooleanExtra("supportPicDownload", false);
        type = getIntent().getIntExtra("type", 0);
        notification = getIntent().getIntExtra("notification", 0);
        showEnterRoom = getIntent().getIntExtra("showEnterRoom", 0);
        roomId = getIntent().getIntExtra("roomid", 0);
        purpose = getIntent().getIntExtra("purpose", 0);
        // Only URLs without an http or https scheme go through Utils.decodeUrl; if decoding
        // throws, the URL becomes an empty string.
        if (url != null && !url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                url = Utils.decodeUrl(url);
            } catch (Exception e) {
                url = "";
            }
        }
        String param = "";
        // The separator depends on whether a query already exists: with type 0, a URL ending in /p
        // gets ?idCheckData= and one ending in /p?a=1 gets &idCheckData=, followed in both cases
        // by the check data.
        if (type == 2) {
            if (url.contains("?")) {
                param = "&activity=";
            } else {
                param = "?activity=";
            }
        } else {
            if (url.contains("?")) {
                param = "&idCheckData=";
            } else {
                param = "?idCheckData=";
            }
        }
        // Captured before the parameters are appended, so buildShareData compares against the bare
        // launch URL.
        initialUrl = url;
        url += param;
        url += Utils.getCheckData(this);

        // The version is appended with & because the previous step always started or extended a
        // query string; ContextStack then adds its own parameters to the result.
        url = ContextStack.appendParams(url + ("&version=" + com.blankj.utilcode.util.AppUtils.getAppVersionName()));

        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(title);
        titleView.setSelected(true);

        //show share
        showShare = getIntent().getBooleanExtra("showShare", false);
        pushOrPull = getIntent().getBooleanExtra("pushOrPull", false);
        rightNavView = (TextView) findViewById(R.id.tv_nav_right);
        // The share icon is shown and made clickable only when requested; otherwise tv_nav_right
        // keeps its layout defaults and has no listener.
        if (showShare) {
            rightNavView.setVisibility(View.VISIBLE);
            rightNavView.setBackgroundResource(R.drawable.html_share_icon);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rightNavView.getLayoutParams();
            lp.width = DensityUtils.dp2px(19);
            lp.height = DensityUtils.dp2px(19);
            lp.rightMargin = DensityUtils.dp2px(24);

            rightNavView.setOnClickListener(this);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        webView = (WebView) findViewById(R.id.webView);
        livingLayout = (RelativeLayout) findViewById(R.id.rl_living);
        if (showEnterRoom == 1) {
            livingLayout.setVisibility(View.VISIBLE);
            livingLayout.setOnClickListener(this);
        }
        webView.setWebViewClient(new HtmlWebViewClient(this));
        DownloadStartListener downloadStartListener = new DownloadStartListener();
        webView.setDownloadListener(downloadStartListener);
        webView.getSettings().setJavaScriptEnabled(true);
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // Pages loaded over https may not pull http subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(true);
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // 设置是否开启DOM存储API权限，默认false，未开启，设置为true，WebView能够使用DOM storage API
        webView.getSettings().setDomStorageEnabled(true);

        // 设置出现缩放工具 是否使用缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is turned on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        webView.setWebChromeClient(chromeClient);
        // Fixed at 100 so the system font size setting does not rescale page text.
        webView.getSettings().setTextZoom(100);
        // Loads the fully parameterised url; verification success later reloads this same value.
        webView.loadUrl(url);

        helpLayout = (RelativeLayout) findViewById(R.id.setting_help_html);
        leftNavButton = (Button) findViewById(R.id.btn_nav_left);
        leftNavButton.setOnClickListener(this);

        if (supportPicDownload) {
            // Only image hits are claimed; any other long press returns false so the WebView's
            // default handling continues.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final WebView.HitTestResult result = webView.getHitTestResult();
                    if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                            result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        Utils.showConfirmDialog(HtmlDisplayTixianActivity.this, "提示", "保存图片到本地", getString(R.string.dialog_button_cancel), getResources().getColor(com.dravanex.R.color.custom_dialog_negative), getString(R.string.dialog_button_confirm), getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
                            @Override
                            public void userAction(boolean confirm) {
                                if (confirm) {
                                    // For the two image hit types, getExtra holds the image's URL.
                                    downloadImageUrl = result.getExtra();
                                    // The download runs on a new thread because network access on
                                    // the main thread throws NetworkOnMainThreadException.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            downloadImage(downloadImageUrl);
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
     * Asks the server whether the anchor of roomId is online; on the success status, online 1
     * enters the live room and any other value opens CardActivity, with story extras only when
     * info is present, and each path sends a click record carrying purpose; other statuses and a
     * null result do nothing.
     */
    private void loadAnchorStory() {
        RequestParams requestParams = new RequestParams();
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        hashMap.put("roomId", roomId);
        hashMap.put("uid", AppPrefs.getLoginInfo(this).getUserId());
        String requestUrl = BaseHttpRequest.buildSignedUrlWithParams("v2/homepage/query/onlineAndStory", 1, hashMap);

        AnchorLiveStateAndStoryParser parser = new AnchorLiveStateAndStoryParser();
        BaseHttpRequest request = new BaseHttpRequest(requestUrl, requestParams, parser, this);
        request.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {
                HashMap<?, ?> map = (HashMap<?, ?>) result;
                if (map != null) {
                    if ((Integer) map.get(ServerApi.statusCodeKey) == ServerApi.defaultCodeA) {
                        int enterRoomFlag = (Integer) map.get("online");
                        switch (enterRoomFlag) {
                            case 1://主播正在直播
                                RoomEnterHelper.enterRoomFromFollowList(HtmlDisplayTixianActivity.this, roomId, false, RoomEnterHelper.RoomEnterSource.ANCHOR_STORY_PAGE.getValue());
                                RequestManager.clickBehaviorRecord(RequestManager.PAGE_H5, RequestManager.ACTION_2ROOM, purpose, HtmlDisplayTixianActivity.this, new OnRequestFinishListener() {
                                    @Override
                                    public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {

                                    }
                                });
                                break;
                            default:
                                RecommendVideoInfo storyInfo = (RecommendVideoInfo) map.get("info");
                                String prompt = (String) map.get("prompt");
                                Intent mIntent = new Intent(HtmlDisplayTixianActivity.this, CardActivity.class);
                                int id = 0;
                                // The uid key is optional; the card receives 0 when the map lacks
                                // it.
                                if (map.containsKey("uid")) {
                                    id = (Integer) map.get("uid");
                                }
                                if (null != storyInfo) {
                                    mIntent.putExtra("id", id);
                                    mIntent.putExtra("storyInfo", storyInfo);
                                    mIntent.putExtra("prompt", prompt);
                                }
                                startActivity(mIntent);
                                RequestManager.clickBehaviorRecord(RequestManager.PAGE_H5, RequestManager.ACTION_2ME, purpose, HtmlDisplayTixianActivity.this, new OnRequestFinishListener() {
                                    @Override
                                    public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {

                                    }
                                });
                                break;
                        }

                    }
                }
            }
        });
    }

    /**
     * Distinct request codes let onActivityResult tell gallery picks from camera captures.
     */
    private static final int REQUEST_IMAGE_SELECT = 11111;
    private static final int REQUEST_IMAGE_CAPTURE = 22222;

    /**
     * Opens the system image picker over external images; the chosen item's Uri comes back in
     * onActivityResult's data.
     */
    private void openGallery() {
        Intent intent = new Intent(
                Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_IMAGE_SELECT);
    }

    /**
     * Sends the verification result status to the server; status 0 with passed "T" reloads url,
     * status 0 with any other passed value shows the server's msg or a default text with a
     * customer service button, and a non-zero status shows the server's message the same way.
     */
    private void checkAlipayCertResult(String responseCode) {
        RequestParams requestParams = new RequestParams();
        HashMap hashMap = new HashMap<>();
        hashMap.put("responseCode", responseCode);
        String requestUrl = ApiClient.getInstance().buildUrl("v2/anchor/newAlipay/cert/result", hashMap);
        // The uid is added after buildUrl by string concatenation, joined with &.
        requestUrl += "&uid=";
        requestUrl += AppPrefs.getLoginInfo(this).getUserId();
        String statuscodeKey = "statuscode";
        String messageKey = "message";
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(requestUrl, requestParams, responseParser, this);
        request.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {
                JSONObject jsonObject = (JSONObject) result;
                if (jsonObject != null) {
                    if (jsonObject.optInt(statuscodeKey) == 0) {
                        String passed = jsonObject.optJSONObject("data").optString("passed");
                        String msg = jsonObject.optJSONObject("data").optString("msg");
                        if (TextUtils.isEmpty(msg)) {
                            msg = "开播检测未通过";
                        }
                        if ("T".equals(passed)) {
                            if (webView != null) {
                                webView.loadUrl(url);
                            }
                        } else {
                            DialogManager.getInstance().showDialog(HtmlDisplayTixianActivity.this, "", msg, "联系客服", 0, true, new DialogManager.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    CustomerServiceManager.getInstance().requestForCurrentUser(HtmlDisplayTixianActivity.this);
                                }

                                @Override
                                public void dismiss() {

                                }
                            });
                        }
                    } else {
                        DialogManager.getInstance().showDialog(HtmlDisplayTixianActivity.this, "", jsonObject.optString(messageKey), "联系客服", 0, true, new DialogManager.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                CustomerServiceManager.getInstance().requestForCurrentUser(HtmlDisplayTixianActivity.this);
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

    private void startLiveIfAllowed() {
        // Both permissions are checked again before the request; a missing one shows its own toast
        // and stops.
        if (!permissionHelper.hasCameraPermission()) {
            Utils.showToastRes(R.string.camera_permission_lack_prompt);
            return;
        }
        if (!permissionHelper.hasRecordPermission()) {
            Utils.showToastRes(R.string.record_permission_lack_prompt);
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.putInt("action", 20);
        String statuscodeKey = "statuscode";
        String messageKey = "message";
        String paramQuality = "param_quality";
        requestParams.putInt("fuid", AppPrefs.getLoginInfo(this).getUserId());
        // The user id appears both in the signed path and as the fuid parameter, and terminalType
        // is appended after signing.
        String requestUrl = BaseHttpRequest.buildSignedUrl(String.format(Locale.US, "v2/yrooms/getRoomidBeforeShow/%d", AppPrefs.getLoginInfo(this).getUserId()), 1);
        requestUrl += "&terminalType=app";
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(requestUrl, requestParams, responseParser, this);
        request.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {
                JSONObject jsonObject = (JSONObject) result;
                if (jsonObject != null) {
                    if (jsonObject.optInt(statuscodeKey) == 0) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        // live_type_check defaults to true when absent, so only an explicit false
                        // blocks the start and shows the multi-device message.
                        boolean living_status_check = dataObj.optBoolean("live_type_check", true);
                        if (living_status_check) {
                            startRoom(jsonObject.optJSONObject("data").optInt("roomid"), jsonObject.optJSONObject("data").optString(paramQuality));
                        } else {
                            Utils.showToast("主播不可在多个设备同时开播");
                        }
                    } else {
                        Utils.showToast(jsonObject.optString(messageKey));
                    }
                }
            }
        });
    }

    /**
     * Enters the room as the broadcasting anchor and then finishes this activity.
     */
    protected void startRoom(int anchorId, String quality) {
        RoomEnterHelper.enterRoomByPush(this, anchorId, quality);
        finish();
    }

    private ShareData buildShareData() {
        ShareData sharedata = new ShareData();
        sharedata.content = "";
        sharedata.title = TextUtils.isEmpty(shareTitle) ? title : shareTitle;
        // Example: an original URL ending in /a?x=1 is cut to /a; if lastUrl ends in /a?x=1&y=2 it
        // contains that, so lastUrl is shared with its query, otherwise the cut URL is shared;
        // when it equals initialUrl the value stays the same.
        String currentUrl = webView.getOriginalUrl();
        // 去掉url参数
        if (currentUrl.indexOf("?") > 0) {
            currentUrl = currentUrl.substring(0, currentUrl.indexOf("?"));
        }
        if (!TextUtils.isEmpty(lastUrl) && lastUrl.contains(currentUrl)) {
            currentUrl = lastUrl;
        } else if (currentUrl.equals(initialUrl)) {
            currentUrl = initialUrl;
        }
        sharedata.url = currentUrl;
        sharedata.image = "https://pics.image-host.example/icons/icon.png";
        return sharedata;
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Targets the package com.android.camera when it is installed as a launchable app;
        // otherwise any app that handles the capture action may answer.
        if (getPackageManager().getLaunchIntentForPackage("com.android.camera") != null) {
            intent.setPackage("com.android.camera");
        }
        File cameraFile = Utils.getCameraFile(this);
        // Any earlier capture is deleted so that the file read in onActivityResult comes from this
        // capture.
        if (cameraFile.exists()) {
            cameraFile.delete();
        }
        Uri uri;
        // From Android N, handing a file URI to another app throws FileUriExposedException, so a
        // content URI from the app's .fileprovider authority is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = ShowSelfApp.getInstance().getPackageName() + ".fileprovider";
            uri = FileProvider.getUriForFile(this, authority, cameraFile);
        } else {
            uri = Uri.fromFile(cameraFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ShareHelper receives every result first, whatever the request code.
        ShareHelper.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_SELECT || requestCode == REQUEST_IMAGE_CAPTURE) {
            // Image results are processed only while a page callback is waiting; otherwise they
            // are ignored.
            if (filePathCallback != null || uploadMessage != null) {
                Uri imageUri = null;
                // A cancelled or failed result leaves imageUri null, which onFileChosen reports to
                // the page as no file chosen.
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == REQUEST_IMAGE_SELECT) {
                        imageUri = data.getData();
                        if (imageUri == null) {
                            Utils.showToastRes(R.string.network_get_photo_fail);
                        }
                    } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
                        // The capture is compressed before it is offered to the page; if
                        // compression yields no file, a toast is shown and the page receives null.
                        File file = PhotoFiles.compressImage(HtmlDisplayTixianActivity.this, Utils.getCameraFile(HtmlDisplayTixianActivity.this).getPath(), -1);
                        if (file == null) {
                            Utils.showToastRes(R.string.network_get_photo_fail);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            String authority = ShowSelfApp.getInstance().getPackageName() + ".fileprovider";
                            imageUri = FileProvider.getUriForFile(this, authority, file);
                        } else {
                            imageUri = Uri.fromFile(file);
                        }
                    }
                }
                // Called once per image result so the waiting page callback is answered even when
                // no image was obtained.
                onFileChosen(imageUri);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pulls resultStatus from the verification result map and forwards it to the server check.
     */
    private void onAlipayResult(Map resultMap) {
        String resultStatus = (String) resultMap.get("resultStatus");
        checkAlipayCertResult(resultStatus);
    }

    /**
     * Expects at least one callback to be pending; the array callback gets null rather than an
     * empty array when nothing was chosen, and each field is cleared after use so one callback is
     * not answered twice.
     */
    private void onFileChosen(Uri imageUri) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(imageUri == null ? null : new Uri[]{imageUri});
            filePathCallback = null;
        } else {
            uploadMessage.onReceiveValue(imageUri);
            uploadMessage = null;
        }
    }

    /**
     * Starts face verification for the given certify id with a fixed biz code; the result arrives
     * later in onAlipayResult.
     */
    private void startFaceVerify(String certifyId) {
        Map certParams = new HashMap<>();
        certParams.put("certifyId", certifyId);
        certParams.put("bizCode", "FACE_SDK");
        anchorService.startService(certParams, resultMap -> {
            onAlipayResult(resultMap);
        });
    }

    /**
     * Storage permission gates the gallery; on denial a tip is shown and the page callback is
     * answered with null so the file input is released.
     */
    private void pickImageWithPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequest(this);
        }
        permissionHelper.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                openGallery();
            }

            @Override
            public void onPermissionDenied(final String permission) {
                String tip = HtmlDisplayTixianActivity.this.getString(R.string.permission_real_authen);
                PermissionDialogs permissionDialogs = new PermissionDialogs(HtmlDisplayTixianActivity.this);
                permissionDialogs.showDeniedTip(tip, permission);
                onFileChosen(null);
            }
        });
    }

    /**
     * Camera and audio are requested because the granted path starts a live broadcast; on denial
     * only the denied dialog is shown, and no file callback is involved.
     */
    private void openCameraWithPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequest(this);
        }
        permissionHelper.request(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                startLiveIfAllowed();
            }

            @Override
            public void onPermissionDenied(final String permission) {
                PermissionDialogs permissionDialogs = new PermissionDialogs(HtmlDisplayTixianActivity.this);
                permissionDialogs.showDenied(permission);
            }
        });
    }

    /**
     * Camera and storage permissions gate the capture; as with the gallery path, a denial answers
     * the page callback with null.
     */
    private void takePhotoWithPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequest(this);
        }
        permissionHelper.request(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                openCamera();
            }

            @Override
            public void onPermissionDenied(final String permission) {
                String tip = HtmlDisplayTixianActivity.this.getString(R.string.permission_real_authen);
                PermissionDialogs permissionDialogs = new PermissionDialogs(HtmlDisplayTixianActivity.this);
                permissionDialogs.showDeniedTip(tip, permission);
                onFileChosen(null);
            }
        });
    }

    /**
     * Shows the share sheet at the bottom of the screen; each icon uses this activity as its
     * listener, and onClick maps its id to a share(int) channel id.
     */
    private void showShareDialog() {
        Dialog dialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
        ImageView ivShareWxSpace = (ImageView) view.findViewById(R.id.iv_share_wx_space);
        ImageView ivShareWxFriend = (ImageView) view.findViewById(R.id.iv_share_wx_friend);
        ImageView ivShareQZone = (ImageView) view.findViewById(R.id.iv_share_qzone);
        ImageView ivShareQQ = (ImageView) view.findViewById(R.id.iv_share_qq);
        ImageView ivShareSina = (ImageView) view.findViewById(R.id.iv_share_sina);
        ivShareWxSpace.setOnClickListener(this);
        ivShareWxFriend.setOnClickListener(this);
        ivShareQZone.setOnClickListener(this);
        ivShareQQ.setOnClickListener(this);
        ivShareSina.setOnClickListener(this);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(com.dravanex.R.style.animationStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Runs on the download thread; the file name is the last /-separated segment of
     * downloadImageUrl, for example a URL ending in /pics/a.png gives a.png, and the bitmap is
     * written as JPEG at quality 100 under a drameren folder in external storage.
     */
    private void saveBitmap(Bitmap bitmap) {
        File parentPath = new File(Environment.getExternalStorageDirectory(),
                "drameren");
        if (!parentPath.exists()) {
            parentPath.mkdir();
        }
        String[] paths = downloadImageUrl.split("/");
        String fileName = paths[paths.length - 1];
        File file = new File(parentPath, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            scanMediaFile(file);
        } catch (IOException e) {
            // The failure toast is posted to the UI thread because this method runs on the
            // download thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Utils.showToast("保存失败");
                }
            });

            e.printStackTrace();
        }
    }

    /**
     * The flag is set before the dialog shows; each way of leaving the dialog decides whether
     * onDismiss must answer the page callback with null.
     */
    private void showImageSourceDialog() {
        awaitingFileChoice = true;
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.card_dialog, null);
        TextView btnOne = (TextView) view.findViewById(R.id.btn_one);
        btnOne.setText("拍摄照片");
        TextView btnTwo = (TextView) view.findViewById(R.id.btn_two);
        btnTwo.setText("从相册上传");
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_one:
                        // Cleared before dismiss so onDismiss leaves the callback alone; the
                        // permission flow that follows answers it instead.
                        awaitingFileChoice = false;
                        dialog.dismiss();
                        takePhotoWithPermission();
                        break;
                    case R.id.btn_two:
                        awaitingFileChoice = false;
                        dialog.dismiss();
                        pickImageWithPermission();
                        break;
                    case R.id.btn_cancel:
                        // Cancel leaves the flag set, so onDismiss reports no file; touching
                        // outside the dialog ends the same way.
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        btnOne.setOnClickListener(clickListener);
        btnTwo.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                if (awaitingFileChoice) {
                    onFileChosen(null);
                }
            }
        });
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(com.dravanex.R.style.animationStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Posts to the UI thread because it is called from the download thread; the broadcast asks the
     * media scanner to index the saved file, then the success toast is shown.
     */
    private void scanMediaFile(final File file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HtmlDisplayTixianActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                Utils.showToast("保存成功");
            }
        });
    }

    /**
     * Builds fresh share data at click time, so the page currently shown is what gets shared.
     */
    private void share(int id) {
        ShareHelper.shareWithData(id, 100003, this, buildShareData(),
                new ShareCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                // Mirrors onKeyDown: after clearhistory, or when there is no WebView history left,
                // the button closes the activity; otherwise it goes back one page.
                if (historyCleared) {
                    finish();
                } else {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.tv_nav_right:
                showShareDialog();
                break;
            case R.id.iv_share_qq:
                share(1);
                break;
            case R.id.iv_share_qzone:
                share(11);
                break;
            case R.id.iv_share_sina:
                share(3);
                break;
            case R.id.iv_share_wx_friend:
                share(2);
                break;
            case R.id.iv_share_wx_space:
                share(22);
                break;
            case R.id.rl_living:
                loadAnchorStory();
                break;
        }
    }

    /**
     * Registers with EventBus before init so refreshNews events can reach the page; onDestroy
     * unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_display);
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no refreshNews event reaches the WebView after it is destroyed.
        EventBus.getDefault().unregister(this);
        webView.removeAllViews();
        helpLayout.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
        CookieSyncManager.createInstance(getApplicationContext());
        // CookieManager is process-wide, so removing all cookies here affects every WebView in the
        // app, not only this page.
        CookieManager.getInstance().removeAllCookie();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks WebView history unless clearhistory was requested; in all other cases
        // the default handling runs.
        if (!historyCleared && (keyCode == KeyEvent.KEYCODE_BACK)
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
        // A new intent with data carries a url query parameter that is fetched directly; its
        // result is handled like checkAlipayCertResult, and passed "T" reloads the parameterised
        // url.
        Uri url = intent.getData();
        if (webView != null && null != url) {
            String certify_url = url.getQueryParameter("url");
            ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest(certify_url, null, responseParser, this);
            baseHttpRequest.getRequest(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object result) {
                    JSONObject data = (JSONObject) result;
                    if (data != null) {
                        int statusCode = data.optInt("statuscode");
                        if (statusCode == 0) {
                            String passed = data.optJSONObject("data").optString("passed");
                            String msg = data.optJSONObject("data").optString("msg");
                            if (TextUtils.isEmpty(msg)) {
                                msg = "开播检测未通过";
                            }
                            if ("T".equals(passed)) {
                                webView.loadUrl(HtmlDisplayTixianActivity.this.url);
                            } else {
                                DialogManager.getInstance().showDialog(HtmlDisplayTixianActivity.this, "", msg, "联系客服", 0, true, new DialogManager.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        CustomerServiceManager.getInstance().requestForCurrentUser(HtmlDisplayTixianActivity.this);
                                    }

                                    @Override
                                    public void dismiss() {

                                    }
                                });
                            }
                        } else {
                            DialogManager.getInstance().showDialog(HtmlDisplayTixianActivity.this, "", data.optString("message"), "联系客服", 0, true, new DialogManager.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    CustomerServiceManager.getInstance().requestForCurrentUser(HtmlDisplayTixianActivity.this);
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

    @Override
    protected void onPause() {
        try {
            // WebView.onPause is invoked by reflection to pause page work such as animations while
            // the activity is hidden; a failure is only logged and super.onPause still runs.
            Method webviewOnpauseMethod = webView.getClass().getMethod("onPause");
            webviewOnpauseMethod.invoke(webView, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            // Forwards results so the PermissionCallback passed to request fires; nothing is
            // forwarded before any WithPermission method has created the helper.
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        try {
            Method webviewOnResumeMethod = webView.getClass().getMethod(
                    "onResume");
            // Resumes what onPause paused, with the same reflective call and the same logging on
            // failure.
            webviewOnResumeMethod.invoke(webView, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Delivered on the main thread, where WebView calls must run; it acts only while the WebView
     * is shown and its current URL contains h5url, and an absent h5url reads as an empty string,
     * which every URL contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNews(NewsRefreshEvent event) {
        JSONObject jsonObject;
        jsonObject = event.getJobj();
        if (jsonObject != null) {
            try {
                String h5url = jsonObject.optString("h5url");
                String extraInfo = jsonObject.optString("extraInfo");
                if (webView != null && webView.isShown() && webView.getUrl().contains(h5url)) {
                    if (TextUtils.isEmpty(extraInfo)) {
                        // Without extraInfo, refresh() is called with no argument; otherwise
                        // extraInfo is inserted unchanged as the argument, so {"id":5} produces
                        // refresh({"id":5}).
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

    /**
     * True when the URL contains platformapi/startApp; above Marshmallow it is also enough for
     * platformapi and startApp to appear anywhere, even apart from each other.
     */
    public boolean isAlipayStartApp(String url) {
        if (url.contains("platformapi/startApp")) {
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startApp")) {
            return true;
        }
        return false;
    }

    /**
     * Runs on a worker thread; a positive Content-Length sizes the buffer and -1 for unknown falls
     * back to the default size, a stream that does not decode gives a null bitmap and is skipped
     * without a toast, and any exception shows the failure toast through the UI thread.
     */
    public void downloadImage(String url) {
        try {
            URL picUrl = new URL(url);
            URLConnection conn = picUrl.openConnection();
            int length = ((HttpURLConnection) conn).getContentLength();
            conn.connect();
            InputStream iStream = conn.getInputStream();
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(iStream, length) : new BufferedInputStream(iStream);
            Bitmap bitmap = BitmapFactory.decodeStream(bis);

            bis.close();
            iStream.close();

            if (null != bitmap) {
                saveBitmap(bitmap);
            }
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.showToast("保存失败");
                }
            });
            e.printStackTrace();
        }
    }

}
