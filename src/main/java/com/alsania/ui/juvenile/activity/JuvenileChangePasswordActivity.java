package com.alsania.ui.juvenile.activity;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import org.json.JSONObject;

/**
 * 修改青少年模式密码: the current password and the new one twice. Each is four characters, as on
 * the screen that sets it; the server checks the current one.
 */
public class JuvenileChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private static final int PASSWORD_LENGTH = 4;

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    /** Drops a second submit while one is in flight. */
    private boolean requesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juvenile_change_password_activity_layout);
        init();
    }

    @Override
    public void init() {
        Button backButton = (Button) findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.juvenile_change_password);
        oldPasswordInput = (EditText) findViewById(R.id.et_old_password);
        newPasswordInput = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_confirm_password);
        oldPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void submit() {
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        if (oldPassword.length() != PASSWORD_LENGTH || newPassword.length() != PASSWORD_LENGTH) {
            Utils.showToast(R.string.juvenile_password_length);
            return;
        }
        if (!newPassword.equals(confirmPasswordInput.getText().toString())) {
            Utils.showToast(R.string.juvenile_password_not_match);
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        RequestParams params = new RequestParams();
        params.putString("oldPassword", oldPassword);
        params.putString("password", newPassword);
        String url = BaseHttpRequest.buildSignedUrl("v2/users/usersupervisions/changePassword", 1);
        new BaseHttpRequest(url, params, new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE), this).postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object tag) {
                requesting = false;
                if (!(tag instanceof JSONObject)) {
                    Utils.showToast(R.string.network_cannot_use);
                    return;
                }
                JSONObject result = (JSONObject) tag;
                JSONObject data = result.optJSONObject("data");
                if (result.optInt("statuscode") == 0 && data != null && data.optBoolean("success")) {
                    Utils.showToast(R.string.juvenile_password_changed);
                    finish();
                } else if (result.optInt("statuscode") == 0 && data != null) {
                    Utils.showToast(R.string.juvenile_password_error);
                } else {
                    Utils.showToastText(result.optString("message"));
                }
            }
        });
    }
}
