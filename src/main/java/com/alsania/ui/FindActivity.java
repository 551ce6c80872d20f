/*
 * Hosts one fragment whose class name and title come from the intent. It adds the fragment to
 * find_content only if no fragment with that tag is already attached. The "type" extra decides
 * whether the right button is shown, and that button opens the friend list of the logged-in user.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drameren.ui.R;

import app.common.AppPrefs;

public class FindActivity extends BaseActivity implements View.OnClickListener {
	private String className;
	private String title;
	private Button rightButton;
	/**
	 * Defaults to 1, which hides the right button; any other value shows it.
	 */
	private int type = 1;

	@Override
	public void init() {
		findViewById(R.id.btn_nav_left).setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.tv_nav_title);
		rightButton = (Button) findViewById(R.id.btn_nav_right);
		if (type != 1) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(this);
		} else {
			rightButton.setVisibility(View.GONE);
		}
		titleView.setText(title);
		FragmentManager fragmentManager = getSupportFragmentManager();
		// A new fragment instance is created and tagged with its class name, unless one is already attached.
		if (fragmentManager.findFragmentByTag(className) == null) {
			// Fragment.instantiate builds the class by name through its no-argument constructor,
			// so className must name a Fragment subclass that has one.
			Fragment findFragmentByTag = Fragment.instantiate(getBaseContext(),
					className);
			fragmentManager.beginTransaction()
					.add(R.id.find_content, findFragmentByTag, className).commit();
		}

	}

	@Override
	public void refresh(Object... params) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_content_layout);
		className = getIntent().getStringExtra("className");
		title = getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type", 1);
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_left:
			FindActivity.this.onBackPressed();
			break;
		case R.id.btn_nav_right:
			Intent intent = new Intent(FindActivity.this, FriendActivity.class);
			// Passes the logged-in user's id as fuid, so FriendActivity opens that user's own
			// lists.
			intent.putExtra("fuid",
					AppPrefs.getLoginInfo(getApplicationContext()).getUserId());
			startActivity(intent);
			break;
		}
	}
}
