package app.redpacket2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.drameren.ui.R;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.KeyboardHeightWatcher;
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

import java.util.HashMap;
import java.util.Map;

import app.pk.Dialogs;
import app.recharge.RechargeNavigator;

import app.common.ConfirmCallback;
import app.common.DeepLinkRouter;
import app.common.DensityUtils;
import app.common.FileLogger;

public class RedPacketWebDialog {
    /**
     * Set by show to the same object as activity; the link handling needs its room-specific
     * members.
     */
    private AudioShowActivity audioActivity;
    private Activity activity;
    /**
     * The latest dialog shown by this instance; the inner web client's close and error handling
     * act on whatever this holds at that moment.
     */
    private Dialog dialog;
    /**
     * Keyed by gameId; only nonzero ids are put in. A repeated id replaces the earlier dialog.
     */
    private static Map<Integer, Dialog> dialogs = new HashMap<>();
    /**
     * Set by the keyboard watcher; the keyboard starts hidden. A close request from the page
     * dismisses the dialog only while this is true.
     */
    private boolean keyboardHidden = true;

    // 单例实例（volatile保证线程可见性）
    private static volatile RedPacketWebDialog instance;

    // 获取单例实例
    public static RedPacketWebDialog getInstance() {
        if (instance == null) {
            synchronized (RedPacketWebDialog.class) {
                if (instance == null) {
                    instance = new RedPacketWebDialog();
                }
            }
        }
        return instance;
    }

