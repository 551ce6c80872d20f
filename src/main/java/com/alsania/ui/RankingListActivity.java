/*
 * Hosts RankingListFragment as the whole screen and forwards activity results to it. The fragment
 * instance is saved under "mContent" and reused after recreation, so its state survives
 * configuration changes. refresh does nothing because the fragment does the work.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drameren.ui.R;
import com.alsania.fragment.RankingListFragment;

import app.common.StatusBarUtils;

public class RankingListActivity extends BaseActivity {

	private Fragment contentFragment;
    private FragmentManager fragmentManager;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded because requests started from the fragment's views arrive at this
		// activity first.
		if(contentFragment!=null){
			contentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The empty RelativeLayout only gives the window a content view; the fragment itself goes
		// into android.R.id.content.
		this.setContentView(new RelativeLayout(this));
		StatusBarUtils.initStatusBar(this,null);
		this.fragmentManager = this.getSupportFragmentManager();
		if (savedInstanceState != null) {
			// After recreation the previous fragment instance is fetched from the FragmentManager
			// rather than built anew; a fresh one is made only when none was saved.
			contentFragment = fragmentManager.getFragment(savedInstanceState, "mContent");
		}
		if (contentFragment == null) {
			contentFragment = new RankingListFragment();
		}
		fragmentManager.beginTransaction().replace(android.R.id.content, contentFragment).commit();
		init();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores a reference to the current fragment under the same key read back in onCreate.
		fragmentManager.putFragment(outState, "mContent", contentFragment);
	}
	
	@Override
	public void init() {
		StatusBarUtils.setStatusBarColor(this,findViewById(R.id.status_bar),R.color.ranking_list_tab_refresh_color,true);
	}

	@Override
	public void refresh(Object... params) {}
}
