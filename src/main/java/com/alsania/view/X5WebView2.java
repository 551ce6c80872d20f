/*
 * The same X5 WebView setup as X5WebView, with an extra context-only constructor for creating it
 * in code; all three constructors hide the scroll bars and apply the settings: JavaScript and DOM
 * storage on, text zoom 100, mixed content in compatibility mode, zoom without built-in controls,
 * plugins on, one window, debugging tied to the debuggable flag.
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

public class X5WebView2 extends WebView{

    /**
     * Context-only form for building the view without XML attributes.
     */
    public X5WebView2(Context context) {
        super(context);
        initView();
    }

    public X5WebView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public X5WebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setHorizontalScrollBarEnabled(false);//去除水平滚动条
        setVerticalScrollBarEnabled(false);//去除垂直滚动条
        configureSettings();
    }

    /**
     * Can be called again to reapply the settings; each call also installs a fresh download
     * listener.
     */
    public void configureSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        // Holding text zoom at 100 stops font scaling from resizing page text.
        settings.setTextZoom(100);
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setSupportZoom(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportMultipleWindows(false);
        // Static, so it acts beyond this view; enabled only when the app's FLAG_DEBUGGABLE bit is
        // set.
        WebView.setWebContentsDebuggingEnabled(
                (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Download links open externally via ACTION_VIEW; with no matching app the download
        // is ignored.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // The URL is opened as-is with ACTION_VIEW; the other download details go unused.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });
    }
}
