/*
 * Final step of password recovery: takes the account and token from the launching intent, checks
 * the new password typed twice, and submits all three as task 10131. submitNewPassword stores the
 * login preferences and the account map in fields that refresh reads later, so refresh relies on a
 * submit having run first. The finish flag blocks a second submission until refresh clears it. On
 * a success status the new password is saved for common account slot 0, the home screen opens and
 * this screen closes.
 */
package com.alsania.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.utils.Utils;
import app.common.LoginPrefs;
import app.request.TaskParams;
import app.request.TaskManager;
import app.response.ServerApi;

import java.util.HashMap;

/**
 * 找回密码第二步,设置密码
 */
public class FindPassEnterNewPasswordActivity extends BaseActivity {
    private Button btnNavLeft;
    private TextView tvNavTitle;
    private Button btnFinish;
    private EditText etNewPassword, etConfirmPassword;
    private String account;
    private String password,token;
    private LoginPrefs loginManager;
    private HashMap<Object, Object> account_info;
    /**
     * Blocks duplicate submits: it is set when a request is queued and cleared in refresh whatever
     * the reply says.
     */
    private boolean finish = false;

    @Override
    public void init() {
        btnNavLeft = (Button) findViewById(R.id.btn_nav_left);
        tvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
        btnFinish = (Button) findViewById(R.id.btn_findpass_finish);
        etNewPassword = (EditText) findViewById(R.id.et_new_pw);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_pw);
        btnNavLeft.setOnClickListener(clickListener);
        btnFinish.setOnClickListener(clickListener);
        tvNavTitle.setText("设置新密码");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_reg_fragment_layout_setting_password);
        // Both extras come from the identify-code step; either is null if this screen is started
        // without them, and they are sent as they are.
        account = getIntent().getStringExtra("account");
        token = getIntent().getStringExtra("token");
        init();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_findpass_finish:
                    submitNewPassword();
                    break;
                case R.id.btn_nav_left:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private void submitNewPassword() {
        loginManager = LoginPrefs.getInstance();
        // Kept in fields so refresh can read the stored account name later; the map is picked by
        // the current login type.
        account_info = loginManager.getAccountMap(loginManager.getLoginType());
        password = etNewPassword.getText().toString().trim();
        String confirm_pw = etConfirmPassword.getText().toString().trim();

        // Checks run in order and stop at the first failure: empty new password, empty
        // confirmation, mismatch, then the format rule; e.g. "abc" and "abd" report the mismatch
        // before any format check.
        if (TextUtils.isEmpty(password)) {
            Utils.showToast(R.string.input_pwd);
            return;
        }
        if (TextUtils.isEmpty(confirm_pw)) {
            Utils.showToast(R.string.input_pwd);
            return;
        }
        if (!confirm_pw.equals(password)) {
            Utils.showToast(R.string.pw_not_equal);
            return;
        }
        if (!Utils.isPasswordValid(confirm_pw)) {
            Utils.showToast(R.string.error_pwd);
            return;
        }
        if (!finish) {
            finish = true;
            Utils.showProgress(this);
            HashMap<Object, Object> mapparams = new HashMap<Object, Object>();
            mapparams.put("account", account);
            mapparams.put("password", password);
            mapparams.put("token", token);
            // This activity is passed as the listener, so the reply arrives in refresh.
            addTask(new TaskParams(10131, mapparams), this);
        }

    }

    @Override
    public void refresh(Object... params) {
        Utils.dismissProgress(this);
        finish = false;
        // params[1] holds the parsed reply map; a null map skips all handling but still clears the
        // flag and the listener.
        HashMap<Object, Object> jsonObject = (HashMap<Object, Object>) params[1];
        if (jsonObject != null) {
            int statusCode = (Integer) jsonObject.get(ServerApi.statusCodeKey);
            String message = (String) jsonObject.get(ServerApi.messageKey);
            if (ServerApi.defaultCodeA == statusCode) {
                Utils.showToastText(message);
                // The name saved here comes from the account map read at submit time, not from the
                // intent extra.
                loginManager.setCommonAccount(0, (String) account_info.get("account"), password);
                Intent intent = new Intent();
                intent.setClass(this, HomeActivity.class);
                startActivity(intent);
                // The identify-code screen does not finish when it opens this one, so only this
                // screen is closed here.
                finish();
            } else {
                Utils.showToastText(message);
            }
        }
        // Runs after every reply, so this activity stops receiving task callbacks until the next
        // submit registers it again.
        TaskManager.removeRefreshListener(this);
    }
}
