/*
 * Shows a web page in a bottom dialog half the screen high inside an audio room and handles the
 * app's own URL schemes that the page fires. showPoster adds room, channel and context parameters
 * to the URL and builds a fresh WebView for each call. The WebViewClient routes every navigation
 * itself: pay links are decoded into purchase calls, other scheme links become intents or events,
 * and http links are reloaded in place. The class registers with EventBus when it is built and
 * unregisters in destroy. PayAction events reopen the page or reload it, and a JavaScript bridge
 * offers dialling and a customer-service request.
 */
package app.torvenor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.drameren.ui.R;
import com.alsania.domain.ProductInfo;
import com.alsania.event.NewsClickEvent;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import app.log.LogWriter;
import app.recharge.PayAction;
import app.recharge.PayHelper;
import app.recharge.RechargeController;
import app.recharge.RechargeNavigator;
import app.recharge.RechargeTypeDialog;
import app.account.CustomerServiceManager;
import app.response.ServerApi;
import app.stats.ContextStack;
import app.common.DeepLinkRouter;

/**
 * 加载直播间充值等WebView
 */

public class HalfScreenWebManager {

    private AudioShowActivity activity;

    private WebView webView;
    private DialogHelper dialog;
    /**
     * The last full URL passed to showPoster, kept so a non-dialog PayAction event can reload it.
     */
    private String currentUrl;
    /**
     * Replaced on every setupPoster call, together with webView and closeButton.
     */
    private View posterView;
    private ImageView closeButton;
    /**
     * Created on the first pay link and kept until destroy. Its callback reads the webView field
     * when it runs, so the pay result loads into whichever WebView is current.
     */
    private PayHelper payHelper;
    private RechargeController rechargeManager;

    /**
     * The register here is paired with the unregister in destroy; an instance that is never
     * destroyed stays subscribed.
     */
    public HalfScreenWebManager(AudioShowActivity activity) {
        this.activity = activity;
        EventBus.getDefault().register(this);
    }

