package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.fragment.CardOtherFragment;
import com.alsania.fragment.CardOwnFragment;

import app.common.AppPrefs;

/**
 * Shows a user's card in a single fragment. The own-card fragment, with showBack set in its
 * arguments, is used when the intent's "id" equals the logged-in user's id, and the other-user
 * fragment otherwise. A fragment restored under "mContent" is reused, and activity results are
 * passed on to it.
 */
public class CardActivity extends BaseActivity {
	private FragmentManager fragmentManager;
	private LoginResultInfo loginInfo;
	private BaseFragment contentFragment;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(contentFragment != null) {
			contentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		fragmentManager = getSupportFragmentManager();
		loginInfo = AppPrefs.getLoginInfo(this);
		// After recreation the saved fragment is taken back, so the branches below build a new one
		// only when none was restored.
		if (savedInstanceState != null) {
			contentFragment = (BaseFragment) fragmentManager.getFragment(savedInstanceState, "mContent");
		}
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getInt("id") == loginInfo.getUserId()) {
				if (contentFragment == null)
				{
					contentFragment = new CardOwnFragment();
					Bundle bundle = getIntent().getExtras();
					bundle.putBoolean("showBack", true);
					contentFragment.setArguments(bundle);
				}
			}else {
				if (contentFragment == null) {
					contentFragment = CardOtherFragment.newInstance(getIntent().getExtras());
				}
			}
		}
		fragmentManager.beginTransaction().replace(R.id.content_frame, contentFragment).commit();
	}


	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... params) {
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that onCreate reads back.
		fragmentManager.putFragment(outState, "mContent", contentFragment);
	}
}
