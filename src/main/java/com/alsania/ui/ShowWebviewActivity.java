/*
 * Shows a web page in an embedded WebView whose title and URL come from the launching Intent's
 * "title" and "url" extras. onCreate inflates the layout and calls init, which builds the WebView,
 * attaches the page client, the chrome client and the JsBridge object that page script reaches as
 * "drameren", starts the load and then adds the view to its container. The page client sends
 * custom-scheme links to finish, DeepLinkRouter or external activities, while http and https stay
 * in the view. The chrome client swaps the WebView out of its parent for fullscreen custom views.
 * The lifecycle methods pause, resume and tear down the same webView field, and onDestroy also
 * clears cookies.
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

import java.lang.reflect.Method;

import app.common.DeepLinkRouter;
import app.log.LogWriter;

public class ShowWebviewActivity extends BaseActivity implements View.OnClickListener {

	private String title, url;
	private TextView titleView;
	private WebView webView;
	private Button leftButton;
	private LinearLayout mLl_WebContainer;
    /**
     * Holds the fullscreen view a page asks for and its callback. While customView is non-null,
     * the WebView is detached and customView sits in its place in the same parent.
     */
    private WebChromeClient chromeClient = new WebChromeClient()
    {

        private View customView = null;
        private CustomViewCallback customViewCallback = null;

        @Override
        public void onHideCustomView()
        {
            if (customView != null)
            {
                if (customViewCallback != null)
                {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                // The custom view's parent is the WebView's old container, so the WebView is put
                // back there.
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                parent.addView(webView);
                customView = null;
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback)
        {
            // A request that arrives while one is already showing is answered by telling the page
            // its view was hidden, and the new view is not shown.
            if (customViewCallback != null)
            {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                return;
            }
            // The custom view takes the WebView's slot in the same parent, so it fills the same
            // area; onHideCustomView swaps them back.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.addView(view);
            customView = view;
            customViewCallback = callback;
        }

    };


	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void init() {
		title = this.getIntent().getStringExtra("title");
		url = this.getIntent().getStringExtra("url");
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText(title);
		titleView.setSelected(true);
		// The WebView is created in code and is only added to the container after it is configured
		// and loading has begun.
		webView = new WebView(this);
        PageWebViewClient client = new PageWebViewClient(this);
        webView.setWebViewClient(client);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        int vs = Build.VERSION.SDK_INT;
        WebSettings setting = webView.getSettings();
        // Mixed-content settings exist from API 21. Blocking mixed content stops an https page
        // from loading http subresources.
        if (vs >= 21) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if(vs>= Build.VERSION_CODES.O){
           setting. setSafeBrowsingEnabled(true);
        }
        webView.setWebChromeClient(chromeClient);
        webView.setLayoutParams(new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script can call startQQ and startTel on the object named drameren. JavaScript is
        // enabled just above, so pages can reach these methods.
        webView.addJavascriptInterface(new JsBridge(this), "drameren");
        webView.loadUrl(url);
		mLl_WebContainer = (LinearLayout) findViewById(R.id.setting_help_html);
		mLl_WebContainer.addView(webView);

		leftButton = (Button) findViewById(R.id.btn_nav_left);
		leftButton.setOnClickListener(this);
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

	
	public class JsBridge {
		private Context mContext;
		public JsBridge(Context c) {
            mContext = c;
        }
		
		@JavascriptInterface
		public void startQQ(String s) {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin="+s;
			// The chat URL is opened only when Utils reports the client installed; otherwise a
			// toast is shown and nothing is launched.
			if (Utils.isQQInstalled()){
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }else {
                Utils.showToast("您还没有安装QQ，请先安装QQ客户端");
            }

        }

        /**
         * 检测sim卡是否存在并且可以使用
         *
         * @return true 可使用
         */
        private boolean isSimReady() {
            try {
                TelephonyManager telMgr = (TelephonyManager) ShowWebviewActivity.this
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Any state other than SIM_STATE_READY gives false, and so does an exception while
                // getting the service.
                int simState = telMgr.getSimState();
                if (TelephonyManager.SIM_STATE_READY == simState) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        @JavascriptInterface
        public void startTel(String s) {
            // Null or blank numbers are ignored without a message. The number is trimmed first, so
            // " 123 " becomes tel:123. ACTION_DIAL opens the dialer with the number filled in
            // rather than placing the call.
            if (s != null && s.trim().length() > 0) {
                if (isSimReady()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + s.trim()));
                    startActivity(intent);
                } else {
                    Utils.showToast("SIM卡不可用");
                }
            }
        }

	}

	@Override
	protected void onDestroy() {

        // The WebView is detached from its container before destroy. removeAllCookie clears the
        // app-wide CookieManager store, not just cookies from this page, and
        // CookieSyncManager.createInstance is called first as older API levels require.
        webView.removeAllViews();
		mLl_WebContainer.removeAllViews();
		webView.destroy();
		webView = null;
		super.onDestroy();
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
	}

    public class PageWebViewClient extends WebViewClient {

        private Context context;

        public PageWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the progress indicator that onPageStarted showed for this load.
            Utils.dismissProgress(this.context);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Utils.showProgress(this.context);
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.equalsIgnoreCase("yujia://webview/exit")) {
                finish();
            }else if (url.contains("yujia://startPerform")){
            	// 过滤H5页面开启房间的跳转
			}else if (url.startsWith("showself")){
				Intent i = null;
				try {
					// Building the intent may throw on a malformed link. The exception is printed,
					// nothing is opened, and true is still returned.
					i = DeepLinkRouter.buildIntent(url,ShowWebviewActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (i != null){
					DeepLinkRouter.openIntent(ShowWebviewActivity.this, i);
				}
			}else if (url.startsWith("http:") || url.startsWith("https:") ) {
                view.loadUrl(url);
                return false;
            } else {
                // Other schemes, such as tel: or market:, go to whichever app handles them. If
                // none does, ActivityNotFoundException is printed and the link does nothing.
                Intent it=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
			// Every certificate error is logged with the page URL and the load is cancelled, so
			// pages with invalid certificates never display.
			LogWriter.log(0, "h5 ssl error", view.getUrl(), "HTML_ShowWebViewActivity");
			handler.cancel();
		}

    }

	@Override
	protected void onPause() {
		try {
			// WebView.onPause and onResume are invoked by reflection. If the lookup or the call
			// throws, the error is printed and the activity's own lifecycle still runs.
			Method pause = webView.getClass().getMethod("onPause");
			pause.invoke(webView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			Method resume = webView.getClass().getMethod("onResume");
			resume.invoke(webView);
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
	public void refresh(Object... params) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕捉返回键，实现网页的回退，而不是直接结束activity
		// Back steps through the WebView history first. Only when there is no earlier page does
		// the key fall to default handling, which finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}else
		return super.onKeyDown(keyCode, event);

	}

}
