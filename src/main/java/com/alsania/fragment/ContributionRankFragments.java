/*
 * Shows a contribution ranking as a ViewPager of ContributeSingleFragment pages with a sliding tab
 * strip above it. newInstance stores a user id and a comma-separated hiddenRank string; onCreate
 * turns that string into a key set. initViews uses the key set to fill the parallel lists
 * rankTypes and rankTitles with day, week and month, plus total only on the viewer's own card. The
 * pager adapter reads those lists, so they must be filled before the adapter is set.
 */
package com.alsania.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.fragment.ContributeSingleFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.view.PagerSlidingContributionStrip;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.AppPaths;
import app.common.AppPrefs;
import app.common.DensityUtils;

public class ContributionRankFragments extends BaseFragment {

	private BaseActivity hostActivity;
	private Context context;
	
	private PagerSlidingContributionStrip tabStrip;
	private ViewPager viewPager;
	private ContributionPagerAdapter pagerAdapter;
	private int userId;
	/**
	 * For example "0,2" hides the day and month ranks; the keys are matched in initViews.
	 */
	private String hiddenRank;	//多个参数逗号分隔
	/**
	 * Used as a set, so every value is null. It stays null when hiddenRank is empty, and then no
	 * rank is hidden.
	 */
	private HashMap<String,String> hiddenRankMap;	
	private LoginResultInfo loginInfo;
	/**
	 * Parallel to rankTitles: the same index gives a page's rank type and its tab title.
	 */
	private ArrayList<String> rankTypes = new ArrayList<String>();	//榜类型
	private ArrayList<String> rankTitles = new ArrayList<String>();	//榜标题
	
	/**
	 * The last layered indicator drawable, kept so the next colour change can fade from it.
	 */
	private Drawable indicatorBackground = null;
	/**
	 * Starting value only; initViews replaces it with AppPaths.defaultTextColor before it is
	 * applied.
	 */
	private int indicatorColor = 0xffff0000;
	
	
	/**
	 * Target for the drawable callback's scheduled runnables; its message switch has no cases.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The handler is set to null in onDestroy, so a late message returns here.
			if (handler == null) {
				return;
			}
			switch (msg.what) {
			}
		};
	};
	
	/**
	 * Sends drawable animation scheduling to the handler; invalidation does nothing.
	 */
	private Drawable.Callback drawableCallback = new Drawable.Callback() {

		@SuppressLint("NewApi")
		@Override
		public void invalidateDrawable(Drawable who) {
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}

	};
	
	
	
	/**
	 * Sets the strip's indicator colour and builds a two-layer drawable with the new colour on
	 * top. When an earlier layer exists, it starts a 200 ms transition from it. It then keeps the
	 * new layer and colour for the next call.
	 */
	@SuppressLint("NewApi")
	private void applyIndicatorColor(int color) {
		tabStrip.setIndicatorColor(color);
		ColorDrawable prev = new ColorDrawable(color);
		ColorDrawable bottom = new ColorDrawable(R.drawable.actionbar_bottom);
		LayerDrawable ld = new LayerDrawable(new Drawable[] { prev, bottom });
		if (indicatorBackground != null) {
			TransitionDrawable td = new TransitionDrawable(new Drawable[] { indicatorBackground, ld });
			td.startTransition(200);
		}
		indicatorBackground = ld;
		indicatorColor = color;
	}
	
	/**
	 * The "id" and "hiddenRank" keys are read back in onCreate, so the fragment must be created
	 * here, or its arguments bundle would be missing.
	 */
	public static ContributionRankFragments newInstance(int userId,String hiddenRank) {
		ContributionRankFragments fragment = new ContributionRankFragments();
		Bundle bundle = new Bundle();
		bundle.putInt("id", userId);
		bundle.putString("hiddenRank", hiddenRank);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fields are filled before super.onCreate. The host must be a BaseActivity and the
		// arguments must exist.
		hostActivity = (BaseActivity) getActivity();
		context = hostActivity.getApplicationContext();
		Bundle bundle = getArguments();
		userId = bundle.getInt("id");
		hiddenRank = bundle.getString("hiddenRank");
		// Splitting "0,2" gives "0" and "2"; duplicate entries collapse in the map. Keys are
		// compared as exact strings, so " 2" with a space hides nothing.
		if(!TextUtils.isEmpty(hiddenRank)) {
			String[] hiddens = hiddenRank.split(",");
			if(hiddens != null && hiddens.length > 0) {
				hiddenRankMap = new HashMap<String, String>();
				for(int i=0; i<hiddens.length; i++) {
					hiddenRankMap.put(hiddens[i], null);
				}
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onVisible() {
		
		
	}

	@Override
	public void onDestroy() {
		// Nulling the handler makes handleMessage return early after destruction.
		handler = null;
		super.onDestroy();
	}

	@Override
	protected View createView() {
		// Inflated with a null parent.
		return LayoutInflater.from(context).inflate(R.layout.contribtion_notifications,
				null);
	}

	@Override
	protected void initViews() {
		tabStrip = (PagerSlidingContributionStrip) findView(R.id.tab);
		viewPager = (ViewPager) findView(R.id.pagers);
		indicatorColor = AppPaths.defaultTextColor;
		loginInfo = AppPrefs.getLoginInfo(context);
		// Clearing first means a repeated initViews rebuilds the tabs instead of adding
		// duplicates.
		rankTypes.clear();
		rankTitles.clear();
		// Key "0" hides day, "1" week, "2" month and "4" total; no rank here is tied to "3".
		if(hiddenRankMap == null || !hiddenRankMap.containsKey("0")) {
			rankTypes.add("day");
			rankTitles.add("日榜");
		}
		if(hiddenRankMap == null || !hiddenRankMap.containsKey("1")) {
			rankTypes.add("week");
			rankTitles.add("周榜");
		}
		if(hiddenRankMap == null || !hiddenRankMap.containsKey("2")) {
			rankTypes.add("month");
			rankTitles.add("月榜");
		}
		if(hiddenRankMap == null || !hiddenRankMap.containsKey("4")) {
			// The total rank appears only when the logged-in user is the card's owner.
			if(loginInfo.getUserId() == userId){
				rankTypes.add("total");
				rankTitles.add("总榜");
			}
		}
		
		// The tabs split the display width evenly, for example 1080 / 3 = 360 px each. The guard
		// avoids a division by zero when every rank is hidden.
		if(rankTitles != null && rankTitles.size() > 0){
			tabStrip.setTabWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth() / rankTitles.size());
		}
		tabStrip.setTextSize(DensityUtils.dip2px(14));
		tabStrip.setIndicatorWidth(DensityUtils.dip2px(60));
		// The child fragment manager ties the pages to this fragment's lifecycle.
		pagerAdapter = new ContributionPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
				.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);

		tabStrip.setViewPager(viewPager);
		// The colour is applied after the strip is bound to the pager, then the strip starts at
		// the first tab.
		applyIndicatorColor(indicatorColor);
		tabStrip.setCurrentPosition(0);
	}

	/**
	 * Builds pages on demand from rankTypes and takes tab titles from rankTitles, so both lists
	 * must have the same length.
	 */
	public class ContributionPagerAdapter extends FragmentStatePagerAdapter {
		
		public ContributionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			return ContributeSingleFragment.newInstance(rankTypes.get(pos),userId);
		}

		@Override
		public int getCount() {
			return rankTitles.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return rankTitles.get(position);
		}
	}
}
