package com.alsania.ui;

import android.content.Intent;

import app.common.AppPrefs;
import app.share2.AuthManager;

/**
 * The phone binding that a login or a recharge asks for before it goes on (one-key binding is not
 * at hand): the binding screen, and once the phone is bound the intent parked in AuthManager
 * (home, or the recharge) is started.
 */
public class AfterBindPhoneActivity extends BindPhoneActivity {

    @Override
    public void finish() {
        super.finish();
        Intent next = AuthManager.getInstance().getIntent();
        if (next != null && AppPrefs.getLoginInfo(this).getMobilestatus() == 1) {
            startActivity(next);
        }
    }
}
