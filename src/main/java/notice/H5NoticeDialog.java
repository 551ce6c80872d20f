/*
 * Shows a notice's H5 page in a full-screen dialog whose close button can be hidden or held back
 * by a countdown. getInstance hands out one shared object, so dialog, webView, notice and
 * countDownTimer are state shared by show, refreshPage, isCurrentNotice, isShowing and dismiss.
 * show builds the layout, sizes the window and WebView to the display, appends query parameters to
 * the URL, loads it and registers a dismiss listener. On any dismissal, onDialogDismissed detaches
 * the WebView, cancels the timer, clears dialog and notice, and then runs the caller's callback.
 * Links tapped in the page pass through NoticeWebViewClient, which reports clicks and sends
 * "showself" scheme URLs to DeepLinkRouter, closing the dialog.
 */
package notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.event.NewsNoticeInfo;
import com.alsania.event.StoryNewsRefreshEvent;
import com.alsania.resource.RequestManager;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.banner.KeyValue;
import app.common.AppPrefs;
import app.common.DeepLinkRouter;
import app.common.DensityUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * H5弹窗
 */
public class H5NoticeDialog {

    /**
     * Activity from the latest show call; appendQueryParams, the NoticeWebViewClient constructor
     * and the download intent all read it, so show must set it before calling them.
     */
    private Activity activity;
    /**
     * Set by show and reset to null in onDialogDismissed; null means no notice dialog is open,
     * which isShowing, dismiss and refreshPage rely on.
     */
    private Dialog dialog;
    private WebView webView;
    private ImageView closeButton;
    private TextView countDownText;
    /**
     * At most one timer is kept: show cancels any earlier one before starting another, and
     * dismissal cancels and clears it.
     */
    private CloseCountDownTimer countDownTimer;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private volatile static H5NoticeDialog instance;
    private NewsNoticeInfo notice; //当前显示的公告信息

    /**
     * The outer check avoids locking once the object exists; the inner check, under the class
     * lock, stops two racing threads from each creating one.
     */
    public static H5NoticeDialog getInstance() {
        if (instance == null) {
            synchronized (H5NoticeDialog.class) {
                if (instance == null) {
                    instance = new H5NoticeDialog();
                }
            }
        }
        return instance;
    }

