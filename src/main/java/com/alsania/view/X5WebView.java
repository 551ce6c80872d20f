/*
 * A WebView from the com.tencent.smtt.sdk package that, from either constructor, hides both scroll
 * bars and applies one fixed set of settings: JavaScript and DOM storage on, text zoom at 100,
 * mixed content in compatibility mode, zoom supported without built-in controls, plugins on and a
 * single window. Remote debugging follows the app's debuggable flag, and downloads are passed to
 * an outside app.
 */
package com.alsania.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView{

    public X5WebView(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setHorizontalScrollBarEnabled(false);//去除水平滚动条
        setVerticalScrollBarEnabled(false);//去除垂直滚动条
        configureSettings();
    }

    /**
     * Public, so the same settings can be applied again later; each call replaces the download
     * listener.
     */
    public void configureSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        // A fixed 100 keeps page text at its designed size regardless of font scaling.
        settings.setTextZoom(100);
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setSupportZoom(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportMultipleWindows(false);
        // A static call, not tied to this instance; debugging is on only when the app carries
        // FLAG_DEBUGGABLE.
        WebView.setWebContentsDebuggingEnabled(
                (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Downloads are handed to whatever app handles ACTION_VIEW for the URL; the download
        // is skipped if no app can.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // Only the URL is used; user agent, disposition, MIME type and length are ignored.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                    // No installed app can open this URL.
                }
            }
        });
    }
}
