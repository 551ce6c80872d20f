package com.alsania.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drameren.ui.R;
import com.alsania.service.UpdateService;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.activity.UpdateAppActivity;
import com.alsania.utils.Utils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

/**
 * @Description: 通知更新对话框
 */
public class UpdateNotificationDialog {
    /**
     * Created on the first getInstance call; the dialog, activity and update fields live on it
     * across show calls.
     */
    private static UpdateNotificationDialog instance;
    // 对话框
    private Dialog dialog;

    private BaseActivity activity;

    private boolean forceUpdate;

    private String downloadUrl;

    /**
     * Hands progress and title events straight to the default handling.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    private Dialog createDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Double-checked locking, so concurrent first calls still create a single instance.
     */
    public static UpdateNotificationDialog getInstance() {
        if (instance == null) {
            synchronized (UpdateNotificationDialog.class) {
                if (instance == null) {
                    instance = new UpdateNotificationDialog();
                }
            }
        }
        return instance;
    }

    //添加需要传递的参数
    private String appendActivityParams(String frameUrl) {
        // Empty input returns empty. Otherwise the activity parameter and terminal=2 are added
        // with the right separator: p?a=1 becomes p?a=1&activity=<param>&terminal=2, and p becomes
        // p?activity=<param>&terminal=2.
        if (TextUtils.isEmpty(frameUrl)) {
            return "";
        }

        String finalUrl = frameUrl;

        if (frameUrl.contains("?")) {
            finalUrl += "&activity=";
        } else {
            finalUrl += "?activity=";
        }
        finalUrl += Utils.getActivityParam(activity);
        finalUrl += "&terminal=2";

        return finalUrl;
    }

    /**
     * Routes page links to UpdateWebViewClient and downloads to DownloadIntentListener, enables
     * scripts and DOM storage, fixes text zoom at 100 percent and blocks mixed content.
     */
    private void configureWebView(WebView webView) {
        //设置webviewcliet
        webView.setWebViewClient(new UpdateWebViewClient(activity));
        //设置下载监听
        webView.setDownloadListener(new DownloadIntentListener());
        webView.getSettings().setJavaScriptEnabled(true);//允许页面使用js脚本
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);//允许加载插件
        webView.getSettings().setDomStorageEnabled(true);//开启html5Dom缓存
        webView.getSettings().setSupportZoom(true);//是否支持缩放
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        //设置webchromclient
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Returns false before the first show, since no dialog exists yet.
     */
    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    //更新
    public void startUpdate(){
        // Closes the notice first. A normal update hands the app name and download URL to
        // UpdateService and shows a toast; a forced one opens UpdateAppActivity with the URL
        // instead.
        if (dialog != null){
            dialog.dismiss();
        }
        if (!forceUpdate) {
            Intent intent = new Intent(activity, UpdateService.class);
            intent.putExtra("Key_App_Name", activity.getResources().getString(com.sjnet.R.string.app_name));
            intent.putExtra("Key_Down_Url", downloadUrl);
            activity.startService(intent);
            Utils.showToastRes(R.string.download_update_package_prompt);
        } else {
            UpdateAppActivity.start(activity, downloadUrl, false);
        }
    }

    public void show(final BaseActivity activity, JSONObject data) {
        // Skips missing data, and skips while a forced update has set the pause flag.
        if (data == null || ShowselfService.paused){

            return;
        }
        // A second call while the notice is up is ignored, so only one notice shows at a time.
        if (dialog != null && dialog.isShowing()) {

            return;
        }
        this.activity = activity;

        String urlBefore = data.optString("framePicUrl");
        String base64Package = data.optString("base64Package");
        // Adds & when framePicUrl already has a query and ? otherwise, e.g. p gives
        // p?base64Package=K, and p?x=1 gives p?x=1&base64Package=K.
        String preUrl = urlBefore + (urlBefore != null && urlBefore.contains("?") ? '&' : '?');
        String urlAfter = preUrl + "base64Package=" + base64Package;

        downloadUrl = data.optString("downloadUrl");
        forceUpdate = data.optBoolean("forceUpdate");
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_update_notification, null);
        dialog = createDialog(activity, contentView);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.anim_sclae_inout_style);

        WebView webView = contentView.findViewById(R.id.wv_notification);
        webView.getView().setBackgroundColor(Color.TRANSPARENT);
        configureWebView(webView);
        String url = appendActivityParams(urlAfter);
        webView.loadUrl(url);
        // A forced update cannot be closed by back or an outside touch, and the pause flag makes
        // later show calls return early.
        if (forceUpdate){
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            ShowselfService.paused = true;
        }
        // Lays the window out behind the status bar and lets it draw the bar background; a failure
        // here is printed and the dialog still shows.
        try {
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            dialogWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No dimming and a full-size window, so the page covers the whole screen.
        dialogWindow.setDimAmount(0);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    /**
     * Hands a download link from the page to whichever app views that URI; if none is installed,
     * the download is dropped.
     */
    private class DownloadIntentListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            //启动系统默认地址栏
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app can view this download.
            }
        }
    }

    public class UpdateWebViewClient extends WebViewClient {
        private BaseActivity activity;

        public UpdateWebViewClient(BaseActivity a) {
            this.activity = a;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (url.equals("showself://closedialog")) {
                // Uses the outer dialog field, so it closes whichever notice the shared instance
                // currently holds.
                dialog.dismiss();
                return true;
            }else if (url.equals("showself://download")){
                // Asks the activity for write permission; returning true stops the web view from
                // trying to load the custom link.
                activity.requestWritePermission();
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedHttpError(WebView globalErrorWebView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(globalErrorWebView, webResourceRequest, webResourceResponse);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancels the load on any certificate error instead of proceeding.
            sslErrorHandler.cancel();
        }
    }
}
