/*
 * Hosts a single HomeFollowFragment built with true and the user id from the "id" extra. After
 * recreation, the fragment saved under "mContent" is reused instead of a new one. Activity results
 * are passed on to that fragment, since this activity handles no replies itself.
 */
package com.alsania.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drameren.ui.R;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.fragments.HomeFollowFragment;

import app.common.StatusBarUtils;

/**
 * 用户主页关注模块
 */
public class MyFollowActivity extends BaseActivity {
    private Fragment currentFragment;
    private int userId;
    private FragmentManager fragmentManager;

    @Override
    public void init() {
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow);
        StatusBarUtils.setTranslucent(this, null);
        userId = getIntent().getIntExtra("id", 0);
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            currentFragment = fragmentManager.getFragment(savedInstanceState, "mContent");
        }
        if (currentFragment == null) {
            // applyStatusBarColor runs only on a newly built fragment, not on one restored from
            // saved state.
            currentFragment = HomeFollowFragment.newInstance(true, userId);
            ((HomeFollowFragment) currentFragment).applyStatusBarColor();
        }
        fragmentManager.beginTransaction().replace(R.id.fl_fragment_container, currentFragment).commit();
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        fragmentManager.putFragment(outState, "mContent", currentFragment);
    }

}
