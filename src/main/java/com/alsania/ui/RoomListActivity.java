/*
 * Lists the rooms of one theme in a ListView with a pager header and a loading footer, fetching
 * pages of 20 through task 20018. The theme id, title and start index arrive as the extras written
 * by createIntent. onRefresh resets startIndex to firstIndex and sets reLod, so the next reply
 * replaces roomList. Scrolling to the last row while the list is moving requests the next page
 * with reLod false, so that reply is appended. refresh handles the task reply, and the onLoading
 * flag keeps one request in flight at a time.
 */
package com.alsania.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.RoomThemeAdapter2;
import app.common.DeepLinkRouter;
import app.request.TaskParams;
import app.response.ServerApi;

import com.drameren.ui.R;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.MyViewPager;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class RoomListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
    private int startIndex = 0;
    private View footerView;
    private PullToRefreshView refreshView;
    private ListView listView;
    private RoomThemeAdapter2 adapter;
    private LoadingMoreView loadingMoreView;
    private boolean onLoading = false;
    private boolean noMore = false;
    private int listState;
    private int themeId = 0;
    private int firstIndex = 0;
    private String theme_title;
    private View movieHeader;
    private MyViewPager movieViewPager;
    private ImageView pagerClose;// 头部关闭按钮
    private ArrayList<View> movieViewList = new ArrayList<View>();
    private ArrayList<AttentionRoomInfo> roomList = new ArrayList<AttentionRoomInfo>();
    private boolean reLod = true;

    /**
     * The extra keys written here are the ones onCreate reads back, with 0 as the default id and
     * index.
     */
    public static Intent createIntent(Context context, int action, String actionTitle, int startIndex) {
        Intent intent = new Intent(context, RoomListActivity.class);
        intent.putExtra("theme_id", action);
        intent.putExtra("theme_title", actionTitle);
        intent.putExtra("theme_start_index", startIndex);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_list_layout);
        themeId = getIntent().getIntExtra("theme_id", 0);
        theme_title = getIntent().getStringExtra("theme_title");
        // firstIndex keeps the starting offset so that a pull refresh can restart from it after
        // startIndex has advanced.
        startIndex = firstIndex = getIntent().getIntExtra("theme_start_index", 0);
        noMore = false;
        TextView tvTitle = findViewById(R.id.tv_nav_title);
        tvTitle.setText(theme_title);
        findViewById(R.id.btn_nav_left).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_nav_right).setVisibility(View.GONE);
        findViewById(R.id.btn_nav_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
    }

    @Override
    public void init() {
        movieHeader = View.inflate(this, R.layout.live_room_pager, null);
        pagerClose = movieHeader.findViewById(R.id.iv_pager_close);
        pagerClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Collapses the header by setting its height to 0 rather than removing it from the
                // list, and hides the close button.
                ShowSelfApp.debugMode = false;
                movieHeader.getLayoutParams().height = 0;
                pagerClose.setVisibility(View.GONE);
            }
        });
        movieViewPager = movieHeader.findViewById(R.id.viewpager);

        refreshView = findViewById(R.id.refresh_activity);
        listView = (ListView) findViewById(R.id.lv_store_content);
        loadingMoreView = new LoadingMoreView(this);
        footerView = loadingMoreView.createView();
        adapter = new RoomThemeAdapter2(this);
        // Header and footer are added before setAdapter, which older ListView versions require.
        listView.addHeaderView(movieHeader);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
    }

    private void loadRooms() {
        // A second call while a request is running is ignored; refresh clears onLoading when the
        // reply arrives.
        if (!onLoading) {
            onLoading = true;
            // The footer is set to state 1 for the duration of the request; refresh later sets it
            // to 0 or 2.
            loadingMoreView.setState(1);
            HashMap<Object, Object> taskData = new HashMap<Object, Object>();
            taskData.put("startindex", startIndex);
            // The page size of 20 matches the size compared in refresh to decide whether another
            // page may follow.
            taskData.put("recordnum", 20);
            taskData.put("theme_id", themeId);
            addTask(new TaskParams(20018, taskData), RoomListActivity.this);
        }
    }

    @Override
    public void onRefresh(PullToRefreshView view) {
        reLod = true;
        // A refresh restarts from firstIndex, not 0, and reLod makes the reply replace the current
        // rows.
        startIndex = firstIndex;
        loadRooms();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the header refresh on every return to this screen.
        refreshView.startHeaderRefresh();
    }


    @Override
    public void refresh(Object... params) {
        Utils.dismissProgressDialog(null);

        //刷新必须终止
        refreshView.finishHeaderRefresh();

        // onLoading is cleared before the null check, so even a reply without data allows the next
        // load.
        onLoading = false;
        int method = (Integer) params[0];
        HashMap<String, Object> data = (HashMap<String, Object>) params[1];
        if (data == null) {
            return;
        }
        // The status code is unboxed directly, so a data map without that key throws here.
        int statusCode = (Integer) data.get(ServerApi.statusCodeKey);
        String message = (String) data.get(ServerApi.messageKey);
        switch (method) {
            case 20018:

                if (statusCode == 0) {
                    ArrayList<AttentionRoomInfo> rooms = (ArrayList<AttentionRoomInfo>) data.get("rooms");
                    JSONArray posterArray = (JSONArray) data.get("poster");
                    // An empty or missing room list leaves roomList untouched, even after a
                    // refresh, and sets noMore to false.
                    if (rooms == null || rooms.isEmpty()) {
                        noMore = false;
                    } else {
                        if (reLod) {
                            roomList.clear();
                        }
                        roomList.addAll(rooms);
                        // A full page sets noMore to true and a short page sets it false. For
                        // example, 20 rows move startIndex from 0 to 20 and keep loading possible,
                        // while 7 rows stop further loads.
                        if (rooms.size() < 20) {
                            noMore = false;
                        } else {
                            noMore = true;
                        }
                        startIndex += rooms.size();
                    }
                    // The footer shows state 0 when another page may follow and state 2 otherwise.
                    if (noMore) {
                        loadingMoreView.setState(0);
                    } else {
                        loadingMoreView.setState(2);
                    }
                    adapter.setRooms(roomList);
                    adapter.notifyDataSetChanged();
                } else {
                    Utils.showToast(message);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // With handler null, handleMessage returns early, so messages that arrive after
        // destruction do nothing.
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The scroll state is stored because onScroll only loads more while the list is not idle.
        listState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 滚动中时
        if (listState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // True when the last visible row is the last row; the counts include the header and
            // footer. For example, first 15, visible 6 and total 21 give 20 on both sides.
            if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
                // Loads only when noMore is true, meaning the previous page came back full.
                if (noMore == true) {
                    if (!onLoading) {
                        // 加载更多功能的代码
                        reLod = false;
                        loadRooms();
                    }
                }
            }
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            try {
                // Forwards what as the method id and obj as the data map, matching params[0] and
                // params[1] in refresh; exceptions are printed and dropped.
                refresh(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    private View.OnClickListener tagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Fast repeat taps are ignored. The view's tag must hold the link string, and if
            // building the intent throws or returns null, nothing opens.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            String showSelfUrl = (String) v.getTag();
            Intent intent = null;
            try {
                intent = DeepLinkRouter.buildIntent(showSelfUrl, getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (intent != null) {
                DeepLinkRouter.openIntent(getApplicationContext(), intent);
            }
        }
    };
}
