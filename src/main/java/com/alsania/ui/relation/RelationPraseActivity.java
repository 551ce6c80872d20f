/*
 * Shows a paged list of the people who praised a given user's photos, loaded from the server
 * pageSize rows at a time. A pull on the header or a scroll to the end of the list calls
 * loadPraises, which queues task 10018 with this activity as listener. refresh gets the reply,
 * adds its rows to friends, which is the list the adapter draws, moves offset forward and posts a
 * message so handler redraws the list. The loading, hasMore and refreshPending flags are shared by
 * these paths so that only one page request runs at a time.
 */
package com.alsania.ui.relation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.FriendPraiseAdapter;
import app.common.AppPrefs;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

public class RelationPraseActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    private ListView listView;
    private Button navLeftButton;
    private TextView titleView;
    private LoadingMoreView footer;
    private FriendPraiseAdapter adapter;
    private PullToRefreshView refreshView;
    private View footerView;
    //滚动状态
    private int scrollState;
    private Bundle extras;
    private int userId;
    private int targetUserId;
    /**
     * Backing list shared with the adapter; refresh clears it only when a reply for offset 0
     * arrives, so the old rows stay on screen until the first new page is in.
     */
    private List<FriendInfo> friends = new ArrayList<FriendInfo>();
    /**
     * Start index of the next page, advanced by the size of each page received; e.g. replies of 20
     * and then 7 rows leave it at 27.
     */
    private int offset = 0;
    private int pageSize = 20;
    /**
     * Cleared when a page comes back shorter than pageSize or without a list; loadPraises then
     * does nothing until a header refresh sets it again.
     */
    private boolean hasMore = true;
    /**
     * True from queuing a page until refresh runs, so repeated scroll callbacks at the bottom
     * don't queue the same page twice.
     */
    private boolean loading = false;
    /** A pull asked for while a page loads; it runs when that page's reply comes. */
    private boolean refreshPending = false;

    /**
     * contxt is the user whose praises are fetched, start the row index and count the page size.
     * Footer state 0 is set for a first page and 1 for a later one; the reply is handled in
     * refresh.
     */
    private void loadPraises(int contxt, int start, int count) {
        if (!hasMore || loading) {
            return;
        }
        loading = true;
        if (start == 0) {
            footer.setState(0);
        } else {
            footer.setState(1);
        }
        HashMap<Object, Object> temp = new HashMap<Object, Object>();
        temp.put("fuid", contxt);
        temp.put("type", "profilepraisephoto");
        temp.put("startindex", start);
        temp.put("recordnum", count);
        TaskParams params = new TaskParams(10018, temp);
        addTask(params, this);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull made while a page loads is deferred, not dropped: refresh replays it when the
        // current reply comes, instead of a second request starting now.
        if (loading) {
            refreshPending = true;
            return;
        }
        // Resetting offset and hasMore before loading makes the coming reply replace the list
        // rather than add to it.
        offset = 0;
        hasMore = true;
        loadPraises(targetUserId, 0, pageSize);
    }

    // 初始化UI
    @Override
    public void init() {
        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        navLeftButton.setOnClickListener(new BackClickListener());
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        // The title depends on whether the profile shown belongs to the logged-in user.
        if (AppPrefs.getLoginInfo(this).getUserId() == targetUserId) {
            titleView.setText(R.string.prase_me);
        } else {
            titleView.setText(R.string.prase_ta);
        }

        footer = new LoadingMoreView(this);
        footerView = footer.createView();
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_relation_prase);
        //绑定ListView
        listView = (ListView) findViewById(R.id.lv_relation_prase_rank);
        // The footer is a list row, so it counts in totalItemCount and sits at position
        // friends.size(), which ItemClickListener ignores.
        listView.addFooterView(footerView);
        //下拉刷新监听器,加载最新数据
        refreshView.setOnHeaderRefreshListener(this);
        //设置适配器
        adapter = new FriendPraiseAdapter(RelationPraseActivity.this, friends);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
        adapter.notifyDataSetChanged();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                RelationPraseActivity.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return;
                }
                // 滚动到底部时加载下一页
                if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                    loadPraises(targetUserId, offset, pageSize);
                }

            }
        });
    }

    @Override
    public void refresh(Object... obj) {
        // Cleared first so that a deferred pull replayed below can pass the guard in loadPraises.
        loading = false;
        int actionId = (Integer) obj[0];
        // A pull made during the load wins: this reply is dropped and a fresh first page is
        // requested, and the header stays refreshing because the completion call at the end is
        // skipped.
        if (refreshPending && actionId == 10018) {
            refreshPending = false;
            onHeaderRefresh(refreshView);
            return;
        }
        HashMap<?, ?> result = (HashMap<?, ?>) obj[1];
        if (null != result) {
            int statusCode = (Integer) result.get(ServerApi.statusCodeKey);
            String message = (String) result.get(ServerApi.messageKey);
            switch (actionId) {
                case 10018:
                    if (statusCode == ServerApi.defaultCodeA) {
                        // offset is 0 only for a first page, so this is where a refresh replaces
                        // the old rows.
                        if (offset == 0) {
                            friends.clear();
                        }
                        List<FriendInfo> profileFriends = (List<FriendInfo>) result.get("friends");
                        if (profileFriends != null) {
                            friends.addAll(profileFriends);
                            // A short page means there are no more rows; e.g. 7 rows against a
                            // page size of 20 ends paging and sets the footer to state 2.
                            if (profileFriends.size() < pageSize) {
                                footer.setState(2);
                                hasMore = false;
                            } else {
                                footer.setState(0);
                                hasMore = true;
                            }
                            offset += profileFriends.size();
                            // The redraw goes through handler, which calls notifyDataSetChanged on
                            // message 1.
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        } else if (profileFriends == null) {
                            footer.setState(2);
                            hasMore = false;
                        }
                    } else {
                        // On a failed status the server message is shown and offset and hasMore
                        // stay as they were, so a later scroll asks for the same page again.
                        Utils.showToast(message);
                    }

                    break;
            }
        }
        // Runs for every reply except a replayed pull, ending the header animation and
        // unregistering this activity from TaskManager.
        refreshView.onHeaderRefreshComplete();
        TaskManager.removeRefreshListener(this);
    }

    //Handler
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    //返回点击事件监听器
    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
            }
        }

    }

    //列表点击事件监听器
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FriendInfo friendInfo = null;
            // Positions at or past friends.size() are the footer row, which has no person behind
            // it.
            if (friends == null || friends.size() <= 0) {
                return;
            } else if (position >= friends.size()) {
                return;
            } else {
                friendInfo = friends.get(position);
            }
            Intent intent = null;
            intent = new Intent(RelationPraseActivity.this, CardActivity.class);
            // The card screen gets the person's uid under the key id, the same key this activity
            // reads its own target from.
            intent.putExtra("id", friendInfo.getUid());
            startActivity(intent);
        }
    }

    // 初始化Activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relation_prase_tab);
        // 取得传递来的参数
        extras = getIntent().getExtras();
        // The launching intent must carry extras; id selects whose praises are listed, and userId
        // is optional.
        targetUserId = extras.getInt("id");
        if (extras.containsKey("userId")) {
            userId = extras.getInt("userId");
        }
        init();
        // The first load is started through the pull view rather than by calling loadPraises
        // directly.
        refreshView.startHeaderRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

}
