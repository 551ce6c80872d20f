/*
 * Shows a contribution ranking screen. onCreate reads an id and a "hiddenRank" string from the
 * launching intent's extras. init then builds a ContributionRankFragments from those two values,
 * places it in the rank container and makes the back button close the screen.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.drameren.ui.R;
import com.alsania.fragment.BaseFragment;
import com.alsania.fragment.ContributionRankFragments;

public class ContributionActivity extends BaseActivity{
	private TextView titleView;
	private Button backButton;
	private Bundle extras;
	public BaseFragment fragment;
	private FragmentManager fragmentManager;
	private RelativeLayout titleLayout;
	/**
	 * Both are set in onCreate before init runs, and init passes them to the fragment factory, so
	 * onCreate must read the extras first.
	 */
	private String hiddenRank;
	private int contributionId;
	@Override
	public void init() {
		fragmentManager = getSupportFragmentManager();
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		backButton = (Button) findViewById(R.id.btn_nav_left);
		titleView.setText(getResources().getString(R.string.contribution_rank_text));
		titleLayout = (RelativeLayout) findViewById(R.id.btn_title_relative);
		BaseFragment existingFragment = (BaseFragment) fragmentManager
				.findFragmentByTag("ContributionListActivity");

		ContributionRankFragments contributionRankFragments = ContributionRankFragments.newInstance(contributionId,hiddenRank);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (fragmentManager != null && contributionRankFragments != null) {
			fragment = contributionRankFragments;
			if (contributionRankFragments.isAdded()) {
				return;
			}
			// replace removes whatever fragment is in the container and tags the new one.
			// commitAllowingStateLoss lets the commit proceed even after state has been saved,
			// though that transaction may then be lost on restore.
			fragmentManager
					.beginTransaction()
					.replace(R.id.anchor_rank_container,
							contributionRankFragments,
							"ContributionListActivity")
					.commitAllowingStateLoss();
		}

		findViewById(R.id.btn_nav_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public void refresh(Object... params) {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contributionactivity);
		extras = getIntent().getExtras();
		// The extras bundle must exist here. A missing "id" key gives 0 and a missing "hiddenRank"
		// key gives null.
		contributionId = extras.getInt("id");
		hiddenRank = extras.getString("hiddenRank");
		
		init();
	}
}
