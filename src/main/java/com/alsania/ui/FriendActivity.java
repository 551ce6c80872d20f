/*
 * Shows the follow or fans list of the user named by the "fuid" extra. The "tab" extra chooses
 * which list (1 for follow, 2 for fans) and sets the title to match. switchTab hides the fragment
 * under the previous tag and then shows or creates the one for the new tag. Each list fragment is
 * therefore created at most once and kept while switching.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drameren.ui.R;
import com.alsania.ui.fragments.FansFragment;
import com.alsania.ui.fragments.FollowFragment;

public class FriendActivity extends BaseActivity {
	int tab = 1;
	private int fuid;
	/**
	 * Tag of the fragment now shown; it is null before the first switch.
	 */
	private String currentTag = null;
	public Button rightButton;
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void switchTab(String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm
				.beginTransaction();

		if (!TextUtils.isEmpty(currentTag)) {
			Fragment currentFragment = fm.findFragmentByTag(currentTag);
			if (currentFragment != null) {
				fragmentTransaction.hide(currentFragment);
			}
		}

		this.currentTag = tag;
		// The lookup uses the tag just stored, so a fragment already added under it is shown again
		// rather than recreated.
		Fragment fragment = fm.findFragmentByTag(currentTag);
		if (fragment == null) {
			// Tags are matched by suffix. A non-null tag ending in neither word adds nothing, and
			// the transaction then only hides the old fragment.
			if (tag.endsWith("follow")) {
				fragment = FollowFragment.newInstance(fuid);
				fragmentTransaction.add(R.id.fl_friend_content, fragment,
						tag);
			} else if (tag.endsWith("fans")) {
				fragment = FansFragment.newInstance(fuid);
				fragmentTransaction.add(R.id.fl_friend_content, fragment,
						tag);
			}
		} else {
			fragmentTransaction.show(fragment);
		}
		fragmentTransaction.commit();
	}

	@Override
	public void init() {
		TextView titleView = (TextView) findViewById(R.id.tv_nav_title);
		if (tab == 1) {
			titleView.setText("关注");
		} else if (tab == 2) {
			titleView.setText("粉丝");
		}
		Button backButton = (Button) findViewById(R.id.btn_nav_left);
		backButton.setOnClickListener(backListener);
		rightButton = (Button) findViewById(R.id.btn_nav_right);

		selectTab(tab);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend);
		// fuid defaults to 0 and tab to 1 when the extras are missing.
		fuid = getIntent().getIntExtra("fuid", 0);
		tab = getIntent().getIntExtra("tab", 1);
		init();
	}

	private void selectTab(int tab) {
		switch (tab) {
		case 1:
			switchTab("follow");
			break;
		case 2:
			switchTab("fans");
			break;
		default:
			switchTab(null);
			break;
		}
	}

	@Override
	public void refresh(Object... params) {
	}
}
