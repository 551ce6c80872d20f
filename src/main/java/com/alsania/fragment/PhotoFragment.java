/*
 * Shows another user's photo album in a three-column grid and lets the viewer open a photo or like
 * it. Requests go out through the host activity's addTask with this fragment's Handler, which
 * hands each reply to handleResult keyed by the task code: 1011 for the album and 10021 for a
 * like. A CARD_OTHER event on the EventBus supplies the profile that is passed on when a photo is
 * opened. Calling showEmptyState sets emptyShown, which stops loads in onResume and makes
 * handleResult drop replies until the next CARD_OTHER event clears it.
 */
package com.alsania.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.PhotoBrowser;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.PhotoListAdapter;
import app.request.TaskParams;
import app.response.ServerApi;
import event.ChatEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 名片相册
 */
public class PhotoFragment extends BaseFragment {
	private Context context;
	private BaseActivity activity;
	private RecyclerView recyclerView;
	/**
	 * Items bound to the grid adapter; they are cleared and refilled in place so the adapter keeps
	 * working on the same list.
	 */
	private List<PhotoInfo> photos;

	private int userId;
	private int startIndex = 0;
	private int pageSize = 500;
	private boolean hasMore = false;
	private UserPageInfo userInfo;
	private PhotoListAdapter photoAdapter;
	/**
	 * Position of the photo whose like control was last pressed; the like reply updates this entry
	 * because the reply itself carries no position.
	 */
	private int clickedPosition;
	/**
	 * Album copy handed to PhotoBrowser in onResume; unlike photos, it is left untouched when the
	 * album reply has no list or a failed status.
	 */
	private List<PhotoInfo> cachedPhotos;
	private NestedScrollView scrollView;
	/**
	 * Set by showEmptyState and cleared by a CARD_OTHER event; while true, no album request is
	 * sent and handleResult ignores replies.
	 */
	private boolean emptyShown = false;

	/**
	 * Passes each task reply to handleResult, with msg.what as the task code and msg.obj as the
	 * result map.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			int what = msg.what;
			if (PhotoFragment.this.handler == null)
				return;
			handleResult(what, msg.obj, msg.arg1);
		}

		;
	};

	private void initData() {
		if (!emptyShown) {
			requestPhotos(0);
		}
	}

	/**
	 * Asks for up to pageSize photos starting at startIndex for the user given by the "id"
	 * argument; the reply comes back as task 1011.
	 */
	private void requestPhotos(int type) {
		HashMap<Object, Object> jsonValues = new HashMap<Object, Object>();
		jsonValues.put("fuid", userId);
		jsonValues.put("startindex", startIndex);
		jsonValues.put("recordnum", pageSize);
		jsonValues.put("type", type);
		jsonValues.put("gender", 0);
		TaskParams param = new TaskParams(1011, jsonValues);
		activity.addTask(param, context, handler);
	}

	/**
	 * Sends a like for one photo and shows a progress dialog, which handleResult dismisses when a
	 * reply arrives.
	 */
	private void praisePhoto(PhotoInfo photoInfo) {
		HashMap<Object, Object> jsonValues = new HashMap<Object, Object>();
		jsonValues.put("pid", photoInfo.getPid());
		jsonValues.put("type", "praisephoto");
		TaskParams param = new TaskParams(10021, jsonValues);
		activity.addTask(param, context, handler);
		Utils.showProgressDialog(activity);
	}

