/*
 * Shows comment notifications in a list with pull-to-refresh and load-on-scroll paging. A header
 * refresh clears comments and requests records from index 0. Reaching the end of the list requests
 * the next pageSize records starting at comments.size(). Both requests are queued with addTask as
 * action 10064, and refresh() appends the returned page. The loading flag blocks further scroll
 * requests until a 10064 reply arrives, and hasMore stops paging after a short page until the next
 * header refresh.
 */
package com.alsania.ui.notificationbox;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.CommentInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.CommentAdapter;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

public class DiscussNotificationAcitvity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener {
    private Button backButton;
    private TextView titleView;
    private BackClickListener backListener;

    private PullToRefreshView refreshView;
    private ListView listView;
    private View footerView;
    private LoadingMoreView footer;
    private CommentAdapter adapter;

    /**
     * Shared with the adapter. Its size is also the start index for the next page request.
     */
    private List<CommentInfo> comments = new ArrayList<CommentInfo>();
    private int pageSize = 20;
    private int scrollState;
    private boolean hasMore = true;
    /**
     * Set when a scroll request is queued and cleared when any 10064 reply arrives, so at most one
     * scroll request is pending at a time.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discuss_notification);
        // Created before init because init attaches it to the back button.
        backListener = new BackClickListener();
        init();
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(backListener);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(R.string.notification_my_discuss);

        refreshView = (PullToRefreshView) findViewById(R.id.refresh_notification_discuss);
        refreshView.setOnHeaderRefreshListener(this);

        footer = new LoadingMoreView(this);
        footerView = footer.createView();
        listView = (ListView) findViewById(R.id.lv_notification_discuss);
        listView.addFooterView(footerView);
        adapter = new CommentAdapter(this, comments);
        listView.setAdapter(adapter);
        // Starts a header refresh once the list and adapter are in place.
        refreshView.startHeaderRefresh();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Calls that arrive while the list is idle are skipped, so only user scrolling can
                // request a page.
                if (scrollState == SCROLL_STATE_IDLE) {
                    return;// fling end
                }
                int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                // totalItemCount includes the footer. Example: with 20 comments loaded, the end is
                // reached at index 20, and the request asks for records 20 to 39 (startindex 20,
                // recordnum 20).
                if (lastVisibleItem == totalItemCount - 1) {
                    // 没有更多时，直接返回
                    if (!hasMore || loading) {
                        return;
                    } else {
                        loading = true;
                        loadComments(comments.size(), pageSize);
                        footer.setState(1);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                DiscussNotificationAcitvity.this.scrollState = scrollState;
            }
        });
    }

    /**
     * Queues action 10064 with the start index and record count. The reply comes back through
     * refresh().
     */
    private void loadComments(int index, int number) {
        HashMap<Object, Object> parameter = new HashMap<Object, Object>();
        parameter.put("startindex", index);
        parameter.put("recordnum", number);
        addTask(new TaskParams(10064,
                parameter), getApplicationContext());
    }

    @Override
    public void refresh(Object... params) {
        // Every reply ends the header refresh, whatever its action or status.
        refreshView.finishHeaderRefresh();
        TaskManager.removeRefreshListener(this);
        int action = (Integer) params[0];
        if (action == 10064) {
            // loading is cleared before the null-response check, so scrolling can request again
            // even after an empty reply.
            loading = false;
        }
        HashMap<String, Object> response = (HashMap<String, Object>) params[1];
        if (response != null) {
            int statusCode = (Integer) response.get(ServerApi.statusCodeKey);
            String msg = (String) response.get(ServerApi.messageKey);
            switch (action) {
                case 10064:
                    if (statusCode == 0) {
                        List<CommentInfo> infos = (List<CommentInfo>) response
                                .get("comments");
                        // A null list shows a toast and stops here, without appending anything or
                        // changing hasMore.
                        if (infos == null) {
                            footer.setState(2);
                            Utils.showToastRes(R.string.no_message);
                            return;
                        }
                        // A page shorter than 20 ends paging. hasMore is set back to true by a
                        // header refresh.
                        if (infos.size() < pageSize) {
                            hasMore = false;
                            // 设置列表获取状态
                            footer.setState(2);
                        }
                        // Pages are appended, so comments holds everything loaded since the last
                        // header refresh.
                        comments.addAll(infos);
                        adapter.setComments(comments);
                    } else {
                        Utils.showToast(msg);
                    }
                    break;
                case 10065:
                    // A successful 10065 reply reloads the list from scratch through a header
                    // refresh.
                    if (statusCode == 0) {
                        refreshView.startHeaderRefresh();
                    } else {
                        Utils.showToast(msg);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 监听器类
     *
     */
    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Finishes only when the tapped view is the navigation back button.
            if (v.getId() == R.id.btn_nav_left) {
                finish();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        comments.clear();
        hasMore = true;
        loadComments(0, pageSize);
    }

}
