/*
 * Shows a web page in a WebView, with the title taken from the intent. http and https links load
 * in place, and any other link goes to the system. Back walks the page history before closing the
 * screen, and the WebView is destroyed with the screen.
 */
package com.alsania.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.utils.Utils;

/**
 * The deposit pay page that YBDepositPayActivity's order answers with (extras url, title). Links
 * that leave the web, such as a pay app's scheme, go to the app that handles them.
 */
public class YBWebviewRecharge extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yb_webview_recharge_layout);
        init();
    }

    @Override
    public void init() {
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_nav_title)).setText(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.wv_recharge);
        WebSettings settings = webView.getSettings();
        // Scripts and DOM storage are turned on so pages that rely on them can run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load web links itself.
                    return false;
                }
                try {
                    // When no app handles the link, the failure toast shows; either way, returning
                    // true keeps the WebView from loading it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Utils.showToast(R.string.recharge_fail);
                }
                return true;
            }
        });
        String url = getIntent().getStringExtra("url");
        // With no url extra, the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_nav_left) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first steps back through the pages the WebView visited.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the WebView before the screen is torn down.
            webView.destroy();
        }
        super.onDestroy();
    }
}
