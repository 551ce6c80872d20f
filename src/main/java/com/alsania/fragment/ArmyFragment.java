/*
 * Shows the army ranking screen: a ViewPager with a this-week page and a last-week page driven by
 * a RankingListSubTab. Unless the fragment is embedded from the ranking list, it also shows a
 * title bar whose right button opens a full-width function dialog. When the view is built and on
 * every resume, loadBaseInfo fetches the user's army details. handleBaseInfo then copies them into
 * the public fields, updates the shared NotificationNumber counts and rebuilds the dialog through
 * showFunctionDialog. The dialog's layout and actions depend on userStatus (0 means no army
 * joined) and armyRole, and the title-right button stays unclickable between a request and its
 * reply.
 */
package com.alsania.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetArmyListBasicInfoParser;
import com.alsania.domain.NotificationNumber;
import com.alsania.show.bean.ArmyHomeInfoBean;
import com.alsania.ui.ArmyApproveAdd;
import com.alsania.ui.ArmyContributionActivity;
import com.alsania.ui.ArmyCreateActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.JoinTeamGroupActivity;
import com.alsania.ui.SearchArmyActivity;
import com.alsania.ui.TeamManagerActivity;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.utils.Utils;
import com.alsania.view.FunctionDialog;
import com.alsania.view.RankingListSubTab;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.AppPrefs;
import app.response.ServerApi;

public class ArmyFragment extends BaseFragment implements View.OnClickListener {

	//标题栏元素
	public RelativeLayout layoutArmyTitle, layoutArmyTitleRight;
	public ImageView titleRightImage, titleRightTag;
	
	private ImageView titleRightTagDialog;
	private Button approveNumberButton;
	
	private RelativeLayout tabsLayout;//包裹Tab组件
	
	/**
	 * Built with its content in initViews, positioned and shown only by showCoverDialog, and
	 * closed by dismissCover.
	 */
	private Dialog coverDialog;
	/**
	 * Read in initViews from the "isFromRankingList" argument that newInstance stores; when true
	 * the title bar is hidden, and the flag is handed to every page the adapter creates.
	 */
	private boolean fromRankingList;
	
	private ViewPager pager;
	private ArmyPagerAdapter pagerAdapter;
	private ArrayList<String> pageTitles;
	public RankingListSubTab rankingTab;
	
	private BaseActivity activity;
	/**
	 * Replaced on every showFunctionDialog call, so the views and listeners taken from it belong
	 * only to the latest instance.
	 */
	private FunctionDialog functionDialog;
	/**
	 * Entry rows inside functionDialog, looked up again each time the dialog is rebuilt.
	 */
	private RelativeLayout functionSearch, functionMember, functionContribution, functionApprove, functionMine,
			functionTitleRight;
	private LinearLayout functionMain;
	
	//剧团基本信息
	private ArmyHomeInfoBean armyHomeInfo;
	//登陆用户在剧团中的角色
	public int armyRole;
	//剧团id
	public int armyGroupId;
	//剧团名
	public String armyName;
	//用户状态：0未加入剧团
	public int userStatus=0;
	//剧团成员数量
	public int memberCount = 0; 
	//得到状态数量
	public int statusNum=0;
	