	@Override
	protected void initViews() {
		photos = new ArrayList<PhotoInfo>();
		cachedPhotos = new ArrayList<PhotoInfo>();
		recyclerView = (RecyclerView) findView(R.id.other_photo_recycler);
		scrollView = (NestedScrollView) findView(R.id.card_other_scroll_view);
		// GridLayoutManager extends LinearLayoutManager, so this gives a vertical grid of three
		// columns.
		LinearLayoutManager layoutManager = new GridLayoutManager(context, 3);
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		photoAdapter = new PhotoListAdapter(R.layout.layout_my_photo, photos);
		photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				if (Utils.isFastDoubleClick())
					return;
				Intent intent = new Intent();
				intent.setClass(activity, PhotoScrollActivity.class);
				intent.putExtra("index", position);
				intent.putExtra("phototype", 1);
				// userInfo is set only by a CARD_OTHER event, so that event must have arrived
				// before a photo is tapped.
				intent.putExtra("relation", userInfo.getRelation());
				intent.putExtra("fnickname", userInfo.getUsername());
				intent.putExtra("fuid", userInfo.getUid());
				intent.putExtra("favatar", userInfo.getAvatar());
				intent.putExtra("gender", userInfo.getGender());
				intent.putExtra("phototype", 2);
				intent.putExtra("currentType", 1);
				startActivityForResult(intent, 11);
			}
		});
		photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// Child clicks come from the like control in each cell; the position is saved so
				// the reply can update that photo.
				PhotoInfo photo = photos.get(position);
				if (photo != null) {
					clickedPosition = position;
					praisePhoto(photo);
				}
			}
		});
		recyclerView.setAdapter(photoAdapter);
	}

	@Override
	protected View createView() {
		return View.inflate(getActivity(), R.layout.fragment_other_card_photo, null);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleMessage(ChatEvent event) {
		if (event == null)
			return;
		if (event.getType() == ChatEvent.ChatEventType.CARD_OTHER) {
			if (event.getData() != null) {
				userInfo = (UserPageInfo) event.getData();
				emptyShown = false;
			}
		}
	}

	public void showEmptyState() {
		emptyShown = true;
		photos.clear();
		recyclerView.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
		photoAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so events reach the fragment for its
		// whole created lifetime.
		EventBus.getDefault().register(this);
		Bundle args = getArguments();
		// The fragment must be created with arguments holding an "id"; without arguments,
		// getArguments returns null here.
		userId = args.getInt("id");
		activity = (BaseActivity) getActivity();
		context = activity.getApplicationContext();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 移除eventbus监听
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
		// Runs on every resume, so the browser is given the album list even before the first album
		// reply has filled it.
		PhotoBrowser.setPhotos(cachedPhotos);
	}

	public void handleResult(Object... params) {
		// The dialog is dismissed before the emptyShown check, so a like reply that arrives in the
		// empty state still closes it.
		Utils.dismissProgressDialog(activity);
		int action = (Integer) params[0];
		HashMap<Object, Object> resultMap = (HashMap<Object, Object>) params[1];
		if (emptyShown)
			return;
		if (resultMap != null) {
			int status = (Integer) resultMap.get(ServerApi.statusCodeKey);
			String msg = (String) resultMap.get(ServerApi.messageKey);
			switch (action) {
				case 10021:
					if (status == ServerApi.defaultCodeA) {
						//点赞
						Utils.showToast("已赞！");
						// Marks the photo as liked and raises its count by one, for example from 4
						// likes to 5, then redraws the grid.
						photos.get(clickedPosition).setActionid(1);
						photos.get(clickedPosition).setPraiseNum(photos.get(clickedPosition).getPraiseNum() + 1);
						photoAdapter.notifyDataSetChanged();
					} else {
						Utils.showToast(msg);
					}
					break;
				case 1011:
					if (status == ServerApi.defaultCodeA) {
						List<PhotoInfo> list = (List<PhotoInfo>) resultMap.get("album");
						if (list != null) {
							// A request from index 0 replaces both lists instead of appending to
							// them, so reloading on each resume does not duplicate photos.
							if (startIndex == 0) {
								photos.clear();
								cachedPhotos.clear();
							}
							photos.addAll(list);
							cachedPhotos.addAll(list);
							// Picks the view from the size of the page. With pageSize 500, 0
							// photos shows the empty view; 120 shows the grid with hasMore false;
							// exactly 500 shows the grid with hasMore true.
							if (list.size() == 0) {
								recyclerView.setVisibility(View.GONE);
								scrollView.setVisibility(View.VISIBLE);
								hasMore = false;
							} else if (list.size() < pageSize) {
								recyclerView.setVisibility(View.VISIBLE);
								scrollView.setVisibility(View.GONE);
								hasMore = false;
							} else {
								recyclerView.setVisibility(View.VISIBLE);
								scrollView.setVisibility(View.GONE);
								hasMore = true;
							}
						} else {
							// A missing album list empties the grid and shows the empty view but
							// keeps cachedPhotos as they were.
							photos.clear();
							recyclerView.setVisibility(View.GONE);
							scrollView.setVisibility(View.VISIBLE);
						}
					} else {
						photos.clear();
						recyclerView.setVisibility(View.GONE);
						scrollView.setVisibility(View.VISIBLE);
						Utils.showToast(msg);
					}
					photoAdapter.notifyDataSetChanged();
					break;
			}
		}
	}

	@Override
	public void onVisible() {
	}
}
