/*
 * Hosts one RechargeFragment in the content_frame container, keeps it across recreation through
 * the saved-state bundle, and forwards activity results to it.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drameren.ui.R;
import com.alsania.fragment.RechargeFragment;

public class ProductsActivity extends BaseActivity {
    private RechargeFragment rechargeFragment;
    private FragmentManager fragmentManager;

    @Override
    public void init() {
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        fragmentManager = getSupportFragmentManager();
        // After recreation, the fragment stored under "mContent" in onSaveInstanceState is reused;
        // if nothing was stored, a new one is created.
        if (savedInstanceState != null) {
            rechargeFragment = (RechargeFragment) fragmentManager.getFragment(savedInstanceState, "mContent");
        }
        if (rechargeFragment == null) {
            rechargeFragment = new RechargeFragment();
        }
        // Using replace rather than add leaves a single fragment in the container each time
        // onCreate runs.
        fragmentManager.beginTransaction().replace(R.id.content_frame, rechargeFragment, "gold").commit();
    }

    @Override
    public void onSaveInstanceState(Bundle saveBundle) {
        super.onSaveInstanceState(saveBundle);
        fragmentManager.putFragment(saveBundle, "mContent", rechargeFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = rechargeFragment;
        if (fragment != null) {
            // Results that arrive at this activity are passed on unchanged to the recharge
            // fragment.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
