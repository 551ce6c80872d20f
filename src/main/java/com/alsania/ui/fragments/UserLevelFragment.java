/*
 * Loads a level-detail web page for a user's wealth info into a web view, choosing between two
 * page paths by the tag argument. newInstance puts the tag and info into the arguments, and
 * onCreate reads them back. initViews builds the URL from the info fields, appends activity and
 * app version parameters plus whatever ContextStack adds, then loads it. LevelWebViewClient
 * handles navigation: two special URLs close the activity or clear history, other non-web schemes
 * go to the system, and http or https pages load in the same view.
 */
package com.alsania.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.drameren.ui.R;
import com.alsania.domain.WealthInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.stats.ContextStack;

import app.common.AppPrefs;

public class UserLevelFragment extends BaseFragment {

    private WealthInfo wealthInfo;
    private BaseActivity activity;
    private X5WebView webView;
    private int tag;
    private Context context;
    private String pageUrl;

    /**
     * The info must be Serializable to go into the Bundle; arguments survive fragment recreation,
     * which plain constructor fields would not.
     */
    public static UserLevelFragment newInstance(int tag, WealthInfo wealthInfo) {
        UserLevelFragment fragmetn = new UserLevelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        bundle.putSerializable("info", wealthInfo);
        fragmetn.setArguments(bundle);
        return fragmetn;
    }

    @Override
    protected void initViews() {
        // Without info the view is not looked up and no page is loaded.
        if (wealthInfo == null) {
            return;
        }
        webView = (X5WebView) findView(R.id.level_webview);
        // Tag 0 opens the rich page with the grade reduced by one; any other tag opens the anchor
        // page with the raw grade plus startLve.
        if (tag == 0) {
            pageUrl = AppPrefs.getWebAddress(context) + "/level/rich?level=" + (wealthInfo.getGrade() - 1)
                    + "&score_down=" + wealthInfo.getScore() + "&score_up=" + wealthInfo.getScore_up() + "&short_score=" + wealthInfo.getShort_score();
        } else {
            // 取图片地址最后一个 "_" 之后、去掉 4 位扩展名的部分
            String[] imageUrlItem = wealthInfo.getImage_url().split("_");
            // For an image URL ending in "lv_12.png", the last "_" piece is "12.png" and dropping
            // four characters gives "12"; a last piece shorter than four characters throws.
            String startLve = imageUrlItem[imageUrlItem.length - 1].substring(0, imageUrlItem[imageUrlItem.length - 1].length() - 4);
            pageUrl = AppPrefs.getWebAddress(context) + "/level/anchor?level=" + wealthInfo.getGrade() + "&score_down=" + wealthInfo.getScore() + "&score_up=" + wealthInfo.getScore_up()
                    + "&short_score=" + wealthInfo.getShort_score() + "&startLve=" + startLve;

        }
        String t = "?";
        // Both branches already put a "?" in the URL, so "&" is chosen; "?" is used only for a URL
        // without a query.
        if (pageUrl.contains("?")) {
            t = "&";
        }
        pageUrl += t + "activity=" + Utils.getActivityParam(context) + "&version=" + Utils.getPackageInfo(context).versionName;
        pageUrl = ContextStack.appendParams(pageUrl);
        LevelWebViewClient webViewClient = new LevelWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(pageUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        // getArguments must be non-null here, so the fragment has to be created through
        // newInstance.
        tag = getArguments().getInt("tag");
        wealthInfo = (WealthInfo) getArguments().getSerializable("info");
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.fragment_user_level, null);
    }

    @Override
    public void onVisible() {
    }

    public class LevelWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // The exit URL is compared ignoring case, while the clear-history marker matches
            // anywhere in the URL.
            if (url.equalsIgnoreCase("yujia://webview/exit")) {
                activity.finish();
                return true;
            } else if (url.contains("showself://clearhistory")) {
                webView.clearHistory();
                return true;
            } else if (!url.startsWith("http:") && !url.startsWith("https:")) {
                // Other schemes are opened by the system with the browsable category and no
                // explicit component or selector, so only apps accepting browsable links for that
                // URL can handle it; a failure to start is swallowed and the web view does not
                // navigate either way.
                try {
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent1.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent1.setComponent(null);
                    intent1.setSelector(null);
                    startActivity(intent1);
                } catch (Exception e) {
                }
                return true;
            }
            // http and https URLs are loaded into this same view.
            webView.loadUrl(url);
            return false;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap arg2) {
            super.onPageStarted(webView, url, arg2);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler arg1, SslError arg2) {
            super.onReceivedSslError(webView, arg1, arg2);
        }
    }

}