    /**
     * Inflates the poster with no parent, so the view is only attached when the dialog shows it.
     */
    private void setupPoster() {
        posterView = View.inflate(activity, R.layout.room_half_recharge_poster, null);
        webView = (WebView) posterView.findViewById(R.id.wv_show_poster_show);
        webView.setBackgroundColor(Color.TRANSPARENT);
        closeButton = (ImageView) posterView.findViewById(R.id.iv_show_poster_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked(v);
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setSupportZoom(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportMultipleWindows(false);
        // Remote debugging of web content is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Page scripts reach JsBridge under the name "drameren".
        webView.addJavascriptInterface(new JsBridge(activity), "drameren");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogWriter.log(0, "h5 ssl error", view.getUrl(), "HTML_HalfScreenWebViewManager");
                // Any certificate error cancels the load instead of going on; the page's URL is
                // logged first.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                try {
                    if(url.contains("showself://appPay")) {
                        //使用应用内支付逻辑
                        // skip the "showself://" prefix; the encoded payload is the second path segment
                        String[] urlArr = url.substring(11).split("/");
                        if(urlArr.length > 1) {
                            String data = new String(Base64.decode(urlArr[1], Base64.DEFAULT));
                            JSONObject json = new JSONObject(data);
                            int type = json.optInt("type");
                            final int spend = json.optInt("spend");
                            int price = json.optInt("price");
                            //支付方式
                            String payType = json.optString("payType");
                            //支付服务APPID
                            String payAppId = json.optString("payAppId");
                            //商品ID列表
                            JSONArray productIdObj = json.optJSONArray("productIdObj");
                            List<ProductInfo> productIdObjs = new ArrayList<ProductInfo>();
                            ProductInfo pi;
                            // Entries that ProductInfo cannot parse are skipped, so the list may
                            // be shorter than the JSON array.
                            if(productIdObj != null && productIdObj.length() > 0) {
                                for (int i = 0, len = productIdObj.length(); i < len; i++) {
                                    pi = ProductInfo.parseData(productIdObj.getJSONObject(i).toString());
                                    if(pi != null) {
                                        productIdObjs.add(pi);
                                    }
                                }
                            }
                            // A non-zero type pays directly with the first product of that type;
                            // if none matches, productId stays 0. Type 0 instead opens a dialog so
                            // the user can choose from the whole list.
                            if (type != 0) {
                                int productId = 0;
                                for (int i = 0; i < productIdObjs.size(); i++) {
                                    if (productIdObjs.get(i).getType() == type) {
                                        productId = productIdObjs.get(i).getProductId();
                                        break;
                                    }
                                }
                                if(payHelper == null) {
                                    payHelper = new PayHelper(activity);
                                    payHelper.setPayCallback(new PayHelper.PayCallback() {
                                        @Override
                                        public void onPayInfo(String info) {
                                            // The pay result arrives as a URL and is loaded into
                                            // the page.
                                            webView.loadUrl(info);
                                        }
                                    });
                                }
                                payHelper.pay(type, productId, spend, payType, payAppId);
                            } else {
                                RechargeTypeDialog rechargeTypeDialog = RechargeTypeDialog.getInstance();
                                rechargeTypeDialog.show(activity, productIdObjs, spend, price);
                            }
                        }
                    } else if(url.contains("showself://closePoster")) {
                        // Closes the whole half-screen dialog.
                        dialog.dismiss();
                    } else if (url.contains("alipays://platformapi/startapp")) {
                        // Handed to the system as an ACTION_VIEW intent, so another installed app
                        // can handle it.
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(url));
                        activity.startActivity(intent); // 启动支付宝
                    } else if (url.startsWith("showself://getgold")) {
                        // This test must come before the general "showself" branch below, or that
                        // branch would take these links.
                        RechargeNavigator.openDefault(activity);
                        return true;
                    } else if (url.startsWith("showself")){
                        Intent intent = null;
                        try {
                            // A link the router cannot build is printed and dropped, since intent
                            // stays null.
                            intent = DeepLinkRouter.buildIntent(url, activity);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if (intent != null){
                            // Recharge links are paid in place through a controller created on
                            // first use, reading the intent's "action" extra, and the dialog is
                            // then closed. Any other routed link is posted as an event for the
                            // rest of the app to handle.
                            if (url.startsWith("showself://recharge/")) {
                                if(rechargeManager == null) {
                                    rechargeManager = new RechargeController(activity, activity.getRoomId());
                                }
                                rechargeManager.requestPay(intent.getStringExtra("action"));
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }else{
                                EventBus.getDefault().post(new NewsClickEvent(NewsClickEvent.Type.PARSE_HOMELAND_URL, intent));
                            }
                        }
                    } else if (url.startsWith("http") || url.startsWith("https")) {
                        // Loaded again in this same WebView, because returning true stops the
                        // default navigation.
                        view.loadUrl(url);
                    } else {
                        // Any other scheme is handed to the system; if no activity can take it,
                        // the exception is swallowed by the catch below.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        activity.startActivity(intent);
                        return true;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }


    /**
     * Closes the dialog and the pay objects and unregisters from EventBus; after this, webView and
     * dialog are null until showPoster runs again.
     */
    public void destroy() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if(rechargeManager != null) {
            rechargeManager.onDestroy();
        }
        if(payHelper != null) {
            payHelper.destroy();
        }
        webView = null;
        dialog = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only closes what is on screen and releases pay resources. The helpers stay in their fields
     * and are reused, and the EventBus registration is kept.
     */
    public void pause() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if(rechargeManager != null) {
            rechargeManager.dismissDialogs();
        }
        if(payHelper != null) {
            payHelper.release();
        }
    }

    /** The room's form with the screen's side flag: the page shows at the bottom either way. */
    public void showPoster(String url, boolean showGravity) {
        showPoster(url);
    }

    public void showPoster(String url) {
        if(dialog == null) {
            dialog = new DialogHelper();
        }
        String params = "&roomid=" + activity.getRoomId();
        url += url.contains("?") ? "&activity=" : "?activity=";
        url += Utils.getActivityParam(activity) + params + "&channelId=" + ServerApi.getChannelCode(activity);
        url = ContextStack.appendParams(url);
        currentUrl = url;
        // A new poster and WebView are built on every call, so page state from earlier calls does
        // not carry over.
        setupPoster();
        webView.loadUrl(url);
        // The dialog spans the full width at the bottom, with a height of half the screen.
        dialog.showDialogWithStyle(activity, posterView, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, Utils.getScreenHeight() / 2, 0, R.style.dialog_transparent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayAction event) {
        if(event.getAction() == PayAction.PayActionType.SHOW_DIALOG) {
            showPoster(event.getMessage());
        } else {
            if(webView != null) {
                webView.loadUrl(currentUrl);
            }
        }
    }

    /**
     * dialog is always set here, because showPoster creates it before the close button exists.
     */
    private void onCloseClicked(View view) {
        dialog.dismiss();
    }

    public class JsBridge {
        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        /**
         * Returns false if the telephony lookup throws or the SIM state is anything other than
         * ready.
         */
        private boolean isSimReady() {
            boolean result = false;
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int simState = tm.getSimState();
                if (TelephonyManager.SIM_STATE_READY == simState) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @JavascriptInterface
        public void startTel(String tel) {
            // Null or blank numbers are ignored, and surrounding spaces are trimmed before use.
            if (tel != null && tel.trim().length() > 0) {
                if(isSimReady()) {
                    // ACTION_DIAL opens the dialer with the number filled in; the user still has
                    // to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.trim()));
                    activity.startActivity(intent);
                } else {
                    Utils.showToast("SIM卡不可用");
                }
            }
        }

        @JavascriptInterface
        public void startQQ(String tel) {
            // Asks CustomerServiceManager to start a request for the logged-in user.
            CustomerServiceManager.getInstance().requestForCurrentUser(activity);
        }
    }
}
