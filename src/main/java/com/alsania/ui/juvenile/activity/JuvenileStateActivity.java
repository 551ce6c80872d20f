/*
 * Shows whether juvenile mode is on or off, using the saved supervision switch, and fills the
 * prompts with rest hours, the daily limit, and the app name from JuvenileModeConfig and
 * resources. The action button opens the password screen that turns the mode on or off, and the
 * change-password link appears only when the mode is on.
 */
package com.alsania.ui.juvenile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.BaseActivity;

import juvenile.JuvenileModeConfig;
import app.common.AppPrefs;

/**
 * 青少年模式状态界面
 */
public class JuvenileStateActivity extends BaseActivity implements View.OnClickListener {
    private TextView backButton;
    private View stateBackground;
    private TextView stateText;
    private TextView promptView1;
    private TextView promptView2;
    private LinearLayout promptLayout;
    private TextView promptView4;
    private TextView actionButton;
    private TextView changePasswordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juvenile_state_activity_layout);
        init();
    }

    @Override
    public void init() {
        backButton = (TextView) findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(this);
        stateBackground = findViewById(R.id.view_juvenile_mode_state);
        stateText = (TextView) findViewById(R.id.tv_juvenile_mode_state);
        promptView1 = (TextView) findViewById(R.id.tv_juvenile_mode_prompt_1);
        promptView2 = (TextView) findViewById(R.id.tv_juvenile_mode_prompt_2);
        promptLayout = (LinearLayout) findViewById(R.id.ll_juvenile_prompt_4);
        promptView4 = (TextView) findViewById(R.id.tv_juvenile_mode_prompt_4);
        actionButton = (TextView) findViewById(R.id.tv_juvenile_mode_action);
        actionButton.setOnClickListener(this);
        changePasswordView = (TextView) findViewById(R.id.tv_juvenile_mode_change_password);
        changePasswordView.setOnClickListener(this);

        // This prompt does not depend on the mode state, so it is filled once here and not in
        // onResume.
        promptView4.setText(String.format(getString(R.string.juvenile_mode_prompt_4), getString(com.sjnet.R.string.app_name)));
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * The state is redrawn on every resume, so returning from the password screen shows the new
     * switch value saved there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LoginResultInfo loginInfo = AppPrefs.getLoginInfo(this);
        // A switch value of 1 means the mode is on. Any other value shows the off state, which
        // hides the extra prompt and the change-password link.
        if (loginInfo.getSpvswitch() == 1) {
            stateBackground.setBackgroundResource(R.drawable.juvenile_mode_state_open);
            stateText.setText(R.string.juvenile_mode_state_open);
            promptView1.setText(String.format(getString(R.string.juvenile_mode_prompt_close),
                    JuvenileModeConfig.getRestStartHour(), JuvenileModeConfig.getRestEndHour(), getString(com.sjnet.R.string.app_name)));
            promptView2.setText(String.format(getString(R.string.juvenile_mode_prompt_2), JuvenileModeConfig.getDailyLimitMinutes()));
            promptLayout.setVisibility(View.VISIBLE);
            actionButton.setText(R.string.juvenile_mode_to_close);
            changePasswordView.setVisibility(View.VISIBLE);
        } else {
            stateBackground.setBackgroundResource(R.drawable.juvenile_mode_state_closed);
            stateText.setText(R.string.juvenile_mode_state_closed);
            promptView1.setText(String.format(getString(R.string.juvenile_mode_prompt_open),
                    JuvenileModeConfig.getRestStartHour(), JuvenileModeConfig.getRestEndHour(), getString(com.sjnet.R.string.app_name)));
            promptView2.setText(String.format(getString(R.string.juvenile_mode_prompt_2), JuvenileModeConfig.getDailyLimitMinutes()));
            promptLayout.setVisibility(View.GONE);
            actionButton.setText(R.string.juvenile_mode_to_open);
            changePasswordView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.tv_juvenile_mode_action:
                // The same password screen is used for both directions; it chooses to turn the
                // mode on or off from the saved switch.
                startActivity(new Intent(this, JuvenileChangeStateActivity.class));
                break;
            case R.id.tv_juvenile_mode_change_password:
                startActivity(new Intent(this, JuvenileChangePasswordActivity.class));
                break;
        }
    }
}
