/*
 * Shows a room's stories in a two-column staggered grid inside a pull-to-refresh layout. A request
 * for task 200057 goes out when setRoomId supplies a room id and again when the refresh listener
 * asks for data, but only while that id is positive. The handler passes replies to handleResult,
 * which replaces the whole list and stops the refresh and load-more indicators. Reflection on two
 * non-public RecyclerView methods lets the scroll listener refresh the item decoration insets.
 */
package com.alsania.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter.StoryAdapter;
import app.request.TaskParams;
import app.response.ServerApi;

import com.drameren.ui.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.show.bean.AnchorStoryInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.DefaultPullToRefreshHeader;

import app.refresh.RefreshLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import sheet.CompositeListener;

import app.common.DensityUtils;

public class StoryFragment extends BaseFragment {

	private BaseActivity activity;
	private Context context;

	/**
	 * Zero until setRoomId is called; requestStories does nothing while it is not positive.
	 */
	private int roomId;
	private SmartRefreshLayout refreshLayout;
	private RecyclerView storyList;
	private NestedScrollView scrollView;
	private StoryAdapter storyAdapter;
	private Method spanCheckMethod;
	private Method markDecorDirtyMethod;
	/**
	 * Read from the id argument in onCreate (0 if absent); requests use roomId, not this value.
	 */
	private int storyId;

	private ArrayList<AnchorStoryInfo> stories = new ArrayList<AnchorStoryInfo>();

	public static StoryFragment newInstance(int storyId) {
		StoryFragment fragment = new StoryFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("id", storyId);
		fragment.setArguments(bundle);
		return fragment;
	}

	private void requestStories() {
		if (roomId > 0) {
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("roomId", roomId);
			TaskParams task = new TaskParams(
					200057, params);
			activity.addTask(task, context, handler);
		}
	}

	@Override
	protected void initViews() {
		refreshLayout = (SmartRefreshLayout) findView(R.id.story_smartRefresh);

		storyList = (RecyclerView) findView(R.id.other_story_recycler);
		scrollView = (NestedScrollView) findView(R.id.card_other_scroll_view);

		DefaultPullToRefreshHeader header = new DefaultPullToRefreshHeader(
				activity);
		refreshLayout.setRefreshHeader(header);
		ClassicsFooter footer = new ClassicsFooter(activity);
		float textSize = 20;
		footer.setTextSizeTitle(textSize);
        refreshLayout.setRefreshFooter(footer);

		refreshLayout.setPrimaryColorsId(com.dravanex.R.color.transparent);
		refreshLayout.setEnableLoadMore(true);
		// Two columns, matching the decoration below, which pads span 0 and span 1 differently.
		final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
				2, StaggeredGridLayoutManager.VERTICAL);
		storyList.setLayoutManager(layoutManager);
		// checkForGaps and markItemDecorInsetsDirty are not public, so they are looked up by name
		// and made accessible. If a lookup fails, the field stays null and the scroll listener's
		// invoke lands in its catch on every scroll.
		try {
			spanCheckMethod = StaggeredGridLayoutManager.class
					.getDeclaredMethod("checkForGaps");
			spanCheckMethod.setAccessible(true);
			markDecorDirtyMethod = RecyclerView.class
					.getDeclaredMethod("markItemDecorInsetsDirty");
			markDecorDirtyMethod.setAccessible(true);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		storyAdapter = new StoryAdapter(storyList, activity);
		storyList.setAdapter(storyAdapter);
		storyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// 布局管理器返回 true 时标记装饰间距失效
				try {
					if ((Boolean) spanCheckMethod.invoke(layoutManager)) {
						markDecorDirtyMethod.invoke(storyList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		storyList.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view,
					RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				ViewGroup.LayoutParams params = view.getLayoutParams();
				if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
					int column = ((StaggeredGridLayoutManager.LayoutParams) params)
							.getSpanIndex();
					// Column 0 gets 10 dp left and 5 dp right, and column 1 the mirror image. The
					// gap between the columns is then 5 + 5 = 10 dp, the same as each outer edge.
					// Any other index gets 5 dp on both sides.
					switch (column) {
					case 0:
						outRect.left = DensityUtils.dpToPx(10);
						outRect.right = DensityUtils.dpToPx(5);
						break;
					case 1:
						outRect.right = DensityUtils.dpToPx(10);
						outRect.left = DensityUtils.dpToPx(5);
						break;
					default:
						outRect.right = DensityUtils.dpToPx(5);
						outRect.left = DensityUtils.dpToPx(5);
						break;
					}
				}
			}
		});
		// onDataLoaded requests the stories again; onDataChanged marks the footer as having no
		// more data.
		refreshLayout.setOnRefreshLoadMoreListener(new CompositeListener() {
			@Override
			public void onDataLoaded(RefreshLayout refreshLayout) {
				requestStories();
			}

			@Override
			public void onDataChanged(RefreshLayout refreshLayout) {
				StoryFragment.this.refreshLayout.finishLoadMoreWithNoMoreData();
			}
		});
	}

	/**
	 * Hides the grid and shows the scroll view in its place.
	 */
	public void showEmptyView(){
		storyList.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (StoryFragment.this.handler == null) {
				return;
			}
			int taskId = msg.what;
			Object[] params = { taskId, msg.obj, msg.arg1 };
			handleResult(params);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		storyId = bundle.getInt("id", 0);
		activity = (BaseActivity) getActivity();
		context = activity.getApplicationContext();
	}

	@Override
	public void onVisible() {

	}

	@SuppressWarnings("unchecked") public void handleResult(Object... msgs) {
		// The indicators are stopped first, so they end even when the response is null or the task
		// id is not 200057.
		refreshLayout.finishRefresh();
		refreshLayout.finishLoadMore();
		int taskId = (Integer) msgs[0];
		HashMap<String, Object> response = (HashMap<String, Object>) msgs[1];
		if (response != null) {
			Integer code = (Integer) response.get(ServerApi.statusCodeKey);
			String message = (String) response.get(ServerApi.messageKey);
			if (taskId == 200057) {
				// Cleared before the code check, so each reply replaces the list; a failed or
				// empty reply leaves the grid empty.
				stories.clear();
				if (code == 0) {
					ArrayList<AnchorStoryInfo> result = (ArrayList<AnchorStoryInfo>) response
							.get("resultList");
					if (result == null || result.isEmpty()) {
					} else {
						stories.addAll(result);
						// Load-more is switched off once a reply brings stories.
						refreshLayout.setEnableLoadMore(false);
					}
				} else {
					Utils.showMessage(message);
				}
				// The adapter gets the same list object on every reply, and notifyDataSetChanged
				// then redraws the whole grid.
				storyAdapter.replaceStories(stories);
				storyAdapter.notifyDataSetChanged();
				refreshLayout.finishLoadMore();
				refreshLayout.finishRefresh();
			}
		}
	}

	@Override
	protected View createView() {
		View view = View.inflate(getActivity(),
				R.layout.fragment_other_card_story, null);
		return view;
	}

	/**
	 * Sets the room and requests its stories at once. initViews must already have run, because the
	 * reply handling uses refreshLayout and storyAdapter.
	 */
	public void setRoomId(int roomId) {
		this.roomId = roomId;
		requestStories();
	}

}
