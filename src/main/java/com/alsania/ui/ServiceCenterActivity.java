/*
 * Shows a web page in a WebView under a title, both taken from the launching intent. init
 * URL-decodes the title, expands a relative url with Utils.resolveUrl, appends an activity query
 * parameter, sets up the WebView and its JavaScript bridge, and loads the page.
 * ServiceWebViewClient shows a loading indicator during page loads and cancels pages with SSL
 * errors. It routes links: one custom link closes the screen, another is ignored, "showself" links
 * go through DeepLinkRouter, other non-http links go to outside apps, and http(s) links load in
 * the view. TelephonyJsBridge lets the page open the dialer or call CustomerServiceManager.
 * onDestroy tears down the WebView and clears all cookies.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.utils.Utils;

import app.account.CustomerServiceManager;
import app.log.LogWriter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;

import app.common.DeepLinkRouter;

public class ServiceCenterActivity extends BaseActivity implements View.OnClickListener{
    private Button backButton;
    private TextView tvTitle;
    private WebView contentWebView;
    private LinearLayout htmlLayout;
    private String title;
    private String url;
    /**
     * Swaps the WebView out for the page's full-screen view and back, using the same parent
     * layout.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        // A non-null customViewCallback means a custom view is currently shown in the WebView's
        // place.
        private View customView = null;
        private CustomViewCallback customViewCallback = null;

        @Override
        public void onShowCustomView(View xView, CustomViewCallback callback) {
            // If a show request arrives while one view is already up, the old callback is told it
            // is hidden and the new view is not added.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                return;
            }
            // The WebView is taken out of its parent and the custom view takes its place, so only
            // one of the two is attached at a time.
            ViewGroup parent = (ViewGroup) contentWebView.getParent();
            parent.removeView(contentWebView);
            parent.addView(xView);
            customView = xView;
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            // Reverses the swap. The callback is notified first, then the custom view is removed
            // and the WebView is put back in the same parent.
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }

                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                parent.addView(contentWebView);
                customView = null;
            }
        }

    };
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    public void init() {
        // The title extra is URL-decoded as UTF-8, so "a%20b" becomes "a b". If decoding throws
        // the encoding exception, the raw extra stays as the title.
        String chinaFont = getIntent().getStringExtra("title");
        title = chinaFont;
        try {
            title = URLDecoder.decode(chinaFont, "UTF-8");
        } catch (UnsupportedEncodingException e1) {

            e1.printStackTrace();
        }
        url = getIntent().getStringExtra("url");
        // A missing url becomes empty. A url without an http or https prefix is expanded by
        // Utils.resolveUrl, and if that throws, the url becomes empty.
        if (url != null) {
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                try {
                    url = Utils.resolveUrl(url);
                } catch (Exception e) {
                    url = "";
                }
            }
        } else {
            url = "";
        }

        if (url.contains("?")) {
            url += "&activity=";
        } else {
            url += "?activity=";
        }

        url = url + Utils.getActivityParam(this);

        tvTitle = (TextView) findViewById(R.id.tv_nav_title);
        tvTitle.setText(title);
        tvTitle.setSelected(true);

        // The WebView is built in code and attached to htmlLayout only after the load starts.
        // onDestroy depends on both fields being set.
        contentWebView = new WebView(this);
        ServiceWebViewClient serviceWebViewClient = new ServiceWebViewClient(this);
        contentWebView.setWebViewClient(serviceWebViewClient);
        contentWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        contentWebView.getSettings().setSupportZoom(true);
        contentWebView.getSettings().setBuiltInZoomControls(true);
        int version = Build.VERSION.SDK_INT;
        // https页面不加载http内容(页面可调用drameren桥)
        contentWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // The safe-browsing setting exists only from API 26, so older devices skip it.
        if (version >= 26) {
            contentWebView.getSettings().setSafeBrowsingEnabled(true);
        }
        contentWebView.setWebChromeClient(chromeClient);
        contentWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        contentWebView.getSettings().setJavaScriptEnabled(true);
        // The page's JavaScript can reach TelephonyJsBridge under the given name. The platform
        // lets pages call only methods marked @JavascriptInterface.
        contentWebView.addJavascriptInterface(new TelephonyJsBridge(this), "drameren");
        contentWebView.loadUrl(url);
        htmlLayout = (LinearLayout) findViewById(R.id.setting_help_html);
        htmlLayout.addView(contentWebView);

        backButton = (Button) findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_nav_left) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.htmldisplay);
        init();
    }

    @Override
    protected void onDestroy() {
        // Child views are detached and the WebView is removed from its layout before destroy, and
        // the field is then cleared. After super.onDestroy all cookies are removed, so later pages
        // start without this session's cookies.
        contentWebView.removeAllViews();
        htmlLayout.removeAllViews();
        contentWebView.destroy();
        contentWebView = null;
        super.onDestroy();
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager instance = CookieManager.getInstance();
        instance.removeAllCookie();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page's history first and leaves the screen only when there is no
        // earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && contentWebView.canGoBack()) {
            contentWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        try {
            // WebView's onPause and onResume are looked up and called by reflection. Any failure
            // is printed and the activity lifecycle continues.
            Method m = contentWebView.getClass().getMethod("onPause");
            m.invoke(contentWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            Method m = contentWebView.getClass().getMethod("onResume");
            m.invoke(contentWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refresh(Object... arg0) {
    }


    public class ServiceWebViewClient extends WebViewClient {
        /**
         * The context is used to show and dismiss the shared loading indicator around each page
         * load.
         */
        private Context context;

        public ServiceWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public void onPageFinished(WebView arg0, String url) {

            super.onPageFinished(arg0, url);
            Utils.dismissLoading(context);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Utils.showLoading(context);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The failing page's url is logged, and the load is then cancelled instead of
            // proceeding.
            LogWriter.log(0, "h5 ssl error", view.getUrl(), "HTML_ServiceCenterActivity");
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {

            if (url.equalsIgnoreCase("yujia://webview/exit")) {
                ServiceCenterActivity.this.finish();
                return true;

            }else if (url.contains("yujia://startPerform")) {
                return true;
            } else if(url.startsWith("showself")){
                Intent intent = null;
                try {
                    // If DeepLinkRouter cannot build an intent, the exception is printed and the
                    // link is still consumed without opening anything.
                    intent = DeepLinkRouter.buildIntent(url,ServiceCenterActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (intent != null) {
                    DeepLinkRouter.openIntent(ServiceCenterActivity.this,intent);
                }
                return true;
            }else if (!url.startsWith("http:") && !url.startsWith("https:")) {
                // Other schemes go to an outside app through ACTION_VIEW. If no app can handle the
                // link, the error is printed and the link is still consumed.
                Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                view.loadUrl(url);
            }

            return false;
        }
    }

    public class TelephonyJsBridge {
        private Context context;
        public TelephonyJsBridge(Context context) {
            this.context = context;
        }
        /**
         * Reports true only when the SIM state is READY. Any exception while reading the state
         * gives false.
         */
        private boolean isSimReady(){
            boolean ready = false;
            try {
                TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                if (TelephonyManager.SIM_STATE_READY == manager.getSimState()) {
                    ready = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ready = false;
            }

            return ready;
        }
        @JavascriptInterface
        public void startTel(String telId) {
            // A null or blank number is ignored. Otherwise the trimmed number goes into a tel:
            // URI, so " 123 " becomes "tel:123", and ACTION_DIAL opens the dialer with it filled
            // in.
            if (telId != null && telId.trim().length() > 0){
                if (isSimReady()) {
                    Intent intent =new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + telId.trim()));
                    startActivity(intent);
                }else {
                    Utils.showToast("SIM卡不可用");
                }
            }

        }
        @JavascriptInterface
        public void startQQ(String qqId ) {
            // The argument is not used. It asks CustomerServiceManager to start its request for
            // the current user, with this activity as the host.
            CustomerServiceManager.getInstance().requestForCurrentUser(ServiceCenterActivity.this);
        }
    }
}
