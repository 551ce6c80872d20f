/*
 * Builds the content of a paged list of an anchor's replay videos, shown inside the room
 * activity's dialog. createView inflates a layout and init wires up the list, the footer and the
 * pull-to-refresh header. Scrolling to the end or pulling the header calls requestReplays, which
 * queues task 200050 on the activity together with this class's handler. The reply reaches
 * handleResult through handleMessage; handleResult appends the page, advances startIndex and sets
 * hasMore. The loading and refreshPending flags keep one request in flight at a time, and tapping
 * a row leaves the dialog and enters that video's room.
 */
package com.alsania.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.MyViedoInfo;
import com.alsania.show.bean.AnchorBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomEnterHelper;

import app.adapter.ReplayListAdapter;
import app.request.TaskParams;
import app.response.ServerApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的回放
 *
 *
 */
public class ReplayListDialog implements PullToRefreshView.OnHeaderRefreshListener {
    private Context context;
    private AudioShowActivity activity;
    private View contentView;
    private PullToRefreshView refreshView;
    private ListView listView;
    private TextView titleView;

    private ReplayListAdapter replayAdapter;
    private List<MyViedoInfo> videos;
    /**
     * Holds the last state from onScrollStateChanged. onScroll loads more only while this is not
     * idle, so layout passes alone never start paging.
     */
    private int scrollState;
    /**
     * Offset of the next page to ask for. A pull resets it to 0, and each page received advances
     * it by that page's size.
     */
    private int startIndex;
    private int pageSize = 20;
    /**
     * Set by requestReplays and cleared by handleResult; while it is set, further requests are
     * dropped.
     */
    private boolean loading;
    /** A pull asked for while a page loads; it runs when that page's reply comes. */
    private boolean refreshPending;
    /**
     * Cleared when a page comes back shorter than pageSize. After that requestReplays does nothing
     * until a pull sets it again.
     */
    private boolean hasMore = true;
    private LoadingMoreView footerHelper;
    private AnchorBean anchor;

