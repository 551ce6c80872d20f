/*
 * Shows a web page in a bottom dialog over the audio show room and turns the page's navigation
 * requests into app actions. showPoster adds room, version and channel query parameters to the
 * URL, picks the dialog height, and builds a fresh view through setupWebView before loading the
 * page. The WebViewClient then intercepts every URL and handles the close, payment, deep-link and
 * recharge schemes itself. The instance registers with EventBus when it is built and unregisters
 * in onDestroy. A PayAction event either opens a new poster or reloads the current one.
 */
package app.torvenor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.drameren.ui.R;
import com.blankj.utilcode.util.AppUtils;
import com.alsania.domain.ProductInfo;
import com.alsania.event.NewsClickEvent;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import app.common.DeepLinkRouter;
import app.common.DensityUtils;
import app.account.CustomerServiceManager;
import app.log.LogWriter;
import app.recharge.PayAction;
import app.recharge.PayHelper;
import app.recharge.RechargeController;
import app.recharge.RechargeNavigator;
import app.recharge.RechargeTypeDialog;
import app.response.ServerApi;
import app.stats.ContextStack;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 半屏覆盖 webview
 */
public class HalfScreenWebViewManager {

    private AudioShowActivity activity;
    private DialogHelper dialog;
    private View posterView;

    private X5WebView webView;
    private ImageView closeButton;
    private RechargeController rechargeManager;
    private PayHelper payHelper;
    private String posterUrl;

    /**
     * Registers on EventBus right away; onDestroy holds the matching unregister call.
     */
    public HalfScreenWebViewManager(AudioShowActivity audioShowActivity) {
        this.activity = audioShowActivity;
        EventBus.getDefault().register(this);
    }


