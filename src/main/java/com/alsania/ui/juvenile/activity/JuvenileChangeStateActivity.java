/*
 * Collects a four-digit password and asks the server to turn supervision on or off, based on the
 * stored supervision switch read once in init. Each change to the hidden input redraws four dot
 * views, and a fourth digit or the Enter key passes the text to handlePasswordInput. With
 * supervision off the same password must be typed twice, and firstPassword holds the first entry
 * between rounds; with it on, a single entry is submitted. submitPassword posts to one of two
 * endpoints. On success it flips the saved switch and opens the home screen or the juvenile hall;
 * otherwise it clears the input and restarts entry.
 */
package com.alsania.ui.juvenile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.juvenile.JuvenilePasswordDotView;
import com.alsania.utils.Utils;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import juvenile.JuvenileModeEvent;
import app.common.AppPrefs;

/**
 * 输入密码界面
 */
public class JuvenileChangeStateActivity extends BaseActivity implements View.OnClickListener {
    private Button backButton;
    private TextView titleView;
    private EditText passwordInput;
    private TextView stateText;
    private JuvenilePasswordDotView dot1;
    private JuvenilePasswordDotView dot2;
    private JuvenilePasswordDotView dot3;
    private JuvenilePasswordDotView dot4;
    private TextView forgetPasswordView;

    /**
     * True when the saved login info has spvswitch 1. It picks the title, whether the
     * forgot-password link shows, the one-entry or two-entry flow, and the endpoint.
     */
    private boolean supervised;
    /**
     * Set before a request goes out and cleared when its reply arrives. A second submit in between
     * is ignored, which covers Enter firing while a four-digit submit is already running.
     */
    private boolean requesting;

