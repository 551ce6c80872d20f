/*
 * A RelativeLayout offering the same forwarding methods as SJWebView, but over a ShowSelfWebView
 * field. The constructors only store the context and inflate nothing. Each method checks the field
 * for null first, so when it is null the setters do nothing, getUrl returns an empty string and
 * getHitTestResult returns null.
 */
package com.alsania.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.alsania.view.ShowSelfWebView;

public class SJX5WebView extends RelativeLayout {

    private Context context;

    /**
     * getUrl, getHitTestResult and the setters check this for null.
     */
    private ShowSelfWebView webView;

    public SJX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SJX5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public String getUrl() {
        return webView != null ? webView.getUrl() : "";
    }

    /**
     * This layout's own children are cleared even when webView is null.
     */
    @Override
    public void removeAllViews() {
        if (webView != null) {
            webView.removeAllViews();
        }
        super.removeAllViews();
    }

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

    /**
     * Returns null when there is no web view, so callers must check the result.
     */
    public WebView.HitTestResult getHitTestResult() {
        return webView != null ? webView.getHitTestResult() : null;
    }

    /**
     * Only the inner web view is recolored; this layout keeps its background, and nothing changes
     * while webView is null.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (webView != null) {
            webView.setBackgroundColor(color);
        }
    }

    public void setWebChromeClient(WebChromeClient client) {
        if (webView != null) {
            webView.setWebChromeClient(client);
        }
    }
}
