/*
 * Drives a phone-number sign-in screen where a number and a password are sent together as one
 * login task, and the server's reply decides whether this is an existing account or a new
 * registration. The register button calls submitRegister, which checks both fields and hands off
 * to login. login posts task 1000 through the host activity with countdownHandler as the reply
 * target. That handler both ticks the verification-code countdown (what equal to countdownMessage)
 * and forwards every other message to handleResponse. requestInProgress is shared by the code
 * request and login, so only one of them is outstanding at a time, and it is cleared when a reply
 * arrives.
 */
package com.alsania.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.ChooseAreaActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.NickNamAfterRegisterActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;

import tracking.EventAction;
import tracking.EventBuilder;
import tracking.EventTracker;

import app.pk.Dialogs;

import app.response.ServerApi;

import app.request.TaskParams;

import app.common.LoginPrefs;
import app.common.PhotoFiles;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class PhoneRegFragment extends BaseFragment implements View.OnClickListener {

    private Context context;
    private EditText phoneInput;
    private EditText pinInput;
    private Button pinButton;
    private Button registerButton;
    private String phoneNumber;
    private String savedPassword;
    /**
     * Holds the trimmed text of the second field, read in submitRegister and sent as "pass"; it is
     * also combined with randomSalt when credentials are stored or passed on.
     */
    private String password;//保存密码
    /**
     * True while the code button shows a countdown; onClick ignores taps on that button while it
     * is set.
     */
    private boolean countingDown;//是否显示倒计时
    /**
     * Set before a code request or a login is sent and cleared in the request callback or in
     * handleResponse; both senders return early while it is true.
     */
    private boolean requestInProgress;
    /**
     * Set before a code request is sent so onClick can move focus to the second field; cleared
     * when the number is empty.
     */
    private boolean pinRequested; //验证码是否被获取
    /**
     * The what value of countdown ticks; handler messages with any other what are treated as task
     * replies.
     */
    private int countdownMessage = 1;
    /**
     * Seconds left on the code button; each tick decrements it by one.
     */
    private int countdownSeconds;
    private InputMethodManager inputMethodManager;
    private String registerType;
    private TextView areaTextView;
    private RelativeLayout areaLayout;
    /**
     * Country area picked in ChooseAreaActivity; with no selection or area 86 the bare number is
     * sent, and any other area prefixes it as "area-number".
     */
    private CountryAreaInfo selectedArea;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == ServerApi.statusCodeOne && resultCode == ServerApi.statusCodeTwo) {
            Serializable serializableExtra = intent.getSerializableExtra("chooseAreaInfo");
            if (serializableExtra instanceof CountryAreaInfo) {
                selectedArea = (CountryAreaInfo) serializableExtra;
                areaTextView.setText("+" + selectedArea.getArea() + "   " + selectedArea.getAreaName());
                if (TextUtils.isEmpty(phoneInput.getText().toString())){
                    //如果手机号输入框为空,聚焦到输入框
                    phoneInput.requestFocus();
                }
            }
        }
    }

    /*
     * 登录接口 的 随机 数
     */
    private int randomSalt = 0;

    /*
     * UI刷新 更新倒计时的 handler
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (countdownHandler == null) return;
            try {
                // A tick decrements the seconds, redraws the button, and queues the next tick one
                // second later only while seconds remain. Starting from 60, the first tick shows
                // 59, and the tick that reaches 0 restores the normal button and ends the chain,
                // so 60 ticks run.
                if (msg.what == countdownMessage) {//当前消息 是 更新倒计时 的消息
                    countdownSeconds--;
                    updateCountdownButton();
                    if (countdownSeconds > 0)
                        sendEmptyMessageDelayed(countdownMessage, 1000);
                } else {
                    // Task replies arrive with the task id in what and the result map in obj; any
                    // exception thrown while handling them is caught and printed below instead of
                    // leaving the handler.
                    handleResponse(msg.what, msg.obj, msg.arg1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

	/*
	 * 获取验证码
	 */

    private void requestVerifyCode() {
        // Requests a verification code for the entered number as type 3 from the alternate code
        // URL; an empty number shows a hint and clears pinRequested before any request is made.
        phoneNumber = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            Utils.showToastById(R.string.register_get_pin_num_note);
            pinRequested = false;
            return;
        }
        if (requestInProgress)
            return;
        EventTracker.getInstance().track(EventBuilder.create().category("Login").page("MobileLoginPage").element("VerifyCodeButton").action(EventAction.Click).build());
        requestInProgress = true;
        pinRequested = true;
        Utils.showProgressDialog(context, getString(R.string.getpining), false, false);
        RequestParams params = new RequestParams();
        params.putInt("type", 3);
        // Example: area 44 and number 7700 are sent as "44-7700", while area 86 or no selection
        // sends "7700".
        if (selectedArea != null && selectedArea.getArea() != 86) {
            //国家区域代码不为中国大陆
            params.putString("mobile", selectedArea.getArea() + "-" + phoneNumber);
        } else {
            params.putString("mobile", phoneNumber);
        }
        String urlString = BaseHttpRequest.buildUrl(ServerApi.getCodeAltUrl, 0);
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(urlString, params, responseParser, context);
        request.execute(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {
                // The flag and the progress dialog are reset first, so every reply path, including
                // a null result, re-enables requests.
                requestInProgress = false;
                Utils.dismissProgressDialog(context);
                JSONObject jsonObject = (JSONObject) result;
                if (jsonObject != null) {
                    int code = jsonObject.optInt("statuscode");
                    String message = jsonObject.optString("message");
                    if (code == 0) {
                        // The tick is queued before countdownSeconds is set, but the handler reads
                        // the field only when the tick runs, so the countdown starts from 60; a
                        // non-zero statuscode only shows the server message.
                        countdownHandler.sendEmptyMessage(countdownMessage);
                        countdownSeconds = 60;
                        Utils.showToast(message);
                    } else {
                        Utils.showToast(message);
                    }
                } else {
                    Utils.showToastById(R.string.network_error);
                }
            }
        });
    }

    /*
     * 立即登录
     */
    private void login() {
        // Sends account, random token and password as task 1000; the reply comes back through
        // countdownHandler to handleResponse with what 1000.
        phoneNumber = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            Utils.showToastById(R.string.register_get_pin_num_note);
            return;
        }
        if (requestInProgress)
            return;

        EventTracker.getInstance().track(EventBuilder.create().category("Login").page("MobileLoginPage").element("LoginButton").action(EventAction.Click).build());

        requestInProgress = true;
        Utils.showProgressDialog(context, getString(R.string.logining), false, false);
        HashMap<String, Object> param = new HashMap<String, Object>();
        if (selectedArea != null && selectedArea.getArea() != 86) {
            param.put("account", selectedArea.getArea() + "-" + phoneNumber);
        } else {
            param.put("account", phoneNumber);
        }
        // The token is the same randomSalt that is later combined into the stored credential, so
        // it must not change between this call and the reply.
        param.put("token", randomSalt);
        param.put("pass", password);
        TaskParams taskParams = new TaskParams(1000, param);
        getBaseActivity().addTask(taskParams, context, countdownHandler);
    }

    /*
     * 注册账号
     */
    private void submitRegister() {
        // Both fields are required. The keyboard is hidden and registerType is fixed to "mobile"
        // before login, which re-reads the number itself.
        phoneNumber = phoneInput.getText().toString().trim();
        password = pinInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            Utils.showToast(getString(R.string.register_get_pin_num_note));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Utils.showToast(getString(R.string.input_pwd));
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
        registerType = "mobile";
        login();
    }

    @Override
    public void initViews() {
        EventTracker.getInstance().track(EventBuilder.create().category("Login").page("MobileLoginPage").element("Page").action(EventAction.View).build());
        context = getActivity();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Math.random returns a value in [0,1), so the salt falls in 1000..9999; for example 0.5
        // gives 5500. It is drawn once per view setup and reused by every login from this screen.
        double d = Math.random();
        randomSalt = (int) (d * 9000 + 1000);
        phoneInput = (EditText) findView(R.id.et_phone_reg_num);
        pinInput = (EditText) findView(R.id.et_reg_pin);
        pinButton = (Button) findView(R.id.btn_reg_get_pin);
        // The code button is hidden and gets no click listener here; the second field is used for
        // the password, per the hint set below.
        pinButton.setVisibility(View.INVISIBLE);
        registerButton = (Button) findView(R.id.btn_phone_reg);
        // Alpha 145 is the dimmed look used while either field is empty; setSubmitEnabled switches
        // between it and 255.
        registerButton.getBackground().setAlpha(145);
        areaTextView = (TextView) findView(R.id.tv_reg_phone_tag);
        areaLayout = (RelativeLayout) findView(R.id.rl_reg_phone_tag);

        registerButton.setOnClickListener(this);
        areaLayout.setOnClickListener(this);

        countingDown = false;

        // Both fields share one watcher, so the button look follows whether both of them contain
        // text.
        phoneInput.addTextChangedListener(inputWatcher);//添加文本框监听
        //验证码输入的hint改为 请输入密码
        pinInput.setHint("请输入密码");
        pinInput.addTextChangedListener(inputWatcher);
    }

    /**
     * Only changes the background alpha; the button stays clickable, and submitRegister rejects
     * empty input itself.
     */
    protected void setSubmitEnabled(boolean hasInput) {
        if (hasInput) {
            registerButton.getBackground().setAlpha(255);
        } else {
            registerButton.getBackground().setAlpha(145);
        }
    }

    /**
     * Called on each tick. Positive seconds show the waiting style with an "Ns" label, while zero
     * restores the normal label and clears countingDown.
     */
    protected void updateCountdownButton() {
        if (countdownSeconds > 0) {
            pinButton.setBackgroundResource(R.drawable.register_pin_button_wait_bg);
            pinButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            pinButton.setText(countdownSeconds + "s后点此重发");
            countingDown = true;
        } else {
            pinButton.setBackgroundResource(R.drawable.register_pin_button_bg);
            pinButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            pinButton.setText(getString(R.string.register_pin_button));
            countingDown = false;
        }
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields must be non-empty for the full-opacity look.
            boolean hasInput = !TextUtils.isEmpty(phoneInput.getText()) && !TextUtils.isEmpty(pinInput.getText());
            if (hasInput)
                setSubmitEnabled(true);
            else
                setSubmitEnabled(false);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reg_get_pin:
                // Taps during a countdown are ignored; focus moves to the second field only when
                // requestVerifyCode accepted the number.
                if (countingDown)
                    return;
                requestVerifyCode();
                if (pinRequested) {
                    phoneInput.clearFocus();
                    pinInput.requestFocus();
                }
                break;
            case R.id.btn_phone_reg:
                submitRegister();
                break;
            case R.id.rl_reg_phone_tag:
                Intent intent = new Intent(context, ChooseAreaActivity.class);
                // This request code is the one onActivityResult checks.
                startActivityForResult(intent, ServerApi.statusCodeOne);
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Pending ticks are removed so no tick redraws the button after the fragment is destroyed.
        countdownHandler.removeMessages(countdownMessage);
        super.onDestroy();
    }

    /**
     * vs[0] is the task id and vs[1] the result map; a null map is ignored once the dialog and
     * request flag are reset. A zero statuscode dispatches on the task id. Any other code shows
     * the message, or a ban dialog when the code equals ServerApi.statusCodeNegative and the
     * message is non-empty.
     */
    public void handleResponse(Object... vs) {
        Utils.dismissProgressDialog(context);
        requestInProgress = false;
        HashMap<String, Object> msgObj = (HashMap<String, Object>) vs[1];
        int msgid = (Integer) vs[0];
        if (msgObj != null) {// 数据返回 不为空
            Integer statuscode = (Integer) msgObj.get(ServerApi.statusCodeKey);
            String message = (String) msgObj.get(ServerApi.messageKey);
            if (statuscode == 0) {//返回的 状态 是成功
                if (msgid == 20019) {
                    Intent intent = new Intent(context, NickNamAfterRegisterActivity.class);
                    intent.putExtra("account", phoneNumber);
                    intent.putExtra("password", savedPassword);
                    intent.putExtra("registerType", registerType);
                    startActivity(intent);
                } else if (msgid == 10054) {
                    // Success for task 10054 starts the same 60-second countdown as a successful
                    // code request.
                    countdownHandler.sendEmptyMessage(countdownMessage);
                    countdownSeconds = 60;
                    Utils.showToast(message);
                } else if (msgid == 1000) {
                    requestInProgress = false;
                    Utils.dismissProgressDialog(context);
                    int downroom = 0;
                    if (msgObj.containsKey("downroom")) {
                        downroom = (Integer) msgObj.get("downroom");
                    }
                    int isnewreg = (Integer) msgObj.get("isnewreg");
                    // The stored and forwarded account carries the area prefix, e.g. "44-7700";
                    // login re-reads the field, so a later attempt does not double the prefix.
                    if(selectedArea != null && selectedArea.getArea() != 86){
                        phoneNumber = selectedArea.getArea() + "-" + phoneNumber;
                    }
                    // isnewreg 0 is an existing account. The credential "mb" + salt + password is
                    // saved, LoadingActivity opens with the room id (0 when "downroom" is absent),
                    // and the host activity finishes.
                    if (isnewreg == 0) {
                        // 老用户，登录成功
                        LoginPrefs loginPrefs = LoginPrefs.getInstance();
                        loginPrefs.setLoginType(0);
                        loginPrefs.setCommonAccount(0, phoneNumber, new StringBuilder().append("mb").append(randomSalt).append(password).toString());
                        Intent intent = new Intent(getBaseActivity(), LoadingActivity.class);
                        intent.putExtra("roomid", downroom);
                        startActivity(intent);

                        ShowSelfApp.setSessionFlag(false);
                        getBaseActivity().finish();
                        PhotoFiles.clearPhotoDir();
                    } else if (isnewreg == 1) {// 新用户注册
                        Intent intent = new Intent(context, NickNamAfterRegisterActivity.class);
                        intent.putExtra("roomid", downroom);
                        intent.putExtra("account", phoneNumber);
                        intent.putExtra("password", "mb" + randomSalt + password);
                        intent.putExtra("registerType", registerType);
                        startActivity(intent);
                    }
                }
            } else {
                if (statuscode == ServerApi.statusCodeNegative && !StringUtils.isEmpty(message)) {
                    Dialogs.showAccountBannedDialog(getActivity(), message);
                } else{
                    Utils.showToast(message);
                }
            }
        }
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.phone_reg_fragment_layout_copy, null);
    }

    @Override
    public void onVisible() {
        // Hides the keyboard whenever the fragment becomes visible.
        inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
