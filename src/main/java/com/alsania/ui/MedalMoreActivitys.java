/*
 * Shows the medals of the user from the "id" extra on two pager tabs, one for user medals and one
 * for anchor medals, each held in a fragment. onCreate sets viewerType to 1 and isAnchor when that
 * user is the logged-in one, and viewerType to 2 otherwise; then init builds the tabs and calls
 * loadMedals. The GET reply goes to handleMedalInfo, which stores levels and level image URLs,
 * hands non-empty lists to the fragments and fills the level header. manageMedal posts a change
 * whose reply goes to handleUserMedals, which updates counts and lists but not the header. Both
 * handlers re-post themselves until the pager adapter has recorded both fragments.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetUserMedalParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.AnchorMedal;
import com.alsania.show.bean.UserMedal;
import com.alsania.show.fragment.AnchorMedalFragment;
import com.alsania.show.fragment.UserMedalFragment;
import com.alsania.utils.Utils;
import com.alsania.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.AppPaths;
import app.common.AppPrefs;
import app.response.ServerApi;

public class MedalMoreActivitys extends BaseActivity {
	private Button backButton;
	private TextView titleView;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private ArrayList<UserMedal> userMedals;
	private ArrayList<AnchorMedal> anchorMedals;
	private ArrayList<String> titles = new ArrayList<String>();
	private ImageLoader imageLoader;
	private TextView medalNumText;
	private TextView levelLabel;
	private ImageView levelIcon;

	/**
	 * Pixel width of the display, handed to the tab strip.
	 */
	private int screenWidth;

	/**
	 * 1 for one's own medals, 2 for another user's; passed to the parser and to every fragment
	 * update.
	 */
	private int viewerType;
	private int targetUserId;
	/**
	 * Set by MedalPagerAdapter; the reply handlers wait until both fragments are non-null.
	 */
	private UserMedalFragment userFragment;
	private AnchorMedalFragment anchorFragment;
	/**
	 * True only when viewing one's own medals; it selects the title and shows the level area.
	 */
	private boolean isAnchor;
	/**
	 * These counts and levels stay 0 until a reply carries them, and a reply without a key keeps
	 * the old value.
	 */
	private int anchorMaxShow;
	private int anchorLevel;
	private int userMaxShow;
	private int userLevel;
	private int indicatorColor;
	private MedalPagerAdapter pagerAdapter;
	private LinearLayout medalLayout;
	/**
	 * Level image URLs, filled only by handleMedalInfo.
	 */
	private String userLevelUrl;
	private String anchorLevelUrl;

	private LoginResultInfo loginInfo;

	@Override
	public void init() {
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.pager);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		backButton = (Button) findViewById(R.id.btn_nav_left);
		medalLayout = (LinearLayout)findViewById(R.id.ll_user_medal);
		levelLabel = (TextView)findViewById(R.id.tv_medal_more_level);
		levelIcon = (ImageView)findViewById(R.id.iv_medal_level);
		medalNumText = (TextView)findViewById(R.id.tv_medal_num);
		indicatorColor = AppPaths.themeColor;
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		if (isAnchor) {
			titleView.setText(getResources().getString(R.string.anchor_medal_tip));
			medalLayout.setVisibility(View.VISIBLE);
		}else{
			titleView.setText(getResources().getString(R.string.user_medal_tip));
			medalLayout.setVisibility(View.GONE);
		}
		// add tabs :user and anchor
		titles.add("用户勋章");
		titles.add("伴友勋章");
		// Two titles give two pages, because the adapter's count comes from this list.
		pagerAdapter = new MedalPagerAdapter(getSupportFragmentManager(), titles);
		viewPager.setAdapter(pagerAdapter);
		// Undone by setAttachState(0, this) in onDestroy.
		tabStrip.setAttachState(1, this);
		tabStrip.setViewPager(viewPager, this, screenWidth);
		tabStrip.updateTabs();
		tabStrip.setDividerStyle(1);
		tabStrip.setIndicatorColor(indicatorColor);
		// The strip and the pager both start on the user tab.
		tabStrip.setCurrentPosition(0);
		viewPager.setCurrentItem(0);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MedalMoreActivitys.this.finish();
			}
		});
		// Loaded after the adapter is set; the handlers call into the fragments, waiting for the
		// adapter to instantiate them when the reply comes first.
		loadMedals();
	}

	/**
	 * 请求接口数据
	 */
	public void manageMedal(int medalId,int action) {
			// For target 42 the path is v2/medalservice/medals/42/manage; medalId and action go in
			// the body, and the reply goes to handleUserMedals.
			RequestParams params = new RequestParams();
			params.putInt("medalId", medalId);
			params.putInt("action", action);
			String url = BaseHttpRequest.buildSignedUrl(String.format("v2/medalservice/medals/%s", targetUserId+"/manage"), 1);
			GetUserMedalParser mParser = new GetUserMedalParser(viewerType);
			BaseHttpRequest request = new BaseHttpRequest(url, params, mParser, this);
			request.postText(new OnRequestFinishListener() {
				@Override
				public void onRequestFinish(BaseHttpRequest httpRequest, Object returnObject) {
					HashMap<Object, Object> map = (HashMap<Object, Object>) returnObject;
					handleUserMedals(map);
				}
			});
	}
	
	public void loadMedals(){
		RequestParams params = new RequestParams();
		// The path carries only the target id, for example v2/medalservice/medals/42, and the
		// request is a GET with no parameters.
		String url = BaseHttpRequest.buildSignedUrl(String.format("v2/medalservice/medals/%s", targetUserId+""), 1);
		GetUserMedalParser mParser = new GetUserMedalParser(viewerType);
		BaseHttpRequest request = new BaseHttpRequest(url, params, mParser, this);
		request.getRequest(new OnRequestFinishListener() {
			@Override
			public void onRequestFinish(BaseHttpRequest httpRequest, Object returnObject) {
				HashMap<Object, Object> map = (HashMap<Object, Object>) returnObject;
				handleMedalInfo(map);
			}
		});
	}
	
	private void handleUserMedals(final HashMap<Object, Object> param) {
		// The pager makes its pages at its first layout; a reply that comes before it waits for it.
		if (userFragment == null || anchorFragment == null) {
			viewPager.post(new Runnable() {
				@Override
				public void run() {
					handleUserMedals(param);
				}
			});
			return;
		}
		// A null map is ignored, just as a failed status leads only to the message.
		if (param != null) {
			int code = (Integer) param.get(ServerApi.statusCodeKey);
			String message = (String) param.get(ServerApi.messageKey);
			if (code == ServerApi.defaultCodeA) {
				// Each optional count or level overwrites its field only when its key is present.
				if (param.get("user_max_show")!=null) {
					userMaxShow = (Integer) param.get("user_max_show");
				}
				if (param.get("user_level")!=null) {
					userLevel = (Integer) param.get("user_level");
				}
				if (param.get("anchor_max_show")!=null) {
					anchorMaxShow = (Integer) param.get("anchor_max_show");
				}
				if (param.get("anchor_level")!=null) {
					anchorLevel = (Integer) param.get("anchor_level");
				}
				userMedals = (ArrayList<UserMedal>) param.get("medal_user");
				anchorMedals = (ArrayList<AnchorMedal>) param.get("medal_anchor");
				// Null or empty lists are not passed on, so a fragment keeps the medals it already
				// shows.
				if (userMedals!=null&&userMedals.size()>0) {
					userFragment.updateMedals(userMedals,viewerType);
				}
				if (anchorMedals!=null&&anchorMedals.size()>0) {
					anchorFragment.updateMedals(anchorMedals,viewerType);
				}
			}else{
				Utils.showToast(message);
			}
		}
	}
	
	private void handleMedalInfo(final HashMap<Object, Object> param) {
		// The pager makes its pages at its first layout; a reply that comes before it waits for it.
		if (userFragment == null || anchorFragment == null) {
			viewPager.post(new Runnable() {
				@Override
				public void run() {
					handleMedalInfo(param);
				}
			});
			return;
		}
		if (param != null) {
			int code = (Integer) param.get(ServerApi.statusCodeKey);
			String message = (String) param.get(ServerApi.messageKey);
			if (code == ServerApi.defaultCodeA) {
				if (param.get("user_max_show")!=null) {
					userMaxShow = (Integer) param.get("user_max_show");
				}
				if (param.get("user_level")!=null) {
					userLevel = (Integer) param.get("user_level");
				}
				if (param.get("anchor_max_show")!=null) {
					anchorMaxShow = (Integer) param.get("anchor_max_show");
				}
				if (param.get("anchor_level")!=null) {
					anchorLevel = (Integer) param.get("anchor_level");
				}
				// A missing URL keeps the old value, so on the first load it stays null.
				if (param.get("user_level_url")!=null) {
					userLevelUrl = (String) param.get("user_level_url");
				}
				if (param.get("anchor_level_url")!=null) {
					anchorLevelUrl = (String) param.get("anchor_level_url");
				}
				userMedals = (ArrayList<UserMedal>)param.get("medal_user");
				anchorMedals = (ArrayList<AnchorMedal>)param.get("medal_anchor");
				if (userMedals!=null&&userMedals.size()>0) {
					userFragment.updateMedals(userMedals,viewerType);
				}
				if (anchorMedals!=null&&anchorMedals.size()>0) {
					anchorFragment.updateMedals(anchorMedals,viewerType);
				}
				// After a successful load, the header shows the user level image and userMaxShow.
				showUserLevel();
			}else{
				Utils.showToast(message);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medal_more_layout);
		targetUserId = getIntent().getIntExtra("id", 0);
		imageLoader = ImageLoader.getInstance(this);
		loginInfo = AppPrefs.getLoginInfo(this);
		// Equal ids mean viewers are looking at their own medals; a missing id extra gives 0.
		if (loginInfo.getUserId()==targetUserId) {
			viewerType = 1;
			isAnchor = true;
		}else{
			viewerType = 2;
		}
		init();
	}

	@Override
	protected void onDestroy() {
		// Undoes the setAttachState(1, this) call made in init.
		tabStrip.setAttachState(0, this);
		super.onDestroy();
	}

	public void showUserLevel(){
		imageLoader.displayImage(userLevelUrl, levelIcon);
		// Concatenating with an empty string turns the count into text, so 5 becomes "5".
		medalNumText.setText(""+userMaxShow);
		levelLabel.setText(getResources().getString(R.string.medal_more_user_level));
	}
	
	public void showAnchorLevel(){
		imageLoader.displayImage(anchorLevelUrl, levelIcon);
		medalNumText.setText(""+anchorMaxShow);
		levelLabel.setText(getResources().getString(R.string.medal_more_star_level));
	}
	
	@Override
	public void refresh(Object... params) {

	}

	/**
	 * Besides making the pages, records each page's fragment in the activity's fields so the
	 * handlers can reach it.
	 */
	public class MedalPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		private ArrayList<String> titles;

		public MedalPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
			super(fm);
			this.titles = titles;
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 is the user tab; any other position makes the anchor fragment.
			if (position==0) {
				userFragment = UserMedalFragment.createForUser(targetUserId);
				return userFragment;
			}
			anchorFragment= AnchorMedalFragment.createInstance(targetUserId);
			return anchorFragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentStatePagerAdapter calls getItem only when no saved fragment exists; after a
			// state restore it returns the restored fragment here, so setting the fields again
			// keeps them pointing at the live instance.
			Object item = super.instantiateItem(container, position);
			if (position==0) {
				userFragment = (UserMedalFragment) item;
			}else{
				anchorFragment = (AnchorMedalFragment) item;
			}
			return item;
		}

		@Override
		public int getCount() {
			// Two pages, taken from the titles list that init filled.
			return titles.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}
}