    /**
     * Builds a new poster view and web view on every call, so each showPoster replaces the
     * previous page's view. It wires the close button, exposes PosterJsBridge to page scripts
     * under the name drameren, and installs the URL-routing client.
     */
    private void setupWebView() {
        posterView = View.inflate(activity, R.layout.room_half_poster, null);
        webView = posterView.findViewById(R.id.wv_show_poster_show);
        webView.getView().setBackgroundColor(Color.TRANSPARENT);
        closeButton = posterView.findViewById(R.id.iv_show_poster_close);
        closeButton.setOnClickListener(this::onCloseClicked);
        webView.addJavascriptInterface(new PosterJsBridge(activity), "drameren");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Logs the page URL and cancels the load instead of proceeding past the
                // certificate error.
                String url = view.getUrl();
                LogWriter.log(0, "h5 ssl error", url,
                        "HTML_HalfScreenWebViewManager");
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Each check uses contains, so a marker anywhere in the URL matches, and
                    // earlier branches win over later ones.
                    if (url.contains("showself://closedialog")) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } else if (url.contains("showself://appPay")) {
                        String str = url.substring(11);
                        String[] arr = str.split("/");
                        if (arr.length > 1) {
                            JSONObject rechargeParams;
                            // The payload is Base64-encoded JSON. Missing keys read as 0 or as an
                            // empty string. A malformed payload throws into the outer catch, which
                            // still returns true.
                            String jsonRaw = new String(Base64.decode(arr[1], Base64.DEFAULT));
                            rechargeParams = new JSONObject(jsonRaw);
                            int type = rechargeParams.optInt("type");
                            int spend = rechargeParams.optInt("spend");
                            int price = rechargeParams.optInt("price");
                            String payType = rechargeParams.optString("payType");
                            String payAppId = rechargeParams.optString("payAppId");
                            JSONArray productArr = rechargeParams.optJSONArray("productIdObj");
                            List<ProductInfo> list = new ArrayList<>();
                            // Products for which ProductInfo.parseData returns null are skipped.
                            if (productArr != null && productArr.length() > 0) {
                                int length = productArr.length();
                                for (int i = 0; i < length; i++) {
                                    ProductInfo productInfo = ProductInfo.parseData(productArr.getJSONObject(i).toString());
                                    if (productInfo != null) {
                                        list.add(productInfo);
                                    }
                                }
                            }
                            // A nonzero type pays at once with the first listed product of that
                            // type; productId stays 0 if no product matches. A type of 0 opens the
                            // recharge type chooser with the whole product list and the spend and
                            // price values.
                            int productId = 0;
                            if (type != 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getType() == type) {
                                        productId = list.get(i).getProductId();
                                        break;
                                    }
                                }
                                // PayHelper is created once on first use and then reused. Its
                                // callback loads the returned payment info URL into this same web
                                // view.
                                if (payHelper == null) {
                                    payHelper = new PayHelper(activity);
                                    payHelper.setPayCallback(new PayHelper.PayCallback() {
                                        @Override
                                        public void onPayInfo(String url) {
                                            webView.loadUrl(url);
                                        }
                                    });
                                }
                                payHelper.pay(type, productId, spend, payType, payAppId);
                            } else {
                                RechargeTypeDialog.getInstance().show(activity, list, spend, price);
                            }
                        }

                        // Returns true even when the payload part is absent, so the web view never
                        // navigates to the scheme URL itself.
                        return true;
                    } else if (url.contains("showself://closePoster")) {
                        dialog.dismiss();
                    } else if (url.contains("alipays://platformapi/startapp")) {
                        // The payment app's scheme URL is handed to the system as a VIEW intent
                        // instead of being loaded in the web view.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        activity.startActivity(intent);
                    } else {
                        // getgold is checked before the generic showself branch, so it opens the
                        // default recharge screen without going through DeepLinkRouter.
                        if (url.startsWith("showself://getgold")) {
                            RechargeNavigator.openDefault(activity);
                            return true;
                        }
                        if (url.startsWith("showself")) {
                            Intent schemeIntent = null;
                            try {
                                // A routing failure is only printed; schemeIntent stays null and
                                // the URL is consumed with no action.
                                schemeIntent = DeepLinkRouter.buildIntentFromScheme(url, activity, RoomEnterHelper.RoomEnterSource.ROOM_POSTER_BANNER);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (schemeIntent != null) {
                                // Recharge links go to a RechargeController built on first use for
                                // the current room, passing the intent's action extra, and then
                                // the dialog closes. Every other deep link is posted on EventBus
                                // as a PARSE_HOMELAND_URL event.
                                if (url.startsWith("showself://recharge/")) {
                                    if (rechargeManager == null) {
                                        rechargeManager = new RechargeController(activity, activity.getRoomId());
                                    }
                                    rechargeManager.requestPay(schemeIntent.getStringExtra("action"));
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                } else {
                                    EventBus.getDefault().post(new NewsClickEvent(NewsClickEvent.Type.PARSE_HOMELAND_URL, schemeIntent));
                                }
                            }

                            return true;
                        } else {
                            // Any other URL is loaded explicitly into the same web view.
                            view.loadUrl(url);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every path returns true, so the web view never follows a navigation on its own.
                return true;
            }
        });
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses the dialog if it is showing and frees the recharge and payment helpers. It then
     * drops the web view and dialog references and unregisters from EventBus, so PayAction events
     * stop arriving after this call.
     */
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (rechargeManager != null) {
            rechargeManager.onDestroy();
        }
        if (payHelper != null) {
            payHelper.destroy();
        }
        webView = null;
        dialog = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Unlike onDestroy, this keeps the dialog and web view references and the EventBus
     * registration, so the poster can be shown again. payHelper is released here rather than
     * destroyed.
     */
    public void onPause() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (rechargeManager != null) {
            rechargeManager.dismissDialogs();
        }
        if (payHelper != null) {
            payHelper.release();
        }
    }

    /**
     * Refreshes only when the visible page's URL contains the contain marker. An empty result
     * calls refresh() with no argument; otherwise result is spliced in raw, so {"a":1} gives
     * javascript:refresh({"a":1}). Exceptions, including one from a null URL, are caught and
     * printed.
     */
    public void refreshPage(String contain, String result) {
        if (TextUtils.isEmpty(contain)) {
            return;
        }
        try {
            if (webView != null && webView.isShown() && webView.getUrl().contains(contain)) {
                if (TextUtils.isEmpty(result)) {
                    webView.loadUrl("javascript:refresh()");
                } else {
                    webView.loadUrl("javascript:refresh(" + result + ")");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Hands {@code message} to the page being shown, through its refresh entry point. */
    public void sendMessage(String message) {
        // Unlike refreshPage, no URL match is needed here. message is inserted unquoted, so it
        // must already be a valid JavaScript expression.
        if (webView != null && webView.isShown() && !TextUtils.isEmpty(message)) {
            webView.loadUrl("javascript:refresh(" + message + ")");
        }
    }

    /**
     * 显示半屏覆盖海报
     *
     * @param url         将要显示的webView的url
     * @param showGravity 未使用，海报总在屏幕底部显示
     */
    public void showPoster(String url, boolean showGravity) {
        // One DialogHelper is reused across shows; only the view inside it is rebuilt.
        if (dialog == null) {
            dialog = new DialogHelper();
        }

        int roomId = activity.getRoomId();
        String roomParams = "&roomid=" + roomId;
        String versionParams = "&version=" + AppUtils.getAppVersionName();
        String channelParams = "&channelId=" + ServerApi.getChannelCode(activity);
        String webUrl = url + (url.contains("?") ? "&activity=" : "?activity=") +
                Utils.getActivityTag(activity) + roomParams + versionParams + channelParams;
        posterUrl = ContextStack.appendParams(webUrl);
        Uri uri = Uri.parse(posterUrl);
        // The height rules go in this order. First, fullScreen=1 in the final posterUrl fills the
        // display below the status bar, minus 66dp. Second, newStyle=1 in webUrl uses display
        // height minus title bar, minus two thirds of the video height, plus 20dp. Otherwise the
        // height is 46% of the screen, so a 2000px screen gives 920px.
        int heightNums = 46;
        final int height;
        // 全屏显示,距离顶部66的高度进行展示
        if (uri != null && "1".equals(uri.getQueryParameter("fullScreen"))) {
            height = Utils.getDisplayHeight() - Utils.getStatusBarHeight() - DensityUtils.dp2px(66);
        } else {
            if (webUrl.contains("newStyle=1")) {
                height = Utils.getDisplayHeight() - Utils.getTitleBarHeight() - Utils.getVideoHeight() * 2 / 3 + DensityUtils.dp2px(20.0f);
            } else {
                // 按屏幕高度的46%进行展示
                height = Utils.getScreenHeight() * heightNums / 100;
            }
        }

        // setupWebView must run before loadUrl because it creates the web view. The dialog then
        // shows posterView at the bottom, at full width and the computed height.
        setupWebView();
        webView.loadUrl(posterUrl);
        dialog.showDialogWithStyle(activity, posterView, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, height, 0, R.style.dialog_transparent);
    }

    /**
     * Runs on the main thread. SHOW_DIALOG opens a poster for the event's message URL; any other
     * action reloads the last posterUrl if a web view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayAction pa) {
        if (pa.getAction() == PayAction.PayActionType.SHOW_DIALOG) {
            showPoster(pa.getMessage(), activity.liveFragment.isShowGravity());
        } else {
            if (webView != null) {
                webView.loadUrl(posterUrl);
            }
        }
    }

    private void onCloseClicked(View view) {
        dialog.dismiss();
    }

    public class PosterJsBridge {
        private Context context;

        public PosterJsBridge(Context context) {
            this.context = context;
        }


        /**
         * Returns true only when the SIM state is READY; any other state, or an exception, gives
         * false.
         */
        private boolean hasSimCard() {
            try {
                TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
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
        public void startTel(String tel) {
            // A null or blank number is ignored. Otherwise the trimmed number opens in the dialer,
            // without placing a call, or a toast appears when no SIM is ready.
            if (tel == null || tel.trim().length() <= 0) {
                return;
            }
            if (hasSimCard()) {
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel.trim()));
                activity.startActivity(intent);
            } else {
                Utils.showToast("SIM卡不可用");
            }
        }

        @JavascriptInterface
        public void startQQ(String qq) {
            // Opens customer service for the current user, whatever argument the page passes.
            CustomerServiceManager.getInstance().requestForCurrentUser(activity);
        }
    }
}
