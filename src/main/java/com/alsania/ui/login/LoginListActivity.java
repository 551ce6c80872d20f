/*
 * Login entry screen offering phone registration, third-party login and one-click login; each
 * route is gated by the agreement checkbox through checkAgreement, which shows a rule dialog when
 * the box is unchecked. Third-party logins go through ShareHelper with an AuthCallback. The
 * returned entry is either exchanged over HTTP (level 5) or stored directly as a third-party
 * account. Both paths open the loading page with the room, bind user, video and push extras taken
 * from the latest intent, then close this screen. An account-ban dialog appears when an intent
 * carries the negative status code with a message.
 */
package com.alsania.ui.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetWXLoginParser;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;

import tracking.EventBuilder;
import tracking.EventAction;
import tracking.EventTracker;

import model.LogEntry;
import app.common.AppPrefs;
import app.common.DensityUtils;
import app.common.FileLogger;
import app.common.LoginPrefs;
import app.common.PrivacyInit;
import app.common.StatusBarUtils;
import app.pk.Dialogs;
import app.response.ServerApi;
import app.share.AuthCallback;
import app.share2.ShareHelper;

public class LoginListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so the last room id read from any intent stays in place across instances and is
     * forwarded to the loading page.
     */
    public static int roomId;
    public long bindUserId;
    /**
     * Real display size in pixels, read in onCreate before init uses it.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * Created empty in init; onDestroy recycles whatever bitmaps it holds.
     */
    private ArrayList<Bitmap> bitmaps;
    private FrameLayout.LayoutParams layoutParams;
    private LoginPrefs loginManager;
    private RelativeLayout oneKeyLoginLayout;
    private CheckBox agreementCheckBox;
    private String playVideoInfo;
    private String pushProtocol;
    private int errorCode;
    private String errorMsg;
    /**
     * Set when a type-2 login starts, so that onResume dismisses the progress dialog once on
     * return.
     */
    private boolean loginWx;

    @Override
    public void finish() {
        // Clears the session flag on every finish, including the finishes after a successful
        // login.
        ShowSelfApp.setSessionFlag(false);
        super.finish();
    }

    @Override
    public void refresh(Object... params) {
    }


    /**
     * 1 QQ 2 微信 3 新浪微博 6 一键登录
     */
    private void login(int type) {
        // The callback below acts only on success with a non-null entry; cancel does nothing.
        if(type == 2){
            loginWx = true;
        }
        AuthCallback callback = new AuthCallback(this, new AuthCallback.ResultCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(LogEntry logEntry) {
                if (logEntry != null) {
                    // A registration event with a fixed label is reported for every non-null
                    // success, whatever login type was used.
                    ConvertReportHelper.onEventRegister("wechat", true);
                    parseLogEntry(logEntry);
                }
            }
        });
        // Results that reach onActivityResult and onNewIntent are passed on to ShareHelper.
        ShareHelper.share(type, this, callback);
    }

    private void parseLogEntry(LogEntry logEntry) {
        // Level 5 carries a code that is exchanged on the server. Levels 1, 2 and 8 already carry
        // a token and become login types 1, 2 and 8: level 1 takes the account from the source
        // field, levels 2 and 8 from the tag.
        if (logEntry.getLevel() == 5) {
            loginWeChat(logEntry.getPath());
        } else {
            int type = -1;
            String account = null;
            if (logEntry.getLevel() == 1) {
                account = logEntry.getSource();
                type = 1;
            } else if (logEntry.getLevel() == 2) {
                account = logEntry.getTag();
                type = 2;
            } else if (logEntry.getLevel() == 8) {
                account = logEntry.getTag();
                type = 8;
            }
            String token = logEntry.getMessage();
            long expires = logEntry.getTime();
            // An unknown level or an empty token returns quietly: nothing is saved, no page opens
            // and this screen stays.
            if (type == -1 || TextUtils.isEmpty(token)) {
                return;
            } else {
                loginManager.setLoginType(type);
                // The expiry is stored as a decimal string, e.g. 7200 becomes "7200".
                loginManager.setThirdPartyAccount(type, account, token, expires + "");
            }
            // startLoadingActivity
            openLoadingPage();
            finish();
        }
    }

    /**
     * 开通加载页
     */
    private void openLoadingPage() {
        // Logged before the launch so the bind user id passed to the loading page can be traced.
        FileLogger.logWarn("log_login_toload", String.valueOf(bindUserId));
        Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
        // The extras are the values read from the latest intent; missing ones arrive as 0 or null.
        intent.putExtra("roomid", roomId);
        intent.putExtra("bindUserId", bindUserId);
        intent.putExtra("playVideoInfo", playVideoInfo);
        intent.putExtra("PUSH_PROTOCOL", pushProtocol);
        startActivity(intent);
    }

    private void loginWeChat(String code) {
        RequestParams params = new RequestParams();
        params.putString("code", code);
        params.putInt("type", 5);
        params.putString("account","1111");
        // The URL is signed from the login endpoint; the parser turns the reply into the
        // status/message map read below.
        String url = BaseHttpRequest.buildSignedUrl(ServerApi.loginWeixinUrl, 0);
        GetWXLoginParser parser = new GetWXLoginParser(this);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.postText(new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {

                HashMap<Object, Object> resultMap = (HashMap<Object, Object>) result;
                int statusCode = (Integer) resultMap.get(ServerApi.statusCodeKey);
                String message = (String) resultMap.get(ServerApi.messageKey);
                // Success saves the returned tokens, opens the loading page and closes this
                // screen; a negative status with text shows the ban dialog; any other reply shows
                // its message as a toast.
                if (statusCode == ServerApi.defaultCodeA) {
                    saveLoginInfo(resultMap);
                    openLoadingPage();
                    finish();
                } else if (statusCode == ServerApi.statusCodeNegative && !TextUtils.isEmpty(message)) {
                    Dialogs.showAccountBannedDialog(LoginListActivity.this, message);
                } else {
                    Utils.showToastText(message);
                }
            }
        });

    }

    private void saveLoginInfo(HashMap<Object, Object> resultMap) {
        LoginPrefs loginPrefs = LoginPrefs.getInstance();
        // Login type 5 is recorded with the union id and refresh token and an empty expiry; the
        // open id and access token are stored only through setWxLogin.
        loginPrefs.setLoginType(5);
        loginPrefs.setThirdPartyAccount(5, (String) resultMap.get("union_id"), (String) resultMap.get("refresh_token"), "");
        loginPrefs.setWxLogin((String) resultMap.get("open_id"), (String) resultMap.get("access_token"),
                (String) resultMap.get("refresh_token"), (String) resultMap.get("union_id"));
    }

    private void openHtmlPage(String link) {
        Intent intent = new Intent(this, HtmlDisplayActivity.class);
        // The fixed title and currentType 2 are passed to the HTML screen with the page address.
        intent.putExtra("title", "条款");
        intent.putExtra("currentType", 2);
        intent.putExtra("url", link);
        startActivity(intent);
    }

    private void showRuleDialog() {
        DialogHelper dialogHelper = new DialogHelper();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_show_rule, null);
        TextView tvRuleContent = (TextView) view.findViewById(R.id.tv_rule_content);
        View tvRuleExit = view.findViewById(R.id.tv_rule_exit);
        View tvRuleAgree = view.findViewById(R.id.tv_rule_agree);

        String ruleContent = getString(R.string.login_rule_content);
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(ruleContent);
        ClickableSpan protocolpart = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                openHtmlPage("https://pics.app-site.example/mobile/userAgreement.html");
            }
        };

        // Span bounds come from the first 《…》 pair in the rule text, with the end exclusive just
        // past the closing mark; e.g. in "读《A》和《B》" the first span covers indices 1 to 4.
        int protocolpartIndexStart = ruleContent.indexOf("《");
        int protocolpartIndexEnd = ruleContent.indexOf("》") + 1;

        spannable.setSpan(protocolpart, protocolpartIndexStart, protocolpartIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRuleContent.setText(spannable);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#c26afc")), protocolpartIndexStart, protocolpartIndexEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan smspart = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                openHtmlPage("https://pics.app-site.example/mobile/privacyPolicy.html");
            }
        };
        // The second pair is searched after the first; with the example above it spans indices 5
        // to 8. The text must hold two pairs, because a missing mark makes indexOf return -1 and
        // the span range invalid.
        int smspartIndexStart = ruleContent.indexOf("《", protocolpartIndexEnd + 1);
        int smspartIndexEnd = ruleContent.indexOf("》", protocolpartIndexEnd) + 1;

        spannable.setSpan(smspart, smspartIndexStart, smspartIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#c26afc")), smspartIndexStart, smspartIndexEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod makes the clickable spans respond to taps; the transparent highlight
        // hides the tap color.
        tvRuleContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvRuleContent.setText(spannable);
        tvRuleContent.setHighlightColor(Color.TRANSPARENT);
        tvRuleExit.setOnClickListener(exitListener(dialogHelper));
        tvRuleAgree.setOnClickListener(agreeListener(dialogHelper));
        // Only the two buttons close the dialog.
        dialogHelper.setCanceledOnTouchOutside(false);
        // The dialog is centered at 275 by 152 dp, converted to pixels.
        dialogHelper.showDialogWithStyle(this, view, 1f, Gravity.CENTER, DensityUtils.dip2px(275), DensityUtils.dip2px(152), 0,
                R.style.dialog);
    }

    private View.OnClickListener exitListener(final DialogHelper dialogHelper) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogHelper.dismiss();

            }
        };
        return listener;
    }

    private View.OnClickListener agreeListener(final DialogHelper dialogHelper) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogHelper.dismiss();
                // Agreeing ticks the box and saves the rule flag, but the login the user tapped
                // does not resume; they must tap it again.
                agreementCheckBox.setChecked(true);
                AppPrefs.setLoginRuleChecked(true);
            }
        };
        return listener;
    }

    @Override
    public void init() {
        // Both item sides use the screen height, making a square placed by a left margin of half
        // the leftover width; e.g. a 1080x2400 display gives (1080 - 2400) / 2 = -660.
        itemWidth = screenHeight;
        itemHeight = screenHeight;
        bitmaps = new ArrayList<Bitmap>();
        layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        layoutParams.setMargins((screenWidth - itemWidth) / 2, 0, 0, 0);
        oneKeyLoginLayout = (RelativeLayout) findViewById(R.id.rl_one_key_login);
        RelativeLayout sinaLoginButton = (RelativeLayout) findViewById(R.id.rl_login_list_sina_login);
        RelativeLayout qqLoginButton = (RelativeLayout) findViewById(R.id.rl_login_list_qq_login);
        RelativeLayout wxLoginButton = (RelativeLayout) findViewById(R.id.rl_login_list_wx_login);
        agreementCheckBox = findViewById(R.id.agreement_check_box);
        // The box starts from the saved rule flag and is set from it again in onResume.
        agreementCheckBox.setChecked(AppPrefs.isLoginRuleChecked());
        agreementCheckBox.setOnClickListener(this);
        findViewById(R.id.tv_yujia_agreement).setOnClickListener(this);
        findViewById(R.id.tv_yujia_privacy).setOnClickListener(this);
        findViewById(R.id.rl_login_list_phone_login).setOnClickListener(this);
        oneKeyLoginLayout.setOnClickListener(this);
        sinaLoginButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        wxLoginButton.setOnClickListener(this);
        // errorCode defaults to 0 when absent, so the ban dialog needs both the negative status
        // and a non-empty message.
        errorCode = getIntent().getIntExtra("errorCode",0);
        errorMsg = getIntent().getStringExtra("errorMsg");
        if(errorCode==ServerApi.statusCodeNegative && !TextUtils.isEmpty(errorMsg)){
            Dialogs.showAccountBannedDialog(this, errorMsg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_login_list_phone_login:
                // Each login route goes on only when checkAgreement returns true; otherwise the
                // rule dialog appears in its place.
                if (checkAgreement()) {
                    startActivity(new Intent(getApplicationContext(), PhoneRegActivity.class));
                }
                break;
            case R.id.agreement_check_box:
                // Ticking the box sets the agreement status; unticking it changes no stored flag.
                if (agreementCheckBox.isChecked()) {
                    AppPrefs.setAgreementStatus(true);
                }
                break;
            case R.id.rl_login_list_qq_login:
                if (checkAgreement()) {
                    // Each third-party button logs a click event naming its provider before
                    // calling login with its type number.
                    EventTracker.getInstance().track(EventBuilder.newBuilder().setModule("Login").setPage("LoginPage").setElement("LoginButton").setAction(EventAction.Click).addParam("type", "QQ").build());
                    login(1);
                }
                break;
            case R.id.rl_login_list_sina_login:
                if (checkAgreement()) {
                    EventTracker.getInstance().track(EventBuilder.newBuilder().setModule("Login").setPage("LoginPage").setElement("LoginButton").setAction(EventAction.Click).addParam("type", "Weibo").build());
                    login(3);
                }
                break;
            case R.id.rl_login_list_wx_login:
                if (checkAgreement()) {
                    EventTracker.getInstance().track(EventBuilder.newBuilder().setModule("Login").setPage("LoginPage").setElement("LoginButton").setAction(EventAction.Click).addParam("type", "WeChat").build());
                    login(2);
                }
                break;
            case R.id.rl_one_key_login:
                if (checkAgreement()) {
                    startOneKeyLogin();
                }
                break;
            case R.id.tv_yujia_agreement:
                // The two text links open the terms pages directly, with no agreement check.
                openHtmlPage("https://pics.app-site.example/mobile/userAgreement.html");
                break;
            case R.id.tv_yujia_privacy:
                openHtmlPage("https://pics.app-site.example/mobile/privacyPolicy.html");
                break;
        }
    }

    /**
     * Returns true when the box exists and is ticked. The first such call also stores privacy and
     * agreement acceptance and runs the post-consent setup; once acceptance is stored, later calls
     * skip that step. When the box is unticked or not yet bound, it shows the rule dialog and
     * returns false.
     */
    private boolean checkAgreement() {
        boolean bReturn = false;
        if (agreementCheckBox != null && agreementCheckBox.isChecked()) {
            if (!AppPrefs.isPrivacyAccepted()) {
                AppPrefs.setPrivacyStatus(true);
                AppPrefs.setAgreementStatus(true);
                PrivacyInit.initAfterPrivacyAgreed(this);
            }
            bReturn = true;
        } else {
            showRuleDialog();
        }
        return bReturn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_list);
        DisplayMetrics dm = new DisplayMetrics();
        StatusBarUtils.setStatusBar(this, null);
        // getRealMetrics counts the system bars, so the size is that of the whole display.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The same extras are read again in onNewIntent, so a reused instance forwards the newest
        // values.
        roomId = getIntent().getIntExtra("roomid", 0);
        bindUserId = getIntent().getLongExtra("bindUserId", 0);
        FileLogger.logWarn("log_login_create", String.valueOf(bindUserId));
        playVideoInfo = getIntent().getStringExtra("playVideoInfo");
        pushProtocol = getIntent().getStringExtra("PUSH_PROTOCOL");

        loginManager = LoginPrefs.getInstance();
        init();
    }

    @Override
    protected void onDestroy() {
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                // Null entries are skipped; a recycled bitmap must not be drawn afterwards.
                if (bitmaps.get(i) != null)
                    bitmaps.get(i).recycle();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // Back calls the app-wide exit in BaseActivity, and the default key handling still
            // runs afterwards.
            BaseActivity.exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is handed to ShareHelper first; then every extra is replaced as in onCreate,
        // and the ban check runs again.
        ShareHelper.onNewIntent(intent);
        roomId = intent.getIntExtra("roomid", 0);
        bindUserId = intent.getLongExtra("bindUserId", 0);
        FileLogger.logWarn("log_login_newintent", String.valueOf(bindUserId));
        playVideoInfo = intent.getStringExtra("playVideoInfo");
        pushProtocol = intent.getStringExtra("PUSH_PROTOCOL");
        errorCode = intent.getIntExtra("errorCode",0);
        errorMsg = intent.getStringExtra("errorMsg");
        if(errorCode == ServerApi.statusCodeNegative && !TextUtils.isEmpty(errorMsg)){
            Dialogs.showAccountBannedDialog(this,errorMsg);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1000 leads to one-click login whether or not the permission was granted; a
        // denial only adds a toast.
        if (requestCode == 1000) {
            // an interrupted request delivers an empty result array
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Utils.showToastText(getString(R.string.open_get_phone_right));
            }
            startOneKeyLogin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a type-2 login clears the flag and dismisses any progress dialog, once.
        if(loginWx){
            loginWx = false;
            Utils.dismissProgress(this);
        }
        if (Utils.isOneKeyLoginDisabled()) {
            oneKeyLoginLayout.setVisibility(View.GONE);
        } else {
            oneKeyLoginLayout.setVisibility(View.GONE);
        }
        // The box is set from the saved rule flag on each resume, so agreeing in the dialog or
        // elsewhere shows up here.
        if(agreementCheckBox != null){
            agreementCheckBox.setChecked(AppPrefs.isLoginRuleChecked());
        }
    }

    /**
     * 一键登陆
     */
    private void startOneKeyLogin() {
        // One-click login uses the same third-party path, with type 6.
        login(6);
    }
}
