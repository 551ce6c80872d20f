/*
 * A WebView subclass whose two constructors pass straight to WebView; it adds no behaviour of its
 * own.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that SJX5WebView wraps.
 */
public class ShowSelfWebView extends WebView {

    public ShowSelfWebView(Context context) {
        super(context);
    }

    public ShowSelfWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
