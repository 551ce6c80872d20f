/*
 * Lets the signed-in user view and change two spending limits, a single-payment amount and a daily
 * amount, each with its own on/off switch. init finds the views and calls loadConfig, which GETs
 * the user's current config. onConfigLoaded stores that config as baseline fields, fills the
 * inputs and only then attaches listeners. After that, every switch or text change calls
 * updateSaveButton, which shows the save button only while the inputs differ from the baseline.
 * saveConfig validates the inputs and POSTs them, and onSaveResult makes the saved values the new
 * baseline. While the save button is visible, both the toolbar back button and the hardware back
 * key refuse to leave.
 */
package com.alsania.ui.activity;

import java.util.Locale;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.SlipButton;

import app.common.AppPrefs;
import app.common.StatusBarUtils;

import org.json.JSONObject;

import app.response.ApiClient;

public class SpendingLimitActivity extends BaseActivity {

    private TextView saveButton;
    private ImageView backButton;
    private EditText onceMoneyEdit;
    private EditText oneDayMoneyEdit;
    /**
     * Both switch containers hold a SlipButton with the same inner id, so each one is looked up
     * inside its own container to tell them apart.
     */
    private ViewGroup onceSwitchContainer;
    private ViewGroup oneDaySwitchContainer;
    private SlipButton onceSwitch;
    private SlipButton oneDaySwitch;
    private LoginResultInfo loginInfo;

    // 从服务器获取的初始配置
    private long singleMinAmount;
    /**
     * The minimum amounts feed the input hints and the checks in saveConfig. The limit and enabled
     * fields are the baseline that updateSaveButton compares against, and onSaveResult replaces
     * them after a successful save. Missing JSON keys leave them at 0 or false.
     */
    private long dailyMinAmount;
    private long singleLimitAmount;
    private boolean singleLimitEnabled;
    private long dailyLimitAmount;
    private boolean dailyLimitEnabled;

    /**
     * The user id is formatted with Locale.US, so the path always uses ASCII digits whatever the
     * device locale is. The response goes to onConfigLoaded.
     */
    private void loadConfig() {
        RequestParams requestParams = new RequestParams();
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        String url = ApiClient.getInstance().buildUrl(String.format(Locale.US, "v2/users/%d/consumeLimitConfig", this.loginInfo.getUserId()));
        new BaseHttpRequest(url, requestParams, responseParser, this).getRequest((baseHttpRequest, obj) -> {
            onConfigLoaded(baseHttpRequest, obj);
        });
    }