    /**
     * Pushes fresh data into the open page without reloading it. Nothing happens when url is
     * empty, no dialog is showing, or the loaded URL does not contain url; a substring match is
     * used, so the activity and version parameters appended by show do not block it. Any
     * exception, such as malformed json, is printed and swallowed.
     */
    public void refreshPage(String url,String json){
        if(TextUtils.isEmpty(url) ){
            return;
        }

        try {
            if (dialog != null && dialog.isShowing()) {
                if(webView!=null&&webView.getUrl().contains(url)){
                   if(TextUtils.isEmpty(json)){
                       // With no json, the page's global refresh() is called with no arguments.
                       webView.loadUrl("javascript:refresh()");
                   }else{
                       // Parsing and re-serializing with Gson turns json into compact JSON text,
                       // and malformed input throws here before any script runs; the text becomes
                       // a literal argument, so { "a" : 1 } is run as refresh({"a":1}).
                       String data = new Gson().toJson(new JsonParser().parse(json));
                       webView.evaluateJavascript("refresh(" + data + ")", null);
                   }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses NewsNoticeInfo.equals and is false once the dialog has been dismissed, because notice
     * is cleared then. H5NoticeManager calls it to avoid saving the notice that is on screen.
     */
    public boolean isCurrentNotice(NewsNoticeInfo noticeInfo){
        return null != notice && notice.equals(noticeInfo);
    }

    /**
     * A null noticeInfo returns quietly. Each call builds a new Dialog and WebView and overwrites
     * the shared fields; it does not dismiss an earlier dialog that is still showing. It inflates
     * views and shows a dialog, so it runs on the UI thread.
     */
    public void show(Activity activity, NewsNoticeInfo noticeInfo, OnDismissCallback dismissCallback) {

        if (null == noticeInfo) {
            return;
        }

        // Recorded before the dialog appears, so isCurrentNotice is already true while the page
        // loads.
        this.notice = noticeInfo;
        boolean closeable = noticeInfo.isCloseable();
        String url = noticeInfo.getH5url();
        int closeTime = noticeInfo.getCountDownTime();
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_h5_activity, null);
        dialog = createDialog(activity, view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setWindowAnimations(R.style.anim_sclae_inout_style);
        // Window and WebView (below) both take the full display width and height.
        lp.width = DensityUtils.getDisplayWidth();
        lp.height = DensityUtils.getDisplayHeight();
        // The back key and outside touches cannot close it; only the close button, a showself link
        // or dismiss() can.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        RelativeLayout rootView = (RelativeLayout) view.findViewById(R.id.h5_common_dialog_root_view);
        webView = (WebView) view.findViewById(R.id.h5_common_dialog_webView);
        closeButton = (ImageView) view.findViewById(R.id.h5_common_dialog_iv_close);
        countDownText = (TextView)  view.findViewById(R.id.h5_common_dialog_tv_count_down);
        webView.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout.LayoutParams webViewLayoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        webViewLayoutParams.width = DensityUtils.getDisplayWidth();
        webViewLayoutParams.height = DensityUtils.getDisplayHeight();
        webView.setLayoutParams(webViewLayoutParams);



        RelativeLayout.LayoutParams countDownParams = (RelativeLayout.LayoutParams) countDownText.getLayoutParams();
        // Margins are fractions of the screen: top is 498/1920 of its height and right is 66/360
        // of its width, so a 1080x1920 screen gives 498 and 198 px. The close button below gets
        // the same values, so the two views occupy one spot and take turns being visible.
        countDownParams.topMargin = (int)(Utils.getScreenHeight() * (498/1920.0f));
        countDownParams.rightMargin = (int)(Utils.getScreenWidth() * (66/360.0f));
        countDownText.setLayoutParams(countDownParams);

        RelativeLayout.LayoutParams closeButtonParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        closeButtonParams.topMargin = (int)(Utils.getScreenHeight() * (498/1920.0f));
        closeButtonParams.rightMargin = (int)(Utils.getScreenWidth() * (66/360.0f));
        closeButton.setLayoutParams(closeButtonParams);
        setupWebView(webView);
        // A non-empty url leaves here already holding "?activity=" and "&version=".
        String targetUrl = appendQueryParams(url);
        NewsNoticeInfo.ExtraInfo extra = noticeInfo.getExtraInfo();
        // When the extra info's large field is exactly "1", the login showId is appended. For a
        // non-empty url the "?" added by appendQueryParams means "&" is used; "?" is used only if
        // the URL still has no query.
        if(extra!=null && !TextUtils.isEmpty(extra.getLarge())&& extra.getLarge().equals("1")){
            String showIdTmp = "showId="+ AppPrefs.getLoginInfo(activity).getShowid();
            if(targetUrl.contains("?")){
                targetUrl += "&"+showIdTmp;
            }else{
                targetUrl += "?"+showIdTmp;
            }
        }

        webView.loadUrl(targetUrl);
        // The lambda captures this call's rootView, so dismissal removes the WebView from the
        // layout it was shown in.
        dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(rootView, dismissCallback, dialogInterface));
        // onCloseClicked dismisses the dialog and reports exit type 1.
        closeButton.setOnClickListener(this::onCloseClicked);
        //可显示 关闭 按钮
        if (closeable) {
            //设置了关闭倒计时
            if (closeTime > 0) {
                //先停止，再开始
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }

                // closeTime is in seconds and ticks every second, so closeTime 5 gives a 5000 ms
                // timer.
                countDownTimer = new CloseCountDownTimer(closeTime * 1000L, 1000);
                countDownTimer.start();
                // The button stays hidden until the timer's onFinish swaps it back in.
                closeButton.setVisibility(View.GONE);
                countDownText.setVisibility(View.VISIBLE);


            } else {//可立刻关闭
                closeButton.setVisibility(View.VISIBLE);
                countDownText.setVisibility(View.GONE);

            }
        }
        //不显示关闭按钮
        else {
            closeButton.setVisibility(View.GONE);
            countDownText.setVisibility(View.GONE);

        }
        // A KeyValue with that key and false is posted before the dialog appears, so its
        // subscribers hear of it first.
        EventBus.getDefault().post(new KeyValue("CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER",false));
        dialog.show();
    }

    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }

    /**
     * Builds the dialog with the MyLoadDialog style and the inflated layout as its only content.
     */
    private Dialog createDialog(Context activity, View view) {
        Dialog dialog = new Dialog(activity, R.style.MyLoadDialog);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * An empty url returns "". Otherwise the activity parameter joins with "?" or "&" according to
     * whether the URL already has a query, then "&version=" and the app's versionName always
     * follow, so "page" becomes "page?activity=A&version=V".
     */
    private String appendQueryParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String queryJoin = url.contains("?") ? "&activity=" : "?activity=";
        // Reads the activity field, so this works only after show has stored it.
        url += queryJoin + Utils.getActivityParam(activity);
        url  +="&version=" +  Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName;
        return url;
    }

    /**
     * Client and download listener are created with the activity field. JavaScript and DOM storage
     * are turned on so page scripts and refresh() can run; wide viewport with overview mode fits
     * the page to the full-screen view.
     */
    private void setupWebView(WebView webView) {
        webView.setWebViewClient(new NoticeWebViewClient(activity));
        webView.setDownloadListener(new ExternalDownloadListener());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Compatibility mode lets an HTTPS page load some HTTP subresources.
        webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Runs on every dismissal path. After detaching the WebView and cancelling the timer it clears
     * dialog and notice, so isShowing and isCurrentNotice both turn false before the callback
     * runs; H5NoticeManager's callbacks post an event and send the close request.
     */
    private void onDialogDismissed(RelativeLayout rootView, OnDismissCallback callback, DialogInterface dialogInterface) {
        rootView.removeView(webView);
        webView.removeAllViews();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        dialog = null;
        notice = null;
        if (callback != null) {
            callback.onDismissed();
        }
    }

    /**
     * Close-button path, reported as exit type 1; the dismiss triggers onDialogDismissed. A link
     * containing "closedialog" reports type 2 instead.
     */
    private void onCloseClicked(View view) {
        dialog.dismiss();
        H5NoticeManager.reportPopupExit(1);
    }

    /**
     * Called by onDialogDismissed after the dialog's shared state has been reset.
     */
    public interface OnDismissCallback {
        void onDismissed();
    }

    /**
     * web chrome client
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        // Both overrides only call super, so progress and title get the default handling.
        @Override
        public void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }

    };

    /**
     * webview client
     */
    public class NoticeWebViewClient extends WebViewClient {
        /**
         * The activity passed at construction; used for behavior requests and deep links.
         */
        private Context context;

        public NoticeWebViewClient(Activity activity) {
            this.context = activity;

        }

        /**
         * Every path returns true, so the WebView never follows a link by itself; ordinary URLs
         * are reloaded by an explicit loadUrl. First, "notification" URLs record click behavior
         * (2, 2, 0) and "webviewbtn" URLs record (2, 1, noticeid); then a separate chain routes
         * the URL.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            try {
                if (url.contains("notification")) {
                    RequestManager.clickBehaviorRecord(2, 2, 0, context
                            , new OnRequestFinishListener() {
                                @Override
                                public void onRequestFinish(BaseHttpRequest request, Object result) {

                                }
                            });
                }else if(url.contains("webviewbtn")){
                    int noticeid = 0x0;
                    if (!TextUtils.isEmpty(url) && url.startsWith("showself")) {
                        String temp =  url.substring("showself://".length());
                        String tempArray[] = temp.split("/");
                        if(tempArray!=null && tempArray.length>4){
                            noticeid = Integer.parseInt(tempArray[4]);
                        }
                    }
                    RequestManager.clickBehaviorRecord(2, 1, noticeid, context
                            , new OnRequestFinishListener() {
                                @Override
                                public void onRequestFinish(BaseHttpRequest request, Object result) {

                                }
                            });
                }
                if(url.contains("showself://enterStoryPage")){
                    String temp =  url.substring("showself://".length());
                    String tempArray[] = temp.split("/");
                    if(tempArray!=null && tempArray.length>1) {
                          StoryNewsRefreshEvent event = new StoryNewsRefreshEvent(tempArray[1]);
                          EventBus.getDefault().post(event);
                    }
                    dialog.dismiss();

                        return true;

                }else if (url.startsWith("showself")) {
                    // Other showself URLs open through DeepLinkRouter and close the dialog, then
                    // count as exit type 2 when they contain "closedialog" and as a click with the
                    // URL otherwise.
                    DeepLinkRouter.openScheme(context, url, 0x1);
                    dialog.dismiss();
                    if(url.contains("closedialog")){
                        H5NoticeManager.reportPopupExit(2);
                    }else{
                        H5NoticeManager.reportPopupClick(url,0,0);
                    }


                    return true;
                } else {
                    // Any other URL loads in the same WebView and is reported as a click; the
                    // notification and webviewbtn records above may also have fired for it.
                    webView.loadUrl(url);
                    H5NoticeManager.reportPopupClick(url,0,0);
                }

            } catch (Exception ex) {
                // Errors are printed and the method still returns true, so the WebView does not
                // load the URL itself.
                ex.printStackTrace();
            }

            return true;
        }

        /**
         * These overrides only defer to super.
         */
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(webView, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    /**
     * Not static, so it reads whichever countDownText and closeButton the latest show assigned.
     */
    class CloseCountDownTimer extends CountDownTimer {
        CloseCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Swaps the countdown text for the close button; the null checks return early if the views
         * were never assigned.
         */
        @Override
        public void onFinish() {
            if(countDownText==null || closeButton==null){
                return;
            }
            countDownText.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long l) {
            // Remaining milliseconds are shown as whole seconds plus one: 4999 ms shows "5s" and
            // 1000 ms shows "2s".
            int i = Integer.parseInt(String.valueOf(l));
            int num = i / 1000 + 1;
            if(countDownText!=null){
                countDownText.setText(num + "s");
            }

            if (num == 0) {
                if (closeButton == null || countDownText==null) {
                    return;
                }
                countDownText.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Downloads are passed to the system as an ACTION_VIEW intent for the URL; if no app handles
     * it, the ActivityNotFoundException is caught and nothing happens.
     */
    private class ExternalDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app can view this download.
            }
        }
    }
}
