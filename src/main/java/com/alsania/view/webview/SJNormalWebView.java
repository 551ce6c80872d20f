package com.alsania.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A plain WebView for the room's poster banner pages; the banner adapter loads each page into it.
 */
public class SJNormalWebView extends WebView {

    public SJNormalWebView(Context context) {
        super(context);
    }

    public SJNormalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