    /**
     * Reset by configureWebView on each show and read by onPageFinished.
     */
    private boolean isPageError = false;
    /**
     * One chrome client is reused by every WebView this instance shows.
     */
    private WebChromeClient client = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The title check runs only below Android M; on other versions only the HTTP status
            // check in the web client sets the flag.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (title.contains("404") || title.contains("500") || title.contains("403") || title.contains("Error") || title.contains("找不到网页") || title.contains("网页无法打开")) {
                    isPageError = true;  // 网页加载失败
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };


    /**
     * Each call builds a new dialog and WebView and overwrites this instance's activity and dialog
     * fields. A gameId of 0 keeps the dialog out of the shared map, so a close link from its page
     * finds no entry to remove.
     */
    public void show(AudioShowActivity audioActivity, String url, final int roomId, final int gameId, final int bonusId, boolean isHalf, final DismissCallback dismissCallback) {
        this.activity = audioActivity;
        this.audioActivity = audioActivity;
        View view = LayoutInflater.from(audioActivity).inflate(R.layout.dialog_red_packet_web, null);
        final RelativeLayout root = (RelativeLayout) view.findViewById(R.id.web_dialog_root_layout);
        dialog = createDialog(audioActivity, view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DensityUtils.getScreenWidth();
        // Half mode takes half the screen height at the bottom, so a 1920-pixel-tall screen gives
        // a 960-pixel dialog; otherwise the dialog is full height.
        if (isHalf) {
            params.height = DensityUtils.getScreenHeight() / 2;
            params.gravity = Gravity.BOTTOM;
        } else {
            params.height = DensityUtils.getScreenHeight();
        }

        final WebView webView = (WebView) view.findViewById(R.id.rea_packet_web_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The WebView itself is sized to the full screen in both modes.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        layoutParams.width = DensityUtils.getScreenWidth();
        layoutParams.height = DensityUtils.getScreenHeight();
        webView.setLayoutParams(layoutParams);
        configureWebView(webView);
        // An empty url gives an empty string, which is still passed to loadUrl.
        String urlTemp = buildUrl(url, roomId, gameId, bonusId);
        webView.loadUrl(urlTemp);
        if (gameId != 0) {
            dialogs.put(gameId, dialog);
        }
        // Cleanup runs on every dismissal path: back, outside touch, a close link or a page error.
        dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(root, webView, dismissCallback, dialogInterface));
        dialog.show();
        FileLogger.logWarn("RedPacketWebDialog", urlTemp);
        FileLogger.logWarn("RedPacketWebDialog", "当前dialog--show---gameId == " + gameId);
        FileLogger.logWarn("RedPacketWebDialog", "dialogMap---内容 = " + dialogs.toString());
        FileLogger.logWarn("RedPacketWebDialog", dialog.toString());
        // A new keyboard watcher is attached on every show.
        registerKeyboardListener();
    }


    public Dialog createDialog(Context context, View view) {
        // The MyLoadDialog style comes from the app's resources.
        final Dialog dialog = new Dialog(context, R.style.MyLoadDialog);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Static, so it reaches the WebView only through its arguments; the WebView is removed from
     * its parent and emptied before the callback, which may be null.
     */
    private static void onDialogDismissed(RelativeLayout root, WebView webView, DismissCallback callback, DialogInterface dialogInterface) {
        FileLogger.logWarn("RedPacketWebDialog", "释放webview");
        root.removeView(webView);
        webView.removeAllViews();
        if (callback != null) callback.onDismiss();
    }


    /**
     * An empty url yields an empty string. activity is added with ? or & depending on whether the
     * url already has a query. For example, "a?x=1" with roomId 5 and gameId 0 becomes
     * "a?x=1&activity=...&roomid=5". A nonzero bonusId is sent as uid.
     */
    private String buildUrl(String url, int roomId, int gameId, int bonusId) {
        if (TextUtils.isEmpty(url)) return "";
        String paramPrefix = url.contains("?") ? "&activity=" : "?activity=";
        if (gameId == 0) {
            return url + paramPrefix + Utils.getActivityParam(activity) + "&roomid=" + roomId;
        }
        // With roomId 5 and gameId 7 the tail is "&roomid=5&gameId=7", and a bonusId of 9 adds
        // "&uid=9".
        if (bonusId == 0) {
            return url + paramPrefix + Utils.getActivityParam(activity) + "&roomid=" + roomId + "&gameId=" + gameId;
        } else {
            return url + paramPrefix + Utils.getActivityParam(activity) + "&roomid=" + roomId + "&gameId=" + gameId + "&uid=" + bonusId;
        }
    }

    private void configureWebView(WebView webView) {
        // Cleared before the new page loads, so an error from an earlier page does not dismiss
        // this one.
        isPageError = false;
        webView.setWebViewClient(new RedPacketWebViewClient(activity));
        webView.setDownloadListener(new DownloadHandler());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // A secure page loads no plain HTTP content (the X5 settings take the system's mode values).
        webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setWebChromeClient(client);
    }

    /**
     * Non-static, so it reads the outer instance's dialog, isPageError and audioActivity at
     * callback time.
     */
    public class RedPacketWebViewClient extends WebViewClient {
        private Context context;

        public
        RedPacketWebViewClient(Activity activityContext) {
            context = activityContext;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Dismisses only when the title or HTTP checks flagged the load; the dismiss listener
            // then frees the WebView.
            if (isPageError) {
                dialog.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webReq, WebResourceError webErr) {
            super.onReceivedError(webView, webReq, webErr);

        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
            // Any certificate error cancels the request; there is no path that proceeds.
            handler.cancel();
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webReq, WebResourceResponse webResp) {
            super.onReceivedHttpError(webView, webReq, webResp);
            int res = webResp.getStatusCode();
            // Only these three status codes count as a page error; others such as 502 do not.
            if (404 == res || 500 == res || 403 == res) {
                isPageError = true;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String redirectUrl) {
            if (redirectUrl.startsWith("showself://redpacket/")) {
                int gameId = Integer.parseInt(redirectUrl.split("showself://redpacket/")[1]);
                String url = ResourceManager.redPacketDetails();
                RedPacketWebDialog detailsDialog = new RedPacketWebDialog();
                detailsDialog.show(audioActivity, url, audioActivity.getRoomId(), gameId, 0, false, () -> {
                });
            } else if (redirectUrl.startsWith("showself://closedialog")) {
                // Finds the entry holding this dialog and removes it, stopping after the first
                // match so the map is not changed mid-iteration. The entry is removed even when
                // the open keyboard keeps the dialog showing.
                if (dialogs.size() > 0) {
                    for (Map.Entry entry : dialogs.entrySet()) {
                        if (entry.getValue().equals(dialog)) {
                            dialogs.remove(entry.getKey());
                            FileLogger.logWarn("RedPacketWebDialog", dialog.toString() + "从dialogMap中移除");
                            break;
                        }
                    }
                }
                if (keyboardHidden) {
                    dialog.dismiss();
                }
                FileLogger.logWarn("RedPacketWebDialog", dialog.toString() + "关闭了");

            } else if (redirectUrl.startsWith("showself://getgold")) {
                // Confirming the insufficient-coins dialog opens the default recharge screen;
                // declining does nothing.
                Dialogs.showCoinInsufficientDialog(audioActivity, new ConfirmCallback() {
                    @Override
                    public void userAction(boolean isChoose) {
                        if (isChoose) {
                            RechargeNavigator.openDefault(audioActivity);
                        }
                    }
                });
            } else {
                Intent intent = null;
                try {
                    // A routing failure leaves the intent null, so the link is silently ignored.
                    intent = DeepLinkRouter.buildIntent(redirectUrl, audioActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (intent != null) {
                    String halfPage = intent.getStringExtra("halfwebview");
                    // A halfwebview extra is sent as a live message with anchorId appended, and
                    // only when an anchor is known; the intent itself is never started on this
                    // path.
                    if (!TextUtils.isEmpty(halfPage)) {
                        if (audioActivity.anchorBean != null) {
                            String anchorIdUrl = halfPage.contains("?") ? (halfPage + "&anchorId=" + audioActivity.anchorBean.getAnchor_uid()) : (halfPage + "?anchorId=" + audioActivity.anchorBean.getAnchor_uid());
                            audioActivity.sendLiveMessage(anchorIdUrl);
                        }
                    } else if (intent.getBooleanExtra("isToAudioShowActivity", false) && !audioActivity.isAnchor) {
                        int roomid = intent.getIntExtra("roomid", 0);
                        RoomEnterHelper.enterRoomWithSource(audioActivity, roomid, "");
                    } else if (intent.getComponent() != null && HtmlDisplayActivity.class.getName().equals(intent.getComponent().getClassName())) {
                        String strUrl2 = intent.getStringExtra("url");
                        // Appends the current user id, so "page?a=1" with user 123 becomes
                        // "page?a=1&uid=123".
                        strUrl2 = strUrl2.contains("?") ? (strUrl2 + "&uid=" + audioActivity.loginInfo.getUserId()) : (strUrl2 + "?uid=" + audioActivity.loginInfo.getUserId());
                        intent.putExtra("url", strUrl2);
                        audioActivity.startActivity(intent);
                    } else {
                        audioActivity.startActivity(intent);
                    }
                }
            }
            // Always true, so the WebView never navigates itself to any link the page opens.
            return true;
        }
    }

    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are handed to whatever app views the url through ACTION_VIEW.
            Uri uriVal = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uriVal);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app can view this download.
            }
        }
    }

    /**
     * The flag becomes true when the keyboard hides and false when it shows.
     */
    private void registerKeyboardListener() {
        KeyboardHeightWatcher.attach(audioActivity, new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                keyboardHidden = false;
            }

            @Override
            public void onKeyboardHidden(int height) {
                keyboardHidden = true;
            }
        });

    }

    /**
     * Returns the static map itself, shared with every instance, not a copy.
     */
    public Map<Integer, Dialog> getDialogs() {
        return dialogs;
    }


    public interface DismissCallback {
        void onDismiss();
    }
}