    /**
     * Empty means the first entry has not been made yet. It is reset to empty after a mismatch or
     * any failed reply, so the next round starts from the first entry again.
     */
    private String firstPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juvenile_change_state_activity_layout);
        init();
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_nav_left);
        backButton.setBackgroundResource(R.drawable.juvenile_left_icon_black);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        stateText = (TextView) findViewById(R.id.tv_juvenile_state);
        passwordInput = (EditText) findViewById(R.id.et_content);
        dot1 = (JuvenilePasswordDotView) findViewById(R.id.d1);
        dot2 = (JuvenilePasswordDotView) findViewById(R.id.d2);
        dot3 = (JuvenilePasswordDotView) findViewById(R.id.d3);
        dot4 = (JuvenilePasswordDotView) findViewById(R.id.d4);

        // Masks the typed digits; progress shows only through the dot views.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.addTextChangedListener(new PasswordTextWatcher());
        // Enter submits whatever is typed, but handlePasswordInput ignores anything shorter than
        // four characters, so an early Enter does nothing except consume the key.
        passwordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode ==KeyEvent.KEYCODE_ENTER) {
                    handlePasswordInput(passwordInput.getText().toString());
                    return true;
                }
                return false;
            }
        });

        forgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);
        // Read once here, so the flow set up below stays the same until submitPassword flips the
        // flag after a successful reply.
        supervised = AppPrefs.getLoginInfo(this).getSpvswitch() == 1;
        if (supervised) {
            titleView.setText(getString(R.string.input_password));
            forgetPasswordView.setVisibility(View.VISIBLE);
            // The title string is wrapped in a URLSpan and a fixed colour span over its full
            // length so it looks like a link; the tap itself is handled by onClick through the
            // listener set below.
            SpannableString forgetPassword = new SpannableString(getString(R.string.juvenile_forget_password_title));
            forgetPassword.setSpan(new URLSpan(""), 0, getString(R.string.juvenile_forget_password_title).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            forgetPassword.setSpan(new ForegroundColorSpan(Color.parseColor("#ff003f")), 0, getString(R.string.juvenile_forget_password_title).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            forgetPasswordView.setText(forgetPassword);
            forgetPasswordView.setOnClickListener(this);
        } else {
            // With supervision off, the screen is for turning the mode on, and no reset path is
            // offered.
            titleView.setText(getString(R.string.juvenile_mode_to_open));
            forgetPasswordView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onClick(View v) {
        switch ((v.getId())) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.tv_forget_password:
                // Opens the page that tells the user how to recover the password; this screen
                // stays underneath.
                startActivity(new Intent(this, JuvenileForgetPasswordActivity.class));
                break;
        }
    }

    /**
     * Redraws the four dots from the current text length. At length 4 it also hands the text on
     * for checking.
     */
    private class PasswordTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Length 3, for example, fills dots 1 to 3 and empties dot 4. Lengths above 4 match no
            // case and leave the dots as they are.
            switch (s.toString().length()) {
                case 4:
                    dot1.showFilled();
                    dot2.showFilled();
                    dot3.showFilled();
                    dot4.showFilled();
                    // handlePasswordInput may call setText(""), which runs this watcher again with
                    // length 0 and empties every dot before this call returns.
                    handlePasswordInput(s.toString());
                    break;
                case 3:
                    dot1.showFilled();
                    dot2.showFilled();
                    dot3.showFilled();
                    dot4.showEmpty();
                    break;
                case 2:
                    dot1.showFilled();
                    dot2.showFilled();
                    dot3.showEmpty();
                    dot4.showEmpty();
                    break;
                case 1:
                    dot1.showFilled();
                    dot2.showEmpty();
                    dot3.showEmpty();
                    dot4.showEmpty();
                    break;
                case 0:
                    dot1.showEmpty();
                    dot2.showEmpty();
                    dot3.showEmpty();
                    dot4.showEmpty();
                    break;
            }
        }
    }

    /**
     * Decides what a complete entry means: submit it directly, store it as the first of two
     * entries, or compare it against the stored first entry.
     */
    private void handlePasswordInput(String content) {
        // Ignores partial entries, which can come from the Enter key.
        if (content.length() < 4) {
            return;
        }
        if (supervised) {
            submitPassword(content);
        } else {
            // First round of turning the mode on: keep the entry, ask for confirmation, and clear
            // the field for the second round.
            if (firstPassword.equals("")) {
                firstPassword = content;
                stateText.setText(getString(R.string.juvenile_confirm_password));
                passwordInput.setText("");
            } else {
                // Confirmation matched, so the password is sent. For example, 1234 then 1234
                // submits, while 1234 then 4321 shows a toast and returns to the first round.
                if (firstPassword.equals(content)) {
                    submitPassword(content);
                } else {
                    Utils.showToast(R.string.juvenile_password_not_match);
                    firstPassword = "";
                    stateText.setText(getString(R.string.input_password));
                    passwordInput.setText("");
                }
            }
        }
    }

    private void submitPassword(final String password) {
        // Checked before the requesting flag is set, so a missing network never leaves the flag
        // stuck at true.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showToast(R.string.network_cannot_use);
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        // When supervision is on, the password is sent to cancel it; when it is off, it is sent to
        // enable it. The URL is built signed by BaseHttpRequest.
        String url = BaseHttpRequest.buildSignedUrl(supervised ? "v2/users/usersupervisions/cancelSupervision" : "v2/users/usersupervisions/supervise", 1);
        RequestParams params = new RequestParams();
        params.putString("password", password);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        // The listener reads the requesting and supervised fields, which may have changed since
        // the request was sent.
        new BaseHttpRequest(url, params, parser, this).postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object tag) {
                try {
                    // Cleared first so that every path below, including the catch, allows another
                    // submit.
                    requesting = false;
                    // A null tag is treated as a network failure.
                    if (tag == null) {
                        Utils.showToast(R.string.network_cannot_use);
                    } else {
                        JSONObject result = (JSONObject) tag;
                        int statusCode = result.optInt("statuscode");
                        String msg = result.optString("message");
                        JSONObject data = result.optJSONObject("data");
                        // Success needs statuscode 0, a data object, and data.success true. A
                        // missing data object counts as failure, as does a non-zero code.
                        if (statusCode == 0 && data != null) {
                            if (data.optBoolean("success")) {
                                LoginResultInfo loginInfo = AppPrefs.getLoginInfo(JuvenileChangeStateActivity.this);
                                Intent intent = new Intent();
                                if (supervised) {
                                    loginInfo.setSpvswitch(0);
                                    Utils.showToast(R.string.juvenile_mode_close_success);
                                    // Turning the mode off posts FINISH_ACTIVITY, which the
                                    // juvenile hall screen listens for so that it closes before
                                    // home is shown.
                                    EventBus.getDefault().post(new JuvenileModeEvent(JuvenileModeEvent.Type.FINISH_ACTIVITY));
                                    intent.setClass(JuvenileChangeStateActivity.this, HomeActivity.class);
                                } else {
                                    loginInfo.setSpvswitch(1);
                                    Utils.showToast(R.string.juvenile_mode_open_success);
                                    intent.setClass(JuvenileChangeStateActivity.this, JuvenileHallActivity.class);
                                }
                                // Keeps the in-memory flag matching the saved switch until finish
                                // takes effect.
                                supervised = !supervised;
                                // Saved before the next screen starts, so a screen that reads the
                                // login info from AppPrefs sees the new switch value.
                                AppPrefs.saveLoginInfo(JuvenileChangeStateActivity.this, loginInfo);
                                startActivity(intent);
                                finish();
                            } else {
                                // A rejected cancel shows the fixed wrong-password message; a
                                // rejected enable shows the server's own message.
                                if (supervised) {
                                    Utils.showToast(R.string.juvenile_password_error);
                                } else {
                                    Utils.showToastText(msg);
                                }
                                // Every failure resets to the first round, so a new confirmation
                                // pair is needed.
                                stateText.setText(getString(R.string.input_password));
                                passwordInput.setText("");
                                firstPassword = "";
                            }
                        } else {
                            stateText.setText(getString(R.string.input_password));
                            passwordInput.setText("");
                            firstPassword = "";
                            Utils.showToastText(msg);
                        }
                    }
                } catch (Exception e) {
                    Utils.showToast(R.string.network_cannot_use);
                }
            }
        });
    }
}
