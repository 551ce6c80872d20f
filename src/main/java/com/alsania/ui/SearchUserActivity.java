/*
 * Searches users by keyword one page at a time, lists the results, and opens CardActivity with a
 * tapped user's uid as the "id" extra. searchUsers queues task 1007 with recordnum, startindex and
 * keyword through addTask. The reply comes back through the handler into refresh, which replaces
 * or extends the list, moves startIndex forward and sets the footer state. The loading flag allows
 * only one request at a time. A new search asked for during a request sets searchPending, so
 * refresh throws that reply away and starts again from index zero. Pull to refresh, the search
 * button and the keyboard's search action start from the first page, and scrolling to the end
 * fetches the next page.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.FriendInfo;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import app.adapter.FriendSearchAdapter;
import app.request.TaskParams;
import app.response.ServerApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchUserActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    private ListView listView;
    private ImageView clearButton;
    private PullToRefreshView refreshView;
    private FriendSearchAdapter adapter;
    /**
     * The list the adapter shows. A first-page reply clears it and later pages are appended to it.
     */
    private ArrayList<FriendInfo> friends = new ArrayList<FriendInfo>();
    /**
     * Set to false once a reply is empty or shorter than pageSize, which stops paging on scroll
     * until a new search succeeds.
     */
    private boolean hasMore = true;
    /**
     * True from the moment a request is queued until refresh handles its reply. Both scroll paging
     * and searchFromStart check it.
     */
    private boolean loading = false;
    /**
     * Set when a fresh search is asked for while a request is in flight. The next refresh drops
     * its reply and searches again from the first page.
     */
    private boolean searchPending = false;
    private LoadingMoreView footerHelper;
    private EditText searchInput;
    private TextView searchTab;
    private int pageSize = 20;
    /**
     * The offset of the next page. It grows by the size of each page received and returns to 0 for
     * a new search, so after two full pages of 20 it is 40.
     */
    private int startIndex = 0;
    private View footerView;
    /**
     * Passes each task reply to refresh as (what, obj, arg1). Refresh reads what as the task id
     * and obj as the result map. Nothing is passed on once the handler field is null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (SearchUserActivity.this.handler == null) {
                return;
            }
            refresh(msg.what, msg.obj, msg.arg1);
        }
    };

    private void searchUsers() {
        if (!loading) {
            String content = searchInput.getText().toString().trim();
            // No request is sent for an empty or blank keyword, so the header spinner is stopped
            // here, because no reply will arrive to stop it.
            if (TextUtils.isEmpty(content)) {
                Utils.showToastRes(R.string.content_cannot_benull);
                refreshView.onHeaderRefreshComplete();
                return;
            }
            // The footer shows state 0 while a first page loads and state 1 while a further page
            // loads.
            if (startIndex == 0) {
                footerHelper.setState(0);
            } else {
                footerHelper.setState(1);
            }
            // Set before the task is queued so that scroll events arriving in the meantime cannot
            // send a second request.
            loading = true;
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            TaskParams task = new TaskParams(1007, map);
            map.put("recordnum", pageSize);
            map.put("startindex", startIndex);
            map.put("keyword", content);
            addTask(task, this, handler);
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_search_user);
        init();
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come too soon after the previous one.
        if (Utils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            onBackPressed();

        } else if (id == R.id.btn_nav_right) {
            // Hides the keyboard so the results are not covered before the search starts.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            searchFromStart();

        } else if (id == R.id.search_edit_close) {
            // Clearing the text triggers afterTextChanged, which hides the clear button again.
            searchInput.setText("");
        }
    }

    @Override
    public void init() {
        searchInput = (EditText) findViewById(R.id.et_search_key);
        searchInput.setHint(R.string.search_hint_user);
        searchTab = (TextView) findViewById(R.id.tv_search_tab);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        clearButton = (ImageView) findViewById(R.id.search_edit_close);
        clearButton.setOnClickListener(this);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_search);
        listView = (ListView) findViewById(R.id.lv_search_content);
        footerHelper = new LoadingMoreView(this);

        footerView = footerHelper.createView();
        TextView noHint = (TextView) footerView.findViewById(R.id.tv_search_no_hint);
        noHint.setText(R.string.search_not_find_user);
        listView.addFooterView(footerView);

        adapter = new FriendSearchAdapter(this, this.friends);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits after the last result, at position friends.size(), so taps
                // on it and on an empty list do nothing.
                if (friends == null || friends.size() <= 0 || position >= friends.size()) {
                    return;
                }
                int userId = friends.get(position).getUid();
                Intent intent = new Intent();
                intent.putExtra("id", userId);
                intent.setClass(SearchUserActivity.this,CardActivity.class);
                startActivity(intent);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Remembers the last scroll state so that onScroll pages only during a user scroll or
            // fling, not on layout passes while idle.
            int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Holds when the last row, the footer, is visible. For example, with first 15,
                // visible 6 and total 21, it gives 20 == 20 and the next page loads.
                if ((scrollState != SCROLL_STATE_IDLE) && ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1))) {
                    if (hasMore && !loading) {
                        searchUsers();
                    }
                }
            }
        });

        refreshView.setOnHeaderRefreshListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear button is shown only while the field has text.
                if (searchInput.getText() != null && searchInput.getText().toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action starts a fresh search. True is returned for every
                // action, so the field consumes them all.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchFromStart();
                    return true;
                }
                return true;
            }

        });
    }

    @Override
    public void refresh(Object... obj) {
        // Runs for every reply. It stops the header spinner and clears loading first, so that any
        // search started below is not blocked.
        refreshView.onHeaderRefreshComplete();
        loading = false;
        // A fresh search was asked for during the last request. Its reply is discarded and the
        // search runs again from index 0 with the current keyword.
        if (searchPending) {
            searchPending = false;
            startIndex = 0;
            searchUsers();
            return;
        }
        // obj[0] is the task id and obj[1] is the result map, in the order the handler passes
        // msg.what and msg.obj.
        int taskId = ((Integer) obj[0]).intValue();
        HashMap<String, Object> hMap = (HashMap<String, Object>) obj[1];
        if (hMap == null) {
            return;
        }
        int statusCode = (Integer) (hMap.get(ServerApi.statusCodeKey));
        String msg = (String) hMap.get(ServerApi.messageKey);
        switch (taskId) {
            case 1007:
                // A status code of 0 means success. Any other status shows the server's message
                // and leaves the list unchanged.
                if (statusCode == 0) {
                    searchTab.setVisibility(View.VISIBLE);
                    searchTab.setText("搜索结果");
                    List<FriendInfo> friends = (List<FriendInfo>) hMap.get("friends");
                    // A first-page reply replaces the old results instead of adding to them.
                    if (startIndex == 0) {
                        this.friends.clear();
                    }
                    // An empty reply or a short page ends paging. With pageSize 20, a reply of 12
                    // users sets hasMore to false and adds 12 to startIndex.
                    if (friends == null || friends.isEmpty()) {
                        hasMore = false;
                    } else {
                        this.friends.addAll(friends);
                        if (friends.size() < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        startIndex += friends.size();
                    }
                    // Footer state 0 means more can load, 2 means the end of a non-empty list, and
                    // 4 means nothing was found, which also hides the results tab.
                    if (hasMore) {
                        footerHelper.setState(0);
                    } else {
                        // 没有更多了

                        if (this.friends != null && this.friends.size() > 0) {
                            footerHelper.setState(2);

                        } else {
                            searchTab.setVisibility(View.GONE);
                            footerHelper.setState(4);

                        }
                    }
                    // Gives the adapter the whole accumulated list, not only the page just
                    // received.
                    adapter.setFriends(this.friends);
                } else {
                    Utils.showToast(msg);
                }
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        searchFromStart();
    }

    /**
     * Searches the keyword from the first page. While a page is loading the search waits for its
     * reply, which is then dropped.
     */
    private void searchFromStart() {
        if (loading) {
            searchPending = true;
            return;
        }
        startIndex = 0;
        searchUsers();
    }
}
