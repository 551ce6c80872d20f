/*
 * Hosts a web page inside a WebView and bridges it to native features such as payment, deep links,
 * dialing and customer service. init reads the intent, builds the final URL with buildUrl,
 * configures the WebView, registers HtmlClient and JsBridge, and loads the page. HtmlClient
 * intercepts custom-scheme URLs, which set the closeOnBack and reloadPending flags that onClick
 * and onKeyDown later check. On product pages, requestConvertList fetches the convert list with
 * task 1008, and refresh stores the result so the right title can open ConvertActivity. Returning
 * from ConvertActivity or a successful payment (via EventBus) refetches the list and reloads the
 * base URL.
 */
package com.alsania.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.alsania.domain.ProductInfo;
import com.alsania.utils.Utils;

import app.log.LogWriter;
import app.recharge.PayAction;
import app.recharge.PayHelper;
import app.common.DeepLinkRouter;
import app.account.CustomerServiceManager;
import app.request.TaskParams;
import app.response.ServerApi;

import java.net.URLDecoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class HtmlProductsActivity extends BaseActivity implements
		View.OnClickListener {

	private WebView webView;
	private String url;
	private String title;
	private int type;
	private TextView titleView;
	private LinearLayout helpContainer;
	private Button backButton;
	private PayHelper payHelper;
	private TextView rightTitleView;
	/**
	 * Convert list from the last successful 1008 response; set to null before each refetch so the
	 * right title does nothing until fresh data arrives.
	 */
	private JSONArray convertArray;
	private boolean productPage;// 是否算做商品列表页面
	/**
	 * Guards requestConvertList against overlapping requests; cleared in refresh whenever any
	 * response arrives.
	 */
	private boolean loadingConvert;
	private long money;
	private long diamond;
	private boolean closeOnBack;
	private boolean reloadPending;
	private boolean historyResetPending;

	/**
	 * Handles full-screen content by swapping the WebView out of its parent for the page's custom
	 * view, then swapping it back on hide.
	 */
	private WebChromeClient chromeClient = new WebChromeClient() {

		private WebChromeClient.CustomViewCallback customViewCallback = null;
		private View customView = null;

		@Override
		public void onHideCustomView() {
			if (this.customView != null) {
				if (this.customViewCallback != null)
					this.customViewCallback.onCustomViewHidden();
				this.customViewCallback = null;

				ViewGroup parent = (ViewGroup) this.customView.getParent();
				parent.removeView(this.customView);
				// Re-adds the WebView to the same parent the custom view occupied, so the page
				// returns to its place in the layout.
				parent.addView(HtmlProductsActivity.this.webView);

				this.customView = null;
			}
		}

		@Override
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			if (this.customViewCallback != null) {
				this.customViewCallback.onCustomViewHidden();
				this.customViewCallback = null;
				return;
			}

			ViewGroup parent = (ViewGroup) HtmlProductsActivity.this.webView.getParent();
			parent.removeView(HtmlProductsActivity.this.webView);
			parent.addView(view);
			this.customViewCallback = callback;
			this.customView = view;
		}
	};

	private void buildUrl() {
		if (url != null) {
			if (!url.startsWith("http:") && !url.startsWith("https:")) {
				try {
					url = Utils.decodeUrl(url);
				} catch (Exception e) {
					url = "";
				}
			}
		}
		String extra = type == 1 ? (url.contains("?") ? "&idCheckData="
				: "?idCheckData=") : (url.contains("?") ? "&activity="
				: "?activity=");
		url = new StringBuilder(url).append(extra)
				.append(Utils.getUrlToken(this))
				.append("&channelId=").append(ServerApi.getChannelCode(this)).toString();
	}

	@Override
	public void finish() {
		// Every exit through finish reports RESULT_OK to the caller, whichever path led here.
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		try {
			title = URLDecoder.decode(title, "UTF-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		url = intent.getStringExtra("url");
		type = intent.getIntExtra("type", 0);
		productPage = getIntent().getBooleanExtra("product_page", false);
		// Must run before loadUrl below, because the WebView loads the decorated url, and onClick,
		// onEvent and onActivityResult reload that same string.
		buildUrl();

		titleView = (TextView) findViewById(R.id.tv_nav_title);
		helpContainer = (LinearLayout) findViewById(R.id.setting_help_html);
		backButton = (Button) findViewById(R.id.btn_nav_left);
		rightTitleView = (TextView) findViewById(R.id.tv_nav_right);
		payHelper = new PayHelper(this);
		payHelper.setPayCallback(new PayHelper.PayCallback() {

			@Override
			public void onPayInfo(String url) {
				webView.loadUrl(url);
			}
		});
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		webView = new WebView(this);
		HtmlClient client = new HtmlClient(this);
		webView.setWebViewClient(client);
		webView.clearCache(true);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setDomStorageEnabled(true);
		settings.setTextZoom(100);
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		settings.setSupportZoom(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setSupportMultipleWindows(false);
		WebView.setWebContentsDebuggingEnabled(
				(getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		// Exposes JsBridge methods marked @JavascriptInterface to page scripts under this object
		// name.
		webView.addJavascriptInterface(new JsBridge(this), "drameren");
		webView.setWebChromeClient(chromeClient);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.loadUrl(url);

		helpContainer = (LinearLayout) findViewById(R.id.setting_help_html);
		helpContainer.addView(webView);
		titleView.setText(title);
		titleView.setSelected(true);
		backButton.setOnClickListener(this);
		rightTitleView.setOnClickListener(this);
		if (productPage) {
			requestConvertList();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is the ConvertActivity launch in onClick; the list is refetched and the
		// base page reloaded whatever the result code.
		if (requestCode == 2) {
			convertArray = null;
			requestConvertList();
			webView.loadUrl(url);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_left:
			if (closeOnBack) {
				finish();
				return;
			}
			if (reloadPending) {
				webView.loadUrl(url);
				// History is cleared 500 ms after the reload starts, so the entries left from
				// before the reload are dropped and the next back press can leave the page.
				webView.postDelayed(new Runnable() {
					@Override
					public void run() {
						clearWebHistory();
					}
				}, 500L);
				reloadPending = false;
				return;
			}
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		case R.id.tv_nav_right:
			// Only opens ConvertActivity once a 1008 response has filled convertArray; money and
			// diamond are passed along from that same response.
			if (this.convertArray != null && !TextUtils.isEmpty(convertArray.toString())) {
				Intent intent = new Intent(this, ConvertActivity.class);
				intent.putExtra("money", this.money);
				intent.putExtra("jewel", this.diamond);
				intent.putExtra("jsonArray", convertArray.toString());
				startActivityForResult(intent, 2);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.htmldisplay);
		EventBus.getDefault().register(this);
		init();
	}

	@Override
	protected void onDestroy() {
		webView.removeAllViews();
		helpContainer.removeAllViews();
		webView.destroy();
		webView = null;
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		// Cookies are wiped after the WebView is destroyed, so each visit starts without a session
		// from the previous one.
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PayAction action) {
		// Only PAY_SUCCESS matters; webView is checked because events can arrive after onDestroy
		// has cleared it.
		if (action.getAction() == PayAction.PayActionType.PAY_SUCCESS) {
			if (webView != null) {
				convertArray = null;
				requestConvertList();
				webView.loadUrl(url);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Mirrors the back button path, but also clears history immediately and again 500 ms
			// later, once the reload has registered.
			if (reloadPending) {
				webView.loadUrl(url);
				webView.postDelayed(new Runnable() {
					@Override
					public void run() {
						clearWebHistoryDeferred();
					}
				}, 500L);
				webView.clearHistory();
				reloadPending = false;
				return true;
			}
			// When closeOnBack is set, or there is no history left, the key falls through to
			// default handling, which closes the activity.
			if (!closeOnBack && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Receives task results as params[0] = tag and params[1] = response map; only tag 1008 from
	 * requestConvertList is handled. On the success code, money and diamond are read as Long, and
	 * convertArray is replaced only when the response includes a convert entry.
	 */
	@Override
	public void refresh(Object... params) {
		Utils.dismissProgress(null);
		loadingConvert = false;
		int tag = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) params[1];
		if (map == null)
			return;
		switch (tag) {
		case 1008:
			int status = (Integer) map.get(ServerApi.statusCodeKey);
			String message = (String) map.get(ServerApi.messageKey);
			if (ServerApi.defaultCodeA == status) {
				money = (Long) map.get("money");
				diamond = (Long) map.get("diamond");
				Object obj = map.get("convert");
				if (obj != null) {
					convertArray = (JSONArray) obj;
				}
			} else {
				Utils.showToast(message);
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public class HtmlClient extends WebViewClient {
		private Context context;

		public HtmlClient(Context context) {
			this.context = context;
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
			if (historyResetPending) {
				historyResetPending = false;
				webView.clearHistory();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Utils.dismissProgress(context);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Utils.showProgress(context);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			LogWriter.log(0, "h5 ssl error", view.getUrl(),
					"HTML_HtmlProductsActivity");
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				if (url.contains("showself://goBackPage")) {
					if (webView != null && webView.canGoBack()) {
						webView.goBack();
					} else {
						finish();
					}
					return true;
				}
				if (url.contains("showself://clearhistory")) {
					closeOnBack = true;
					return true;
				}
				if (url.contains("showself://reloadBaseUrl")) {
					reloadPending = true;
					return true;
				}
				if (url.contains("showself://appPay")) {
					url = url.substring("showself://".length());
					String[] params = url.split("/");
					if (params.length > 1) {
						String paramJson = new String(Base64.decode(params[1],
								Base64.DEFAULT));
						JSONObject param = new JSONObject(paramJson);
						int type = param.optInt("type");
						int spend = param.optInt("spend");
						String payType = param.optString("payType");
						String payAppId = param.optString("payAppId");
						JSONArray adapterArr = param
								.optJSONArray("productIdObj");
						// productId is taken from the first productIdObj entry whose type equals
						// the requested type, and stays 0 when none match or the array is missing.
						int productId = 0;
						if (adapterArr != null && adapterArr.length() > 0) {
							int adapternum = adapterArr.length();
							ProductInfo p;
							for (int i = 0; i < adapternum; i++) {
								String adapterParam = adapterArr.getJSONObject(
										i).toString();
								p = ProductInfo.parseData(adapterParam);
								if (p.getType() == type) {
									productId = p.getProductId();
									break;
								}
							}
						}
						payHelper.pay(type, productId, spend, payType, payAppId);
					}
					return true;
				}
				if (url.contains("alipays://platformapi/startapp")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return true;
				}
				if (url.startsWith("showself")) {
					Intent intent1 = null;
					try {
						intent1 = DeepLinkRouter.buildIntent(url, HtmlProductsActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (intent1 != null) {
						DeepLinkRouter.openIntent(HtmlProductsActivity.this, intent1);
					}
					return true;
				}
				if (url.startsWith("http") || url.startsWith("https")) {
					view.loadUrl(url);
					return true;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(intent);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	/**
	 * Native methods callable from page JavaScript; each one starts activities or managers on
	 * behalf of the page.
	 */
	public class JsBridge {

		private Context context;

		public JsBridge(Context context) {
			this.context = context;
		}

		/**
		 * Returns true only when the SIM state is READY; any failure while querying the state
		 * counts as no SIM.
		 */
		private boolean hasSim() {
			try {
				TelephonyManager telMgr = (TelephonyManager) HtmlProductsActivity.this
						.getSystemService(Context.TELEPHONY_SERVICE);
				int simState = telMgr.getSimState();
				return TelephonyManager.SIM_STATE_READY == simState;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@JavascriptInterface
		public void startTel(String number) {
			// Blank or null numbers are ignored; a usable number opens the dialer pre-filled with
			// it rather than placing the call.
			if (number != null && number.trim().length() > 0) {
				if (hasSim()) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + number.trim()));
					startActivity(intent);
				} else {
					Utils.showToast("SIM卡不可用");
				}
			}
		}

		@JavascriptInterface
		public void startQQ(String qq) {
			CustomerServiceManager.getInstance()
					.requestForCurrentUser(
							HtmlProductsActivity.this);
		}

	}

	/**
	 * Queues task 1008 for the first 20 IAP records in the android subcategory; the result comes
	 * back through refresh with tag 1008.
	 */
	private void requestConvertList() {
		if (!loadingConvert) {
			loadingConvert = true;
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("type", "IAP");
			map.put("startindex", 0);
			map.put("recordnum", 20);
			map.put("subcategory", "android");
			addTask(new TaskParams(
					1008, map), this);
		}
	}

	/**
	 * Both history helpers ignore calls arriving after onDestroy has set webView to null, which
	 * can happen with the 500 ms delayed runnables.
	 */
	private void clearWebHistory() {
		if (webView == null) {
			return;
		}
		webView.clearHistory();
	}

	private void clearWebHistoryDeferred() {
		if (webView == null) {
			return;
		}
		webView.clearHistory();
	}
}