	/**
	 * Fragments must be created here, since initViews calls getArguments().getBoolean and would
	 * fail on a fragment that has no arguments.
	 */
	public static ArmyFragment newInstance(boolean fromRankingList) {
		ArmyFragment fragment = new ArmyFragment();
		Bundle args = new Bundle();
		args.putBoolean("isFromRankingList", fromRankingList);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View createView() {
		return View.inflate(getActivity(), R.layout.fragment_army_main, null);
	}

	@Override
	protected void initViews() {
		findView(R.id.btn_nav_left).setOnClickListener(this);
		// The host must be a BaseActivity, or this cast throws; the stored reference is used to
		// start every screen the dialog opens.
		activity = ((BaseActivity) getActivity());
		coverDialog = new Dialog(activity, R.style.armydialog);
		coverDialog.setContentView(R.layout.dialog_army_cover);
		layoutArmyTitle = (RelativeLayout) findView(R.id.layout_army_title);
		layoutArmyTitleRight = (RelativeLayout) findView(R.id.layout_army_title_right);
		titleRightImage = (ImageView) findView(R.id.imageView_army_title_right);
		titleRightTag = (ImageView) findView(R.id.textView_army_title_right_tag);
		layoutArmyTitleRight.setOnClickListener(this);
		fromRankingList = getArguments().getBoolean("isFromRankingList", false);

		tabsLayout = (RelativeLayout)findView(R.id.rl_tabs);
		// When the title bar is shown, the tab strip's top margin is pushed down by the title-bar
		// height so the tabs sit below it; the dialog is built now, with userStatus still 0, so
		// that it exists before base info arrives.
		if (!fromRankingList) {
			layoutArmyTitle.setVisibility(View.VISIBLE);
			((RelativeLayout.LayoutParams)tabsLayout.getLayoutParams()).topMargin = (int)getResources().getDimension(R.dimen.titlebar_high);
			showFunctionDialog();
		} else {
			layoutArmyTitle.setVisibility(View.GONE);
		}

		pageTitles = new ArrayList<>();
		pageTitles.add(getString(R.string.army_army_this_week_list));
		pageTitles.add(getString(R.string.army_army_last_week_list));
		pager = (ViewPager)findView(R.id.pagers);
		// The two titles fix the page count at two, and they also supply the tab labels through
		// getPageTitle.
		pagerAdapter = new ArmyPagerAdapter(getChildFragmentManager(), pageTitles);
		pager.setAdapter(pagerAdapter);

		rankingTab = (RankingListSubTab)findView(R.id.tab);
		rankingTab.setUpPager(pager);
		// onResume also calls loadBaseInfo, so two base-info requests are issued when the fragment
		// is first shown.
		this.loadBaseInfo();
	}

	@Override
	public void onVisible() {

	}

	/**
	 * Pages are built through the child fragment manager, so their state is kept with this
	 * fragment rather than with the activity.
	 */
	public class ArmyPagerAdapter extends FragmentStatePagerAdapter{

		private ArrayList<String> pageTitles;
		public ArmyPagerAdapter(FragmentManager fm, ArrayList<String> pageTitles) {
			super(fm);
			this.pageTitles = pageTitles;
		}

		@Override
		public int getCount() {
			return pageTitles.size();
		}

		@Override
		public Fragment getItem(int i) {
			// Positions are zero-based and page types one-based: position 0 (this week) asks for
			// type 1, and position 1 (last week) asks for type 2.
			return ArmyPagerFragment.newInstance(i + 1, fromRankingList);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pageTitles.get(position);
		}
	}

	private void loadBaseInfo() {
		RequestParams params = new RequestParams();
		// The signed service path gets the logged-in user's id appended as a uid query parameter,
		// and GetArmyListBasicInfoParser turns the reply into a map.
		String requestUrl = BaseHttpRequest.buildSignedUrl("armyservice11/armygroupmemberinfo/baseinfo", 1) + "&uid=" + AppPrefs.getLoginInfo(getActivity()).getUserId();
		GetArmyListBasicInfoParser parser = new GetArmyListBasicInfoParser();
		BaseHttpRequest request = new BaseHttpRequest(requestUrl, params, parser, getBaseActivity());
		request.getRequest(new OnRequestFinishListener() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object obj) {
				// The parser's result arrives as a plain Object and is assumed to be the map that
				// handleBaseInfo reads.
				@SuppressWarnings("unchecked")
				HashMap<Object, Object> map = (HashMap<Object, Object>) obj;
				handleBaseInfo(map);
			}
		});
		// Clicks on the title-right button stay off until handleBaseInfo runs, so the dialog
		// cannot be opened while its data is being replaced.
		layoutArmyTitleRight.setClickable(false);
	}
	
	private void handleBaseInfo(HashMap<Object, Object> map){
		// A status of 0 means success; the status entry must be present, because unboxing a
		// missing one throws.
		int requestStatus = (Integer) map.get(ServerApi.statusCodeKey);
		String message = (String) map.get(ServerApi.messageKey);
		if (requestStatus == 0) {
			armyHomeInfo = (ArmyHomeInfoBean) map.get("armyhomeinfo");
			// With no bean in the reply, the fields keep their earlier values, but armyHomeInfo
			// becomes null, so the title-right click shows the no-data toast.
			if(null!=armyHomeInfo){
				armyGroupId = armyHomeInfo.getArmyGroupId();
				armyRole = armyHomeInfo.getArmyRole();
				this.userStatus = armyHomeInfo.getUserStatus();
				this.armyName = armyHomeInfo.getArmyName();
				this.memberCount=armyHomeInfo.getMemberCount();
			}
			titleRightImage.setImageResource(R.drawable.icon_army_title_open);
			// The shared approve count follows the role: role 0 stores 0 and any other role stores
			// memberCount, so role 2 with memberCount 4 stores 4.
			if (armyRole == 0) {
				NotificationNumber.getShareNotificationNum().setArmyApproveNum(0);
			} else {
				NotificationNumber.getShareNotificationNum().setArmyApproveNum(memberCount);
			}

			// The title badge follows getArmyNum of the shared counter, a value this method does
			// not set.
			if (NotificationNumber.getShareNotificationNum().getArmyNum() > 0) {
				titleRightTag.setVisibility(View.VISIBLE);
			} else {
				titleRightTag.setVisibility(View.GONE);
			}
			NotificationNumber.getShareNotificationNum().setArmyStatusNum(statusNum);
			// Rebuilding here lets the dialog's layout and badge reflect the userStatus and
			// memberCount just stored.
			showFunctionDialog();
		} else {
			Utils.showToast(message);
		}
		// Runs on both success and failure, undoing the lock set in loadBaseInfo.
		layoutArmyTitleRight.setClickable(true);
	}
	
	/**
	 * Acts only once the dialog exists, and then resets the icon to its open state.
	 */
	public void refreshTitleIcon() {
		if (functionDialog!=null) {
			if (userStatus == 0) {
				titleRightImage.setImageResource(R.drawable.icon_army_title_open);
			} else{
				titleRightImage.setImageResource(R.drawable.icon_army_title_open);
			}
		}

	}
	
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.btn_nav_left) {
			activity.finish();
		} else if (i == R.id.layout_army_title_right) {
			// armyHomeInfo is set only in handleBaseInfo, which also builds a fresh dialog, so a
			// non-null value means functionDialog is ready to show; the icon switches to the close
			// state while the dialog is open.
			if (null != armyHomeInfo) {
				if (userStatus == 0) {
					titleRightImage.setImageResource(R.drawable.icon_army_title_close);
				} else {
					titleRightImage.setImageResource(R.drawable.icon_army_title_close);
				}
				functionDialog.show();
			} else {
				Utils.showToast(getResources().getString(R.string.army_dialog_nodata));
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Closed on pause so it is not left showing over another screen; onResume reloads the
		// info, which builds a new dialog.
		if (functionDialog != null) {
			functionDialog.dismiss();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume means that returning from a screen the dialog opened shows the
		// current role, status and counts.
		this.loadBaseInfo();
	}
	
	public void dismissCover() {
		if (coverDialog != null) {
			coverDialog.dismiss();
		}
	}

	public void showFunctionDialog() {
		// The old dialog is closed before the field is pointed at a new one.
		if (functionDialog != null) {
			functionDialog.dismiss();
		}
		functionDialog = new FunctionDialog(activity, this, R.style.armydialog);
		functionDialog.setCanceledOnTouchOutside(true);
		// Visitors get a layout without the approve badge; members get one whose badge and number
		// button show memberCount, and both are hidden when it is 0.
		if (userStatus == 0) {
			functionDialog.setContentView(R.layout.dialog_army_function_visitor);
		} else {
			functionDialog.setContentView(R.layout.dialog_army_function);
			titleRightTagDialog = (ImageView) functionDialog.findViewById(R.id.textView_army_title_right_tag_dialog);
			approveNumberButton = (Button) functionDialog
					.findViewById(R.id.button_dialog_army_frunction_approve_number);
			if (memberCount > 0) {
				titleRightTagDialog.setVisibility(View.VISIBLE);
				approveNumberButton.setVisibility(View.VISIBLE);
				approveNumberButton.setText(memberCount + "");
			} else {
				titleRightTagDialog.setVisibility(View.INVISIBLE);
				approveNumberButton.setVisibility(View.GONE);
			}
		}

		// Both layouts must contain these seven ids, because each view found here gets a click
		// listener below and a missing one would throw.
		functionSearch = (RelativeLayout) functionDialog.findViewById(R.id.layout_dialog_army_function_search);
		functionMain = (LinearLayout) functionDialog.findViewById(R.id.layout_dialog_army_function_main);
		functionMember = (RelativeLayout) functionDialog.findViewById(R.id.layout_dialog_army_function_member);
		functionContribution = (RelativeLayout) functionDialog
				.findViewById(R.id.layout_dialog_army_function_contribution);
		functionTitleRight = (RelativeLayout) functionDialog.findViewById(R.id.layout_dialog_army_title_right);
		functionApprove = (RelativeLayout) functionDialog.findViewById(R.id.layout_dialog_army_function_approve);
		functionMine = (RelativeLayout) functionDialog.findViewById(R.id.layout_dialog_army_function_mine);

		// Tapping the main area or the title-right strip inside the dialog only closes it.
		functionMain.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				functionDialog.dismiss();
			}
		});
		functionTitleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				functionDialog.dismiss();
			}
		});
		// For visitors this row opens army creation; for members it opens their own army page with
		// the group id and name.
		functionMine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (userStatus == 0) {
					Intent intent = new Intent(activity, ArmyCreateActivity.class);
					activity.startActivity(intent);
					functionDialog.dismiss();
				} else {
					Intent intent = new Intent(activity, TeamPersonActivity.class);
					intent.putExtra("jid", armyGroupId);
					intent.putExtra("name", armyName);
					activity.startActivity(intent);
				}
				functionDialog.dismiss();
			}

		});
		functionApprove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// For visitors this only closes the dialog; members open the approval screen, and
				// the shared approve count is zeroed at once.
				if (userStatus != 0) {
					Intent intent = new Intent(activity, ArmyApproveAdd.class);
					intent.putExtra("jid", armyGroupId);
					activity.startActivity(intent);
					NotificationNumber.getShareNotificationNum().setArmyApproveNum(0);
				}
				functionDialog.dismiss();
			}
		});
		functionMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Visitors go to the join screen, and members go to team management for their
				// group.
				if (userStatus == 0) {
					Intent intent = new Intent(activity, JoinTeamGroupActivity.class);
					activity.startActivity(intent);
				} else {
					Intent intent = new Intent(activity, TeamManagerActivity.class);
					intent.putExtra("jid", armyGroupId);
					activity.startActivity(intent);
				}
				functionDialog.dismiss();
			}
		});
		// Search works the same for visitors and members.
		functionSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, SearchArmyActivity.class);
				activity.startActivity(intent);
				functionDialog.dismiss();
			}
		});
		functionContribution.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Contribution opens only for members; for visitors the tap just closes the
				// dialog.
				if (userStatus != 0) {
					Intent intent = new Intent(activity, ArmyContributionActivity.class);
					intent.putExtra("jid", armyGroupId);
					intent.putExtra("jname", armyName);
					activity.startActivity(intent);
				}
				functionDialog.dismiss();
			}
		});
		// 角色1、2显示审批入口，角色0隐藏
		if (userStatus != 0) {
			// Roles 1 and 2 show the approve row, role 0 hides it, and any other role keeps the
			// visibility set by the layout; for visitors the row is left as inflated.
			switch (armyRole) {
			case 1:
				functionApprove.setVisibility(View.VISIBLE);
				break;
			case 2:
				functionApprove.setVisibility(View.VISIBLE);
				break;
			case 0:
				functionApprove.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		// The top of the window's visible frame gives the status-bar height; the dialog starts
		// below the status bar and title bar and fills the rest of the screen.
		int windowHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight(); // 获取屏幕高度
		Rect statusBar_rect = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(statusBar_rect);
		int statusBarTopHeight = statusBar_rect.top;
		functionDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		Window window = functionDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.TOP); // 靠顶部显示
		wl.x = 0;
		int titlebarHeight = (int) getResources().getDimension(R.dimen.titlebar_high);
		// With Gravity.TOP, y is an offset from the top: a 1920 px screen, a 72 px status bar and
		// a 144 px title bar give y = 216 and height 1920 - 144 - 72 = 1704.
		wl.y = statusBarTopHeight + titlebarHeight;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// 对话框高度为屏幕高度减去标题栏和状态栏的高度，与上面的y坐标相对应
		int calculatedHeight = windowHeight - titlebarHeight - statusBarTopHeight;
		wl.height = calculatedHeight;
		window.setAttributes(wl);
	}

	/**
	 * Uses the same geometry as the function dialog but its own animation, and shows the dialog at
	 * once, whereas showFunctionDialog only prepares one for a later show.
	 */
	public void showCoverDialog() {
		int windowHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight(); // 获取屏幕高度
		Rect statusBar_rect = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(statusBar_rect);
		int statusBarTopHeight = statusBar_rect.top;
		coverDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnimCover);
		Window window = coverDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.TOP); // 靠顶部显示
		wl.x = 0;
		int titlebarHeight = (int) getResources().getDimension(R.dimen.titlebar_high);
		wl.y = statusBarTopHeight + titlebarHeight;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		int calculatedHeight = windowHeight - titlebarHeight - statusBarTopHeight;
		wl.height = calculatedHeight;
		window.setAttributes(wl);
		coverDialog.show();
	}

}
