/*
 * Builds the lucky-gift notice: a web page of instructions, an acknowledge checkbox image and a
 * confirm button. createView binds the views, makes the web view transparent, loads the page and
 * attaches the clicks. Ticking the box restyles both controls and posts a record request. Confirm
 * only acts while the box is ticked, saving the current time in seconds and closing through the
 * callback.
 */
package com.alsania.view;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

import app.common.AppPrefs;

public class LuckGiftDialog {

    private AudioShowActivity activity;
    private View rootView;

    private AttackDialogCallback callback;

    private ImageView checkImage;

    private WebView instructionWeb;

    private TextView confirmButton;

    /**
     * Tracks the checkbox; flipped after each tap and read by the confirm handler.
     */
    private Boolean checked = false;

    public LuckGiftDialog(AudioShowActivity activity,AttackDialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    private void bindClicks() {
        checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch uses the state from before the tap, and the flip at the end sets the
                // new state. The request is sent on every change to ticked, so unticking and
                // ticking again posts again.
                if(checked){
                    checkImage.setImageResource(R.drawable.luck_gift_dialog_check_uncheck);
                    confirmButton.setBackgroundResource(R.drawable.luck_gift_dialog_button_unclick);
                }else {
                    checkImage.setImageResource(R.drawable.luck_gift_dialog_check_checked);
                    confirmButton.setBackgroundResource(R.drawable.luck_gift_dialog_button);
                    submitLuckPopUp();
                }
                checked = !checked;
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checked){
                    // Stores whole seconds, e.g. 12,345,678 ms is saved as 12,345, with the
                    // remainder dropped by integer division.
                    AppPrefs.saveLuckGiftTime(System.currentTimeMillis()/1000);
                    callback.closeDialog();
                }else{
                    // Without the tick the dialog stays open and a toast asks the user to tick
                    // first.
                    Utils.showToast("必须勾选我已知晓才可确认");
                }
            }
        });
    }

    /**
     * Enables scripts, DOM storage, zoom and wide-viewport fitting, then loads the address held in
     * activity.currentShowId.
     */
    private void initWebView(){
        instructionWeb.setWebViewClient(new WebViewClient());
        instructionWeb.getSettings().setJavaScriptEnabled(true);//允许页面使用js脚本
        instructionWeb.getSettings().setPluginState(WebSettings.PluginState.ON);//允许加载插件
        instructionWeb.getSettings().setDomStorageEnabled(true);//开启html5Dom缓存
        instructionWeb.getSettings().setUseWideViewPort(true);//开启html中的viewport meta标签
        instructionWeb.getSettings().setLoadWithOverviewMode(true);//根据内容的宽度来缩放
        instructionWeb.getSettings().setSupportZoom(true);//是否支持缩放
        instructionWeb.getSettings().setBuiltInZoomControls(true);
        instructionWeb.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        instructionWeb.setWebChromeClient(new WebChromeClient());
        instructionWeb.loadUrl(activity.currentShowId);
    }

    /**
     * Posts the room id as JSON to the signed luckPopUp record path; nothing on screen depends on
     * the reply.
     */
    private void submitLuckPopUp(){
        RequestParams params = new RequestParams();
        params.putInt("roomId", activity.getRoomId());
        ResponseParser parser = new ResponseParser(1);
        String url = BaseHttpRequest.buildSignedUrl("v2/homepage/handle/luckPopUp/record", 1);
        OnRequestFinishListener listener = new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                if (response instanceof JSONObject) {
                    JSONObject result = (JSONObject) response;
                    int statusCode = result.optInt("statuscode");
                    String message = result.optString("message");
                    if (statusCode == 0) {
                        JSONObject dataObj = result.optJSONObject("data");
                    }
                }
            }
        };

        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.postJson(listener);

    }

    public View createView() {
        rootView = View.inflate(activity, R.layout.dialog_luck_gift,
                null);
        checkImage = rootView.findViewById(R.id.cb_know);
        confirmButton = rootView.findViewById(R.id.tv_sure);
        instructionWeb = rootView.findViewById(R.id.wv_gift_instruction);
        // A transparent colour plus zero alpha lets the dialog's own background show behind the
        // page.
        instructionWeb.setBackgroundColor(Color.TRANSPARENT);
        instructionWeb.getBackground().setAlpha(0);
        // The views are found first because initWebView and bindClicks use those fields.
        initWebView();
        bindClicks();
        return rootView;
    }
}