    /**
     * This is called only from onConfigLoaded, after the fields and inputs have been filled. That
     * way the setText and setState calls made there do not fire updateSaveButton and show the save
     * button for values that have not changed.
     */
    private void bindListeners() {
        onceSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean state) {
                updateSaveButton();
            }
        });
        oneDaySwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean state) {
                updateSaveButton();
            }
        });
        onceMoneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton();
            }
        });
        oneDayMoneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });
    }

    /**
     * The comparison is by string, so input that matches the baseline number but not its text
     * still counts as changed. For example, with a baseline of 500, typing "0500" shows the save
     * button. Any single difference is enough.
     */
    private void updateSaveButton() {
        // 状态没有变化，隐藏保存按钮
        if (onceSwitch.getState() == singleLimitEnabled
                && oneDaySwitch.getState() == dailyLimitEnabled
                && onceMoneyEdit.getText().toString().equals(singleLimitAmount + "")
                && oneDayMoneyEdit.getText().toString().equals(dailyLimitAmount + "")) {
            saveButton.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Responses that are not JSON objects, or that arrive while the activity is finishing, are
     * ignored. A statuscode of 0 means success. If "data" is missing, nothing is filled and the
     * listeners are never bound. Any other code shows the server's message.
     */
    private void onConfigLoaded(BaseHttpRequest request, Object response) {
        if (!(response instanceof JSONObject) || isFinishing()) {
            return;
        }
        JSONObject dataJson = (JSONObject) response;
        int statusCode = dataJson.optInt("statuscode");
        String message = dataJson.optString("message");
        if (statusCode == 0) {
            dataJson = dataJson.optJSONObject("data");
            if (dataJson != null) {
                singleMinAmount = dataJson.optLong("singleConsumeLimitMinAmount");
                dailyMinAmount = dataJson.optLong("dailyConsumeLimitMinAmount");
                singleLimitAmount = dataJson.optLong("singleConsumeLimitAmount");
                singleLimitEnabled = dataJson.optBoolean("singleConsumeLimitEnabled");
                dailyLimitAmount = dataJson.optLong("dailyConsumeLimitAmount");
                dailyLimitEnabled = dataJson.optBoolean("dailyConsumeLimitEnabled");

                // Both hints use the same format string, each with its own minimum amount.
                onceMoneyEdit.setHint(String.format(getResources().getString(R.string.text_set_min_amount), singleMinAmount));
                oneDayMoneyEdit.setHint(String.format(getResources().getString(R.string.text_set_min_amount), dailyMinAmount));

                onceMoneyEdit.setText(singleLimitAmount + "");
                oneDayMoneyEdit.setText(dailyLimitAmount + "");
                onceSwitch.setState(singleLimitEnabled);
                oneDaySwitch.setState(dailyLimitEnabled);

                // 全部处理完再绑定监听器
                bindListeners();
            }
        } else {
            Utils.showMessage(message);
        }
    }

    /**
     * Uses the same guards and statuscode rule as onConfigLoaded. On success it hides the save
     * button and copies the current inputs and switches into the baseline fields, so later edits
     * are compared against what was just saved.
     */
    private void onSaveResult(BaseHttpRequest request, Object response) {
        if (!(response instanceof JSONObject) || isFinishing()) {
            return;
        }
        JSONObject dataJson = (JSONObject) response;
        int statusCode = dataJson.optInt("statuscode");
        String message = dataJson.optString("message");
        if (statusCode == 0) {
            saveButton.setVisibility(View.GONE);
            singleLimitAmount = Long.parseLong(onceMoneyEdit.getText().toString());
            singleLimitEnabled = onceSwitch.getState();
            dailyLimitAmount = Long.parseLong(oneDayMoneyEdit.getText().toString());
            dailyLimitEnabled = oneDaySwitch.getState();
            Utils.showMessage("修改完成");
        } else {
            Utils.showMessage(message);
        }
    }

    /**
     * The checks run in order: neither amount may be empty, each must be at least its minimum, and
     * the daily amount must be at least the single amount. For example, with a single minimum of
     * 10, a single amount of 50 and a daily amount of 30, the first checks pass and the last one
     * rejects the input. The checks run whether or not the switches are on.
     */
    private void saveConfig() {
        if (TextUtils.isEmpty(onceMoneyEdit.getText().toString())) {
            Utils.showMessage("金额不能为空");
            return;
        }
        if (TextUtils.isEmpty(oneDayMoneyEdit.getText().toString())) {
            Utils.showMessage("金额不能为空");
            return;
        }
        if (Long.parseLong(onceMoneyEdit.getText().toString()) < singleMinAmount) {
            Utils.showMessage("单次打赏最低限额为" + singleMinAmount);
            return;
        }
        if (Long.parseLong(oneDayMoneyEdit.getText().toString()) < dailyMinAmount) {
            Utils.showMessage("单日打赏最低限额为" + dailyMinAmount);
            return;
        }
        if (Long.parseLong(oneDayMoneyEdit.getText().toString()) < Long.parseLong(onceMoneyEdit.getText().toString())) {
            Utils.showMessage("单日打赏限额不能低于单次限额");
            return;
        }

        RequestParams requestParams = new RequestParams();
        // The body carries the uid, both amounts as longs and both switch states as boolean
        // objects. The response goes to onSaveResult.
        requestParams.putInt("uid", this.loginInfo.getUserId());
        requestParams.putLong("singleConsumeLimitAmount", Long.parseLong(onceMoneyEdit.getText().toString()));
        requestParams.putObject("singleConsumeLimitEnabled", onceSwitch.getState());
        requestParams.putLong("dailyConsumeLimitAmount", Long.parseLong(oneDayMoneyEdit.getText().toString()));
        requestParams.putObject("dailyConsumeLimitEnabled", oneDaySwitch.getState());
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        String url = ApiClient.getInstance().buildUrl("v2/users/consumeLimitConfig");
        new BaseHttpRequest(url, requestParams, responseParser, this).postText((baseHttpRequest, obj) -> {
            onSaveResult(baseHttpRequest, obj);
        });
    }

    @Override
    public void init() {
        this.loginInfo = AppPrefs.getLoginInfo(this);
        saveButton = findViewById(R.id.tv_save);
        backButton = findViewById(R.id.iv_back);
        onceMoneyEdit = findViewById(R.id.et_once_money);
        oneDayMoneyEdit = findViewById(R.id.et_one_day_money);
        onceSwitchContainer = findViewById(R.id.slipbutton1);
        oneDaySwitchContainer = findViewById(R.id.slipbutton2);
        onceSwitch = onceSwitchContainer.findViewById(R.id.slipbutton_telephone);
        oneDaySwitch = oneDaySwitchContainer.findViewById(R.id.slipbutton_telephone);

        // A visible save button means there are unsaved changes, so the back button shows a
        // reminder instead of finishing.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveButton.getVisibility() == View.VISIBLE) {
                    Utils.showMessage("请保存设置");
                } else {
                    finish();
                }
            }
        });

        // Called last, because its callback writes into the views found above.
        loadConfig();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spending_limit);
        StatusBarUtils.setColor(this, findViewById(R.id.status_bar), R.color.WhiteColor, true);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false while there are unsaved changes keeps the screen open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (saveButton.getVisibility() == View.VISIBLE) {
                Utils.showMessage("请保存设置");
                return false;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does nothing, because this screen gets its results through BaseHttpRequest callbacks.
     */
    @Override
    public void refresh(Object... params) {
    }
}
