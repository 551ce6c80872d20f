/*
 * Fills banner pages with web views that load poster pages for the audio show room, and routes the
 * links those pages open. Before loading, each page URL gets activity, room id and app version
 * query parameters. A click on the fixed poster URL sends the action last stored by setPosterClick
 * to the room as a live message. Other URLs beginning with "showself" go through the deep-link
 * router, and any remaining URL loads in the same web view.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.torvefen.sjlog.net.LDNetDiagnoService.DeviceUtils;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.view.webview.SJNormalWebView;
import app.common.FileLogger;
import app.common.DeepLinkRouter;
import app.log.LogWriter;

/**
 *  弹窗适配器
 */

public class PosterBannerAdapter2 implements BGABanner.Adapter<SJNormalWebView, ShowPosterInfo> {
    private AudioShowActivity activity;
    private String clickAction;
    private int bannerIndex;

    public PosterBannerAdapter2(AudioShowActivity activity) {
        this.activity = activity;
    }

    /**
     * 加载ref弹窗网页
     */
    private void loadPosterPage(SJNormalWebView webView, String url) {
        String rooid = "&roomid=" + activity.getRoomId();
        // A URL that already has a "?" gets "&activity=" appended and one without gets
        // "?activity="; the room id and version parameters follow in both cases.
        url = url + (url.contains("?") ? "&activity=" : "?activity=") + Utils.getActivityParam(activity) + rooid + "&version=" + DeviceUtils.getVersion(activity);
        webView.loadUrl(url);
        webView.setWebViewClient(new PosterWebViewClient());
    }

    @Override
    public void fillBannerItem(BGABanner banner, SJNormalWebView itemView, ShowPosterInfo model, int position) {
        // A transparent background lets only the page content show over the room.
        itemView.setBackgroundColor(Color.TRANSPARENT);
        loadPosterPage(itemView, model.getRef_banner_html());
        FileLogger.logInfo("PosterBannerAdapter",model.getTitle());
    }

    public class PosterWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url) && url.equals("showself://clickPoster")) {
                //点击弹窗
                if (!TextUtils.isEmpty(clickAction)) {
                    // Nothing is sent until setPosterClick has stored a non-empty action.
                    activity.sendLiveMessage(clickAction);
                }
            } else if (url.startsWith("showself")) {
                try {
                    // Any exception while building or opening the intent is printed and the click
                    // is dropped.
                    DeepLinkRouter.openIntent(activity, DeepLinkRouter.buildIntent(url, activity));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                view.loadUrl(url);
            }
            // Returning true for every URL stops the web view from navigating on its own; the
            // plain-URL branch loads the page explicitly.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            FileLogger.logInfo("SJX5WebView", "onPageFinished    " + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            LogWriter.log(0, "h5 ssl error", webView.getUrl(), "HTML_HtmlDisplayActivity");
            // After logging, the load is cancelled for every SSL error.
            sslErrorHandler.cancel();
        }
    }

    /**
     * Replaces the action sent when the poster page reports a click.
     */
    public void setPosterClick(String action, int position) {
        this.clickAction = action;
        this.bannerIndex = position;

    }
}
