/*
 * Loads one paged list of the room's users for the tab dialog that hosts it, with the list type
 * set through newInstance. initViews wires the list, footer, refresh header and item clicks, and
 * onResume calls startHeaderRefresh. requestList sends template 20108 through the host
 * AudioShowActivity, and the reply returns on handler to handleResult. handleResult merges anchors
 * ahead of users, clears the list on a page-0 reply, advances startIndex and pushes three totals
 * to ViewerDialogFragment. The loading flag allows one request at a time, and refreshPending holds
 * a pull that arrives during a load.
 */
package com.alsania.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drameren.ui.R;
import com.alsania.domain.SystemInfo;
import com.alsania.domain.ViewerListInfo;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.account.CustomerServiceManager;
import app.adapter.ViewerListAdapter;
import app.common.AppPrefs;
import app.request.TaskParams;
import app.response.ServerApi;

public class ViewerListDialogFragment extends BaseFragment implements
		AbsListView.OnScrollListener, PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Entries requested per call; a reply may hold fewer.
	 */
	private static final int PAGE_SIZE = 20;
	private int type;
	private PullToRefreshView refreshView;
	private ListView listView;
	private ViewerListAdapter adapter;
	private View footerView;
	private AudioShowActivity activity;
	private LoadingMoreView loadingView;
	/**
	 * Last scroll state; more pages load only while the list is moving.
	 */
	private int scrollState;
	/**
	 * True from requestList until any reply reaches handleResult, and requestList refuses to send
	 * while it is set.
	 */
	private boolean loading;
	/** A pull asked for while a page loads; it runs when that page's reply comes. */
	private boolean refreshPending;
	private SystemInfo systemInfo;
	private ViewerDialogFragment parentFragment;
	private List<ViewerListInfo> viewers = new ArrayList<ViewerListInfo>();

	private int startIndex = 0;
	/**
	 * Last hasNext from the server; only the value 1 lets onScroll ask for another page, and it
	 * stays 0 until a reply sets it.
	 */
	private int hasNext = 0;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// onDestroy nulls handler, so late replies are ignored; what and obj become the
			// template id and the reply map.
			if (handler == null) {
				return;
			}
			try {
				handleResult(msg.what, msg.obj, msg.arg1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public static ViewerListDialogFragment newInstance(int type) {
		ViewerListDialogFragment fragment = new ViewerListDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be an AudioShowActivity and the parent a ViewerDialogFragment, or these
		// casts throw; createView and requestList use the activity stored here.
		activity = (AudioShowActivity) getActivity();
		parentFragment = (ViewerDialogFragment) getParentFragment();
	}

	/**
	 * Sends one page request for this list type and the activity's room; it reads terminal from
	 * systemInfo, so initViews must run first.
	 */
	private void requestList(int startIndex, int recordNum) {
		if (loading) {
			return;
		}
		loading = true;
		HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
		hashMap.put("startindex", startIndex);
		hashMap.put("recordnum", recordNum);
		hashMap.put("terminal", systemInfo.getTerminal());
		hashMap.put("type", type);
		hashMap.put("roomid", activity.getRoomId());
		TaskParams taskParams = new TaskParams(20108, hashMap);
		activity.addTask(taskParams, activity, handler);
	}

	@Override
	public void onDestroy() {
		handler = null;
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the parent shows this child again, the list restarts from offset 0; if a load
		// is running, requestList ignores the call.
		if (!hidden) {
			startIndex = 0;
			requestList(0, PAGE_SIZE);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull during a load is remembered instead of dropped, since requestList would refuse
		// it.
		if (loading) {
			refreshPending = true;
			return;
		}
		startIndex = 0;
		requestList(0, PAGE_SIZE);
	}

	@Override
	protected View createView() {
		View view = View.inflate(activity, R.layout.fragment_viewer_list_dialog, null);
		return view;
	}

	@Override
	protected void initViews() {
		Bundle bundle = getArguments();
		type = bundle.getInt("type");
		refreshView = (PullToRefreshView) findView(R.id.refresh_viewer_list);
		listView = (ListView) findView(R.id.lv_viewer_list);
		loadingView = new LoadingMoreView(getBaseActivity());
		footerView = loadingView.createView();
		adapter = new ViewerListAdapter(getBaseActivity(), viewers);
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		systemInfo = AppPrefs.getSystemInfo(activity);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or past the list size, such as the footer row, are ignored.
				if (viewers.size() <= position)
					return;
				// Role 100 sends a customer service request for the current user instead of
				// opening a user card.
				if (viewers.get(position).role == 100)
					CustomerServiceManager.getInstance().requestForCurrentUser(activity);
				else
					activity.showUserCard(viewers.get(position).uid);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Called on every resume, not only the first.
		refreshView.startHeaderRefresh();
	}

	public void handleResult(Object... result) {
		loading = false;
		int templateId = (Integer) result[0];
		// A reply that arrives while a pull is pending is discarded and page 0 is requested at
		// once; loading was cleared above so this request can go out, and the header only
		// completes on the later reply.
		if (refreshPending && templateId == 20108) {
			refreshPending = false;
			onHeaderRefresh(refreshView);
			return;
		}
		refreshView.onHeaderRefreshComplete();
		HashMap<Object, Object> hashMap = (HashMap<Object, Object>) result[1];
		if (hashMap != null) {
			int statusCode = (Integer) hashMap.get(ServerApi.statusCodeKey);
			String message = (String) hashMap.get(ServerApi.messageKey);
			switch (templateId) {
			case 20108:
				if (statusCode == 0) {
					ArrayList<ViewerListInfo> viewerList = new ArrayList<ViewerListInfo>();
					ArrayList<ViewerListInfo> anchorList = (ArrayList<ViewerListInfo>) hashMap
							.get("anchor");
					ArrayList<ViewerListInfo> userList = (ArrayList<ViewerListInfo>) hashMap
							.get("user");
					if (anchorList != null)
						viewerList.addAll(anchorList);
					if (userList != null)
						viewerList.addAll(userList);
					// A page-0 reply replaces the list and later pages append; startIndex counts
					// anchors and users together, so 2 anchors and 18 users move it from 0 to 20.
					if (startIndex == 0) {
						viewers.clear();
					}
					startIndex += viewerList.size();
					int vnum = 0;
					int wardNum = 0;
					int controlorNum = 0;
					// Each value is taken only when it is an Integer; a missing key leaves a count
					// at 0 and hasNext at its previous value.
					Object object = hashMap.get("hasNext");
					if (object instanceof Integer)
						hasNext = (Integer) object;
					object = hashMap.get("vnum_plus_guest");
					if (object instanceof Integer)
						vnum = (Integer) object;
					object = hashMap.get("wand_num");
					if (object instanceof Integer)
						wardNum = (Integer) object;
					object = hashMap.get("admin_num");
					if (object instanceof Integer)
						controlorNum = (Integer) object;
					if (hasNext == 1) {
						loadingView
								.setState(2);
					}
					// Totals go to the parent's tab labels on every successful reply, whichever
					// page it was.
					updateCounts(vnum, wardNum, controlorNum);
					viewers.addAll(viewerList);
					adapter.notifyDataSetChanged();
				} else {
					Utils.showToast(message);
				}
				break;
			default:
				break;
			}
		}
	}

	private void updateCounts(int viewerCount, int wardNum, int controlorNum) {
		parentFragment.setCounts(viewerCount, wardNum, controlorNum);
	}

	@Override
	public void onVisible() {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollState != SCROLL_STATE_IDLE) {
			// The last visible position must equal the last position, footer included; example:
			// first 12, visible 8, total 20 gives 19 == 19, so the next page is requested.
			if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1
					&& hasNext == 1 && !loading) {
				requestList(startIndex, PAGE_SIZE);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}
}
