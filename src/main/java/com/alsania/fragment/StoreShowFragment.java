/*
 * Hosts the store as a tabbed pager of vehicle, VIP and ward pages, with the user's balance above
 * them. onCreate reads the starting tab, adds three tab titles and loads the saved login info;
 * initViews then sends task 200025 for that user id. handleResult fills the item lists and balance
 * from the reply and builds the page fragments, passing this fragment to each. Only then does it
 * attach the adapter and tab strip, so the pager stays empty until the reply arrives.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.request.TaskParams;
import app.response.ServerApi;

import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.PropInfo;
import com.alsania.domain.VIPDetial;
import com.alsania.show.bean.StorePropBean;
import com.alsania.show.bean.StoreVehicleBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.fragments.StoreFragment;
import com.alsania.ui.fragments.VehicleFragment;
import com.alsania.ui.fragments.VipFragment;
import com.alsania.ui.fragments.WardFragment;
import com.alsania.utils.Utils;
import com.alsania.view.PagerSlidingAnchorRankStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.common.AppPaths;
import app.common.AppPrefs;

public class StoreShowFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener {

	private Context context;
	private BaseActivity activity;
	private Button backButton;
	private TextView notificationView;
	private PagerSlidingAnchorRankStrip tabStrip;
	private ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	/**
	 * Default red, replaced by AppPaths.themeColor in initViews and by each applyIndicatorColor
	 * call.
	 */
	private int indicatorColor = 0xFFff0000;
	/**
	 * Tab index from the arguments, applied only once the pager is built in handleResult.
	 */
	private int currentItem;
	public TextView moneyView;

	private LoginResultInfo loginInfo;
	private ArrayList<String> titles = new ArrayList<String>();
	/**
	 * Page fragments in tab order; TabPagerAdapter reads page i from here, so entry i must match
	 * title i.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	public static StoreShowFragment newInstance(int currentItem) {
		StoreShowFragment fragment = new StoreShowFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("currentItem", currentItem);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void initViews() {
		notificationView = (TextView) findView(R.id.tv_notification_num);
		backButton = (Button) findView(R.id.btn_nav_left);
		moneyView = (TextView) findView(R.id.textView_store_my_money);
		((TextView) findView(R.id.tv_nav_title)).setText(getResources().getString(R.string.store_title_right));
		backButton.setOnClickListener(clickListener);
		tabStrip = (PagerSlidingAnchorRankStrip) findView(R.id.tab);
		viewPager = (ViewPager) findView(R.id.viewpager);
		indicatorColor = AppPaths.themeColor;
		tabStrip.setTextColor(getResources().getColor(R.color.ccapl_gray_font));
		// Sent from initViews, after the views the reply fills exist and after onCreate has loaded
		// loginInfo.
		requestStoreData();
	}

	@Override
	public void onVisible() {
		String num = NotificationNumber.getShareNotificationNum().getTotalNum();
		if (num == null) {
			notificationView.setVisibility(View.GONE);
		} else {
			notificationView.setText(num);
			notificationView.setVisibility(View.VISIBLE);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply that comes after the user left the store (fragment detached) is dropped.
			if (StoreShowFragment.this.handler == null || !isAdded()) {
				return;
			}
			int taskId = msg.what;
			Object[] params = { taskId, msg.obj, msg.arg1 };
			handleResult(params);
		}
	};

	private List<PropInfo> props = new ArrayList<PropInfo>();
	private List<StoreVehicleBean> vehicles = new ArrayList<StoreVehicleBean>();
	private List<StorePropBean> wards = new ArrayList<StorePropBean>();
	/** The admin pid of the user's prop in use, as the store reply gives it (0 for none). */
	public int currentPid;
	private List<VIPDetial> vips = new ArrayList<VIPDetial>();
	/**
	 * On a failed code the message is shown, the lists keep their previous contents (the empty
	 * defaults on a first reply), and the pages are still built from them.
	 */
	public void handleResult(Object... msgs) {
		int taskId = (Integer) msgs[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> response = (HashMap<String, Object>) msgs[1];
		if (response != null) {
			Integer code = (Integer) response.get(ServerApi.statusCodeKey);
			String message = (String) response.get(ServerApi.messageKey);
			if (taskId == 200025) {
				if (code == 0) {
					// In a successful reply, money must be a Long and current_pid an Integer,
					// because both are unboxed.
					long balance = (Long) response.get("money");
					moneyView.setText("" + balance);
					this.props = (List<PropInfo>) response.get("props");
					this.vehicles = (List<StoreVehicleBean>) response.get("vehiclePropsBean");
					this.vips = (List<VIPDetial>) response.get("vips");
					this.wards = (List<StorePropBean>) response.get("wardPropsBean");
					this.currentPid = (Integer) response.get("current_pid");
				} else {
					Utils.showMessage(message);
				}
				VehicleFragment vehicleFragment = new VehicleFragment(vehicles, this);
				VipFragment vipFragment = new VipFragment(vips, this);
				StoreFragment storeFragment = new StoreFragment(props, this);
				WardFragment wardFragment = new WardFragment(wards, this);
				// Pages are added in vehicle, VIP, ward order to line up with the cars, VIP and
				// guard titles added in onCreate.
				fragments.add(vehicleFragment);
				fragments.add(vipFragment);
				fragments.add(wardFragment);
				if (titles.size() > 0) {
					pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), titles);
					viewPager.setAdapter(pagerAdapter);
					// 4 dp converted to pixels for the gap between pages, e.g. 8 px at a display
					// density of 2.
					final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
							.getDisplayMetrics());
					viewPager.setPageMargin(pageMargin);
					tabStrip.setViewPager(viewPager);
					applyIndicatorColor(indicatorColor);
					// The strip is set to the first tab before the pager jumps to currentItem.
					tabStrip.setCurrentPosition(0);
					viewPager.setCurrentItem(currentItem);
				}
			}
		}
	}

	private void requestStoreData() {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		// loginInfo comes from AppPrefs in onCreate and must be non-null here.
		params.put("uid", loginInfo.getUserId());
		TaskParams task = new TaskParams(200025, params);
		activity.addTask(task, context, handler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		currentItem = bundle.getInt("currentItem", 0);
		activity = (BaseActivity) getActivity();
		context = activity.getApplicationContext();
		// Three titles, so TabPagerAdapter reports three pages.
		titles.add(getResources().getString(R.string.store_tab_cars));
		titles.add(getResources().getString(R.string.store_tab_vip));
		titles.add(getResources().getString(R.string.store_tab_guard));
		loginInfo = AppPrefs.getLoginInfo(context);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy(){
		viewPager.removeAllViews();
		super.onDestroy();
	}

	@Override
	protected View createView() {
		return LayoutInflater.from(context).inflate(R.layout.store_content,
				null);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.btn_nav_left) {
				activity.finish();
			}
		}
	};

	@SuppressLint("NewApi")
	private void applyIndicatorColor(int indicatorColor) {
		tabStrip.setIndicatorColor(indicatorColor);
		final ColorDrawable color = new ColorDrawable(indicatorColor);
		final ColorDrawable actionBarBorder = new ColorDrawable(R.drawable.actionbar_bottom);
		final LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { color, actionBarBorder });

		if (background != null) {
			final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { background,
				layerDrawable });
			transitionDrawable.startTransition(200);
		}
		background = layerDrawable;
		this.indicatorColor = indicatorColor;
	}

	private Drawable background = null;

	/**
	 * Runs drawable scheduling through this fragment's handler; when is an uptime in milliseconds,
	 * as postAtTime expects.
	 */
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		@SuppressLint("NewApi")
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

	public class TabPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<String> titles = new ArrayList<String>();

		/**
		 * Keeps the caller's list itself, so its size sets the page count.
		 */
		public TabPagerAdapter(FragmentManager fm,ArrayList<String>titles) {
			super(fm);
			this.titles = titles;
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	/**
	 * Needs initViews to have set viewPager; before handleResult attaches the adapter, the pager
	 * has no pages to move to.
	 */
	public void setCurrentPage(int page) {
		viewPager.setCurrentItem(page);
	}

}
