/*
 * First step of password recovery: shows the bound phone number, or the stored account when none
 * is bound, in a read-only field; requests a verification code; and checks the code the user
 * types. getPin sends task 10034 and submitPin sends task 20019, both with the account from stored
 * account slot 0, and the shared requesting flag allows only one of them in flight. refresh
 * branches on the task id in params[0]. A successful code request starts a countdown run by
 * countdownHandler, which locks the get-code button through pinWaiting. A successful check passes
 * the account and the returned token on to the new-password screen.
 */
package com.alsania.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import app.common.AppPrefs;
import app.common.LoginPrefs;
import app.request.TaskParams;
import app.request.TaskManager;
import app.response.ServerApi;

import java.util.HashMap;

public class FindPassGetIdentifyActivity extends BaseActivity {
    private LoginPrefs loginManager;
    private Button btnNavLeft;
    private TextView tvNavTitle;
    private Button btnSubmit;
    private EditText etAccount;
    private EditText etPin;
    private String account;
    private String mobile;
    /**
     * Shared by both requests: set when a task is queued and cleared at the start of refresh.
     */
    private boolean requesting = false;
    private Button btnGetPin;
    /**
     * Seconds left before another code may be requested; the handler lowers it by one for each
     * message it handles.
     */
    private int countdown;
    /**
     * True while the countdown is shown; the click handler ignores the get-code button while it is
     * set.
     */
    private boolean pinWaiting;

    @Override
    public void init() {
        loginManager = LoginPrefs.getInstance();
        btnNavLeft = findViewById(R.id.btn_nav_left);
        tvNavTitle = findViewById(R.id.tv_nav_title);
        etAccount = findViewById(R.id.et_findpass_account);
        etPin = findViewById(R.id.et_findpass_pin);
        etPin.addTextChangedListener(textWatcher);
        btnSubmit = findViewById(R.id.btn_findpass_getidentify_submit);
        // Alpha 145 only dims the button, which still takes clicks; submitPin does its own empty
        // check.
        btnSubmit.getBackground().setAlpha(145);
        btnGetPin = findViewById(R.id.btn_get_pin);
        btnNavLeft.setOnClickListener(clickListener);
        btnSubmit.setOnClickListener(clickListener);
        btnGetPin.setOnClickListener(clickListener);
        tvNavTitle.setText("设置新密码");
        // The account sent with both requests comes from stored account slot 0, whatever the field
        // displays.
        account = (String) loginManager.getAccountMap(0).get("account");
        // Mobilestatus 1 selects the bound phone number for display; any other value shows the
        // account itself.
        if(AppPrefs.getLoginInfo(this).getMobilestatus() == 1){
            mobile = AppPrefs.getLoginInfo(this).getMobile();
        }else {
            mobile = account;
        }
        etAccount.setText(mobile);
        etAccount.clearFocus();
        // Display only: the user cannot focus or edit the shown number.
        etAccount.setFocusable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_reg_fragment_layout_copy_setting_password);
        init();
    }

    private void getPin() {
        if (!requesting) {
            requesting = true;
            Utils.showProgressWithText(this, getString(R.string.getpining), false, false);
            HashMap<Object, Object> mapparams = new HashMap<Object, Object>();
            // The code request carries only type 2 and the account.
            mapparams.put("type", 2);
            mapparams.put("account",account);
            addTask(new TaskParams(10034, mapparams), FindPassGetIdentifyActivity.this);
        }
    }

    private void submitPin() {
        String pin = etPin.getText().toString().trim();
        // An empty code ends here with a toast and sends nothing.
        if (TextUtils.isEmpty(pin)) {
            Utils.showToast(R.string.input_code);
            return;
        }

        if (!requesting) {
            requesting = true;
            Utils.showProgress(this);
            HashMap<Object, Object> mapparams = new HashMap<Object, Object>();
            mapparams.put("yz", pin);
            mapparams.put("account",account);
            addTask(new TaskParams(20019, mapparams), FindPassGetIdentifyActivity.this);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_findpass_getidentify_submit:
                    submitPin();
                    break;
                case R.id.btn_get_pin:
                    if (!pinWaiting) {
                        getPin();
                    }
                    break;
                case R.id.btn_nav_left:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Full alpha marks a non-empty code; clearing the field dims the button again.
            if (!TextUtils.isEmpty(etPin.getText())) {
                btnSubmit.getBackground().setAlpha(255);
            } else {
                btnSubmit.getBackground().setAlpha(145);
            }
        }
    };

    @Override
    public void refresh(Object... params) {
        Utils.dismissProgress(this);
        requesting = false;
        // params[0] is the task id given to TaskParams, used below to tell the two replies apart.
        int type = (Integer) params[0];
        HashMap<Object, Object> jsonObject = (HashMap<Object, Object>) params[1];
        if (jsonObject != null) {
            int statusCode = (Integer) jsonObject.get(ServerApi.statusCodeKey);
            String message = (String) jsonObject.get(ServerApi.messageKey);
            if (ServerApi.defaultCodeA == statusCode) {
                // On success, any task id other than the two below does nothing.
                switch (type) {
                    case 10034:
                        countdownHandler.sendEmptyMessage(0);
                        // Start value of the countdown. Once the handler sees 60, it shows 59, 58
                        // and so on, one step per second, and restores the button at 0.
                        countdown = 60;
                        Utils.showToastText(message);
                        break;
                    case 20019:
                        // The token from the reply is what the next screen sends along with the
                        // new password.
                        String forget_nonce = (String)jsonObject.get("token");
                        Intent intent = new Intent();
                        intent.setClass(this,FindPassEnterNewPasswordActivity.class);
                        intent.putExtra("account",account);
                        intent.putExtra("token",forget_nonce);
                        // This screen stays open, so backing out of the next one returns here.
                        startActivity(intent);
                        break;
                }
            } else {
                Utils.showToastText(message);
            }
        }
        TaskManager.removeRefreshListener(this);
    }


    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (countdownHandler == null) {
                return;
            }
            try {
                // Only message 0 is handled; each pass schedules the next one a second later while
                // time remains, so the loop stops by itself at 0.
                if (msg.what == 0) {
                    countdown--;
                    updateCountdownButton();
                    if (countdown > 0) {
                        sendEmptyMessageDelayed(0, 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected void updateCountdownButton() {
        // Wait state: smaller text, with the remaining seconds placed before the wait label (e.g.
        // 42 followed by the string resource). At 0 the normal background, size and label return
        // and pinWaiting is cleared.
        if (countdown > 0) {
            btnGetPin.setBackgroundResource(R.drawable.register_pin_button_wait_bg);
            btnGetPin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            btnGetPin.setText(countdown + getString(R.string.register_pin_button_wait));
            pinWaiting = true;
        } else {
            btnGetPin.setBackgroundResource(R.drawable.register_pin_button_bg);
            btnGetPin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            btnGetPin.setText(getString(R.string.register_pin_button));
            pinWaiting = false;
        }
    }
}