    public ReplayListDialog(AudioShowActivity activity, AnchorBean anchor) {
        this.anchor = anchor;
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    private void init(View layout) {
        // Without room info nothing is built, so refreshView and listView stay null;
        // stopRefreshing checks for that.
        if (activity.roomBaseInfo == null) return;

        footerHelper = new LoadingMoreView(activity);
        refreshView = (PullToRefreshView) layout.findViewById(R.id.refresh_room_manage_view);
        refreshView.setMovePercent(0.6f);
        listView = (ListView) layout.findViewById(R.id.lv_room_manage);
        videos = new ArrayList<MyViedoInfo>();
        // The adapter gets the same list object that handleResult fills, so adding to videos is
        // what changes the rows.
        replayAdapter = new ReplayListAdapter(videos, activity, activity.orientationMode);
        replayAdapter.setAvatarUrl(anchor.getAnchor_avatar());
        listView.setAdapter(replayAdapter);

        titleView = (TextView) layout.findViewById(R.id.tv_room_manage_title);
        titleView.setText(context.getResources().getString(R.string.chestbox_item_room_replay));

        listView.addFooterView(footerHelper.createView());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ReplayListDialog.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState == SCROLL_STATE_IDLE) return;
                // totalItemCount counts the footer row, so this fires once the footer comes into
                // view. The checks in requestReplays stop repeated calls while a page loads or
                // after the last page.
                if (firstVisibleItem + visibleItemCount == totalItemCount) requestReplays(anchor.getAnchor_uid(), startIndex, pageSize);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, final int position, long id) {
                // A tap on the footer row, at index videos.size() or beyond, is ignored.
                if (position >= videos.size()) return;
                // Closes the activity's main dialog before entering the chosen room.
                activity.mainDialog.dismiss();
                // position is used directly on videos.
                MyViedoInfo video = videos.get(position);
                RoomEnterHelper.enterRoomSimple(activity, video.getRoomid(), video.getId(), "", RoomEnterHelper.RoomEnterSource.UNKNOWN.getValue());
            }
        });

        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setHeaderTextColor("#5a5a5a");
        this.stopRefreshing();
    }

    // 处理请求结果
    private void handleResult(Object... params) {
        // Cleared first, so that a null reply or an error status still lets the next request go
        // out.
        loading = false;
        refreshView.onHeaderRefreshComplete();
        int taskId = (Integer) params[0];
        // A pull that arrived mid-load makes this reply stale. It is dropped and the refresh
        // starts again from index 0, which now goes through because loading is false.
        if (refreshPending && taskId == 200050) {
            refreshPending = false;
            onHeaderRefresh(refreshView);
            return;
        }

        @SuppressWarnings("unchecked")
        HashMap<String, Object> data = (HashMap<String, Object>) params[1];
        if (data == null) return;

        int statusCode = (Integer) data.get(ServerApi.statusCodeKey);
        String error = (String) data.get(ServerApi.messageKey);

        switch (taskId) {
            case 200050:
                if (statusCode == 0) {
                    // A first page replaces the list instead of being appended to it.
                    if (startIndex == 0) videos.clear();
                    @SuppressWarnings("unchecked")
                    List<MyViedoInfo> videosList = (List<MyViedoInfo>) data.get("entities");

                    if (videosList != null) {
                        videos.addAll(videosList);
                        // Example with pageSize 20: a full page of 20 keeps hasMore and moves
                        // startIndex from 0 to 20. A following page of 7 clears hasMore and moves
                        // startIndex to 27.
                        if (videosList.size() < pageSize) {
                            hasMore = false;
                            footerHelper.setState(2);
                        } else {
                            footerHelper.setState(0);
                            hasMore = true;
                        }
                        startIndex += videosList.size();
                    }
                    // Also reached when the entities list is missing; the list and the paging
                    // state then stay as they were.
                    replayAdapter.setVideos(videos);
                }
                break;
        }
    }

    /**
     * 刷新接口
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (loading) {
            refreshPending = true;
            return;
        }
        // Paging restarts at the beginning, and the matching reply clears videos because
        // startIndex is 0 again.
        startIndex = 0;
        hasMore = true;
        requestReplays(anchor.getAnchor_uid(), startIndex, pageSize);
    }

    /**
     * 请求列表数据
     *
     * @param uid        主播id
     * @param startIndex 分页起始数据
     * @param pageSize   每页多少条数据
     */
    public void requestReplays(int uid, int startIndex, int pageSize) {
        // The parameters shadow the fields of the same names; the callers pass the current
        // startIndex and pageSize fields.
        if (loading) return;
        if (hasMore == false) return;

        loading = true;
        HashMap<Object, Object> dataMap = new HashMap<>();
        dataMap.put("uid", uid);
        dataMap.put("startindex", startIndex);
        dataMap.put("recordnum", pageSize);

        TaskParams params = new TaskParams(200050, dataMap);
        activity.addTask(params, context, handler);
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created this dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) return;
            int taskFlag = msg.what;
            // what carries the task id and obj carries the reply map that handleResult casts and
            // reads.
            handleResult(taskFlag, msg.obj, msg.arg1);
        }
    };

    // 初始化dialog内容所在的view
    public View createView() {

        // orientationMode 1 uses the standard dialog layout and any other value the landscape one; both
        // must have the same view ids that init looks up.
        if (activity.orientationMode == 1) {
            contentView = View.inflate(context, R.layout.show_room_manage_dialog, null);
            init(contentView);
        } else {
            contentView = View.inflate(context, R.layout.show_room_manage_lan_dialog, null);
            init(contentView);
        }

        return contentView;
    }

    public void stopRefreshing() {
        if (refreshView != null) {
            // init calls this at its end; it does nothing if init returned before building the
            // view.
            refreshView.refreshHeader();
        }
    }

}
