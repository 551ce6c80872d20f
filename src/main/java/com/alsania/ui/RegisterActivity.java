/*
 * A registration screen that shows either phone or "lehai" registration as a fragment in
 * register_container. onCreate reads roomid (default 0) before init, so the lehai fragment can be
 * built with it. init starts on phone registration. When the "reg_switch" preference is on, init
 * also shows a two-segment control whose positions 0 and 1 select the phone and lehai fragments
 * through switchFragment.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.drameren.ui.R;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.fragments.LehaiRegFragment;
import com.alsania.view.EnCustomSegmentView;

import app.common.AppPrefs;

public class RegisterActivity extends BaseActivity {

	private Button leftButton;
	private TextView titleView;
	private EnCustomSegmentView segmentView;//注册方式切换SegmentView
	private FragmentManager fragmentManager;
	private int roomId;
	public BaseFragment currentFragment;

	/**
	 * Each fragment is looked up by tag and created when it is not found: "phone_reg" as
	 * PhoneRegActivity makes it, "lehai_reg" with roomId.
	 */
	protected void switchFragment(String segmentName) {
		// This local shadows the field, which is only updated once a fragment is found or built;
		// an unknown segment name leaves it null and does nothing.
		BaseFragment currentFragment = null;
		if ("phone_reg".equals(segmentName)) {
			currentFragment = (BaseFragment) fragmentManager
					.findFragmentByTag(segmentName);
			if (currentFragment == null) {
				currentFragment = new com.alsania.ui.fragments.PhoneRegFragment();
			}
		} else if ("lehai_reg".equals(segmentName)) {
			currentFragment = (BaseFragment) fragmentManager
					.findFragmentByTag(segmentName);
			if (currentFragment == null) {
				currentFragment =  LehaiRegFragment.newInstance(roomId);
			}
		}

		if (fragmentManager != null && currentFragment != null) {
			this.currentFragment = currentFragment;
			// A fragment already attached is not added again, though it still becomes the current
			// one.
			if (currentFragment.isAdded()) {
				return;
			}
			// Each switch adds a back-stack entry; commitAllowingStateLoss lets the switch go
			// through even after the state has been saved.
			fragmentManager.beginTransaction().replace(R.id.register_container, currentFragment, segmentName)
					.addToBackStack(segmentName).commitAllowingStateLoss();
		}
	}

	@Override
	public void init() {
		leftButton = (Button) findViewById(R.id.btn_nav_left);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView = (TextView) findViewById(R.id.tv_nav_title);

		if(AppPrefs.isSwitchOn(this, "reg_switch")){
			titleView.setVisibility(View.GONE);
			segmentView = (EnCustomSegmentView) findViewById(R.id.cs_register_segment);
			// Title order must match the positions handled in segmentListener: 0 is phone, 1 is
			// lehai.
			String titles[] = {this.getString(R.string.phone_register_title),this.getString(R.string.lehai_register_title)};
			segmentView.setTitles(titles, segmentListener, 0);
		}else{
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(R.string.phone_register_title);
		}
		// This call also sets currentFragment, which segmentListener needs to be non-null before
		// any selection.
		switchFragment("phone_reg");
	}

	private EnCustomSegmentView.OnSegmentSelectedListener segmentListener = new EnCustomSegmentView.OnSegmentSelectedListener() {
        @Override
        public void onSegmentSelected(int pos) {
			// onVisible is called on the fragment being left, before the switch replaces it.
			currentFragment.onVisible();
            switch (pos) {
                case 0:
                    switchFragment("phone_reg");
                    break;
                case 1:
                    switchFragment("lehai_reg");
                    break;
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_activity_layout);
		fragmentManager = this.getSupportFragmentManager();
		Intent intent = getIntent();
		roomId = intent.getIntExtra("roomid",0);
		init();
	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back finishes the screen, not auto-repeats, and the event still
		// goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
