/*
 * A RelativeLayout that inflates a layout holding a WebView, an error image and a progress bar,
 * configures the WebView and forwards common WebView calls to it. Both constructors run initView,
 * which finds the children and then applies the settings, so webView is set before any public
 * method can run. Page script can call showSource on the object registered as local_obj, which
 * shows the WebView and hides the progress bar on the UI thread. Downloads are handed to the
 * system as ACTION_VIEW intents until setDownloadListener replaces that listener.
 */
package com.alsania.view.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.drameren.ui.R;

/**
 * 通用的webview
 */

public class SJWebView extends RelativeLayout {

    /**
     * Kept for the inflater, the debuggable-flag check and starting the download activity.
     */
    private Context context;

    private WebView webView;
    private ImageView errorView;
    private ProgressBar progressBar;
    private Handler handler;

    public SJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SJWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.layout_sj_webview, this, true);

        webView = (WebView) findViewById(R.id.sj_webview);
        errorView = (ImageView) findViewById(R.id.sj_error_view);
        progressBar = (ProgressBar) findViewById(R.id.js_webview_progress_bar);
        handler = new Handler();
        initWebSettings();
    }

    /**
     * 初始化WebView设置
     */
    public void initWebSettings() {
        // JavaScript has to be on for page script to reach the local_obj interface.
        webView.getSettings().setJavaScriptEnabled(true);
        int sdk = Build.VERSION.SDK_INT;

        // Compatibility mode lets some insecure content load on secure pages, as the WebView
        // decides, instead of blocking all of it.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Android 8.0 及以上开启安全浏览
        if (sdk >= 26) {
            webView.getSettings().setSafeBrowsingEnabled(true);
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setDomStorageEnabled(true);
        // 启用WebView缩放功能
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Together with overview mode, pages lay out at their viewport width and start zoomed out
        // to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Lets media start playing without a tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Remote content debugging is switched on only when the app's flags include
        // FLAG_DEBUGGABLE.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Only methods marked @JavascriptInterface on JsInterface are callable from the page under
        // this name.
        webView.addJavascriptInterface(new JsInterface(), "local_obj");
        // A fixed 100 percent keeps page text size from following the system font scale.
        webView.getSettings().setTextZoom(100);
        //设置下载监听，交给系统打开下载链接
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Any download URL goes to whatever app handles ACTION_VIEW. The download is ignored
                // if no app can handle it.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app can view this download.
                }
            }
        });
    }

    public String getUrl() {
        return webView != null ? webView.getUrl() : "";
    }

    @Override
    public void removeAllViews() {
        if (webView != null) {
            webView.removeAllViews();
        }
        super.removeAllViews();
    }

    /**
     * Replaces the listener set in initWebSettings that hands downloads to the system.
     */
    public void setDownloadListener(DownloadListener listener) {
        if (webView != null) {
            webView.setDownloadListener(listener);
        }
    }

    public void setWebViewClient(WebViewClient client) {
        if (webView != null) {
            webView.setWebViewClient(client);
        }
    }

    public WebView.HitTestResult getHitTestResult() {
        return webView.getHitTestResult();
    }

    /**
     * The color goes to the WebView, not to this layout's own background.
     */
    @Override
    public void setBackgroundColor(int color) {
        webView.setBackgroundColor(color);
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    //JS回调后显示webview
    final class JsInterface {
        /**
         * Page script calls this on a WebView background thread, not the UI thread.
         */
        @JavascriptInterface
        public void showSource(String html) {
            showWebView();
        }
    }


    //显示webview
    private void showWebView() {
        // Posting moves the visibility changes onto the UI thread, where view changes must happen.
        post(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
