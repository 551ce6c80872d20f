/*
 * Shows a paged list of users for one user id, using type 1 of task 10015, with pull-to-refresh,
 * load-more on scrolling to the end, and a relation change per row through task 10052. Requests go
 * through the activity's task queue. Their replies reach handleResponse through Handlers, with the
 * task code in msg.what. The loading, hasMore and startIndex fields are shared by the request and
 * reply paths, so no page is sent while one is loading. Nulling handler in onDestroy makes later
 * replies be dropped.
 */
package com.alsania.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.drameren.ui.R;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.UserInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.FriendListAdapter;
import app.common.AppPrefs;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

public class FansFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {

    private BaseActivity activity;
    private PullToRefreshView refreshView;
    private ListView listView;
    private FriendListAdapter adapter;
    private List<FriendInfo> friends = new ArrayList<FriendInfo>();
    /**
     * Last scroll state reported by the list. onScroll asks for a page only while this is not
     * idle, so scroll callbacks fired by layout alone do not load.
     */
    private int scrollState;
    private View footerView;
    private LoadingMoreView footer;
    /**
     * Offset of the next page. It grows by the row count of each successful page, and a pull
     * resets it to 0, which also makes the next reply replace the list.
     */
    private int startIndex = 0;
    private int pageSize = 20;
    /**
     * Turns false once a page brings fewer than pageSize rows or no list. requestFans then sends
     * nothing until a pull sets it back to true.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    /** A pull asked for while a page loads; it runs when that page's reply comes. */
    private boolean refreshPending = false;
    private int fuid;

    /**
     * These guards keep the many onScroll calls of one fling from sending more than one request.
     * The footer gets state 0 for a first page and state 1 for a later one.
     */
    private void requestFans(int fuid, int startIndex, int recordNum) {
        if (!hasMore || loading) {
            return;
        }

        loading = true;
        if (startIndex == 0) {
            footer.setState(0);
        } else {
            footer.setState(1);
        }
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("fuid", fuid);
        map.put("type", 1);
        map.put("startindex", startIndex);
        map.put("recordnum", recordNum);
        TaskParams params = new TaskParams(10015, map);
        activity.addTask(params, activity.getApplicationContext(), handler);
    }

    public static FansFragment newInstance(int fuid) {
        FansFragment f = new FansFragment();

        Bundle args = new Bundle();
        args.putInt("fuid", fuid);
        f.setArguments(args);

        return f;
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy nulls this field, so messages delivered afterwards are ignored instead of
            // touching destroyed views.
            if (handler == null) {
                return;
            }
            handleResponse(msg.what, msg.obj, msg.arg1);
        }

    };

    /**
     * args holds msg.what, msg.obj and msg.arg1 in that order, and for a relation reply its row
     * and type; each reply clears the loading flag and ends the header refresh, even when it
     * failed.
     */
    private void handleResponse(Object... args) {
        loading = false;
        int action = (Integer) args[0];
        // A pull made during a page load takes priority. This page's data is dropped, a fresh
        // request from index 0 is sent, and the header keeps refreshing until that reply comes.
        if (refreshPending && action == 10015) {
            refreshPending = false;
            onHeaderRefresh(refreshView);
            return;
        }
        refreshView.onHeaderRefreshComplete();
        TaskManager.removeRefreshListener(activity);
        @SuppressWarnings({
            "unchecked", "cast"
        })
        HashMap<Object, Object> map = (HashMap<Object, Object>) args[1];

        // With no reply map there is no status to read, so only the footer and list are redrawn.
        if (map == null) {
            updateFooter();
            return;
        }

        int code = (Integer) map.get(ServerApi.statusCodeKey);
        String errstr = (String) map.get(ServerApi.messageKey);
        switch (action) {
            case 10015:
                if (code == ServerApi.defaultCodeA) {
                    // startIndex is 0 only for a first page, so a refresh replaces the rows and
                    // later pages append.
                    if (startIndex == 0) {
                        friends.clear();
                    }
                    @SuppressWarnings("unchecked")
					List<FriendInfo> _friends = (List<FriendInfo>) map.get("friends");
                    if (_friends != null) {
                        friends.addAll(_friends);
                        // Example: 20 rows keep hasMore true and move startIndex from 0 to 20. A
                        // next reply of 7 rows sets hasMore false and startIndex to 27.
                        if (_friends.size() < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        startIndex += _friends.size();
                    } else {
                        hasMore = false;
                    }

                } else {
                    Utils.showToast(errstr);
                }
                break;
            case 10052:
                // A status of -770 is applied to the row just like the normal success code, and
                // the message is toasted either way.
                if(code == ServerApi.defaultCodeA || 
						code == -770) {
                    // The row and type came with the request (args[3] and args[4]), so a second
                    // tap or a refresh before this reply does not change which row is updated.
                    FriendInfo friend = (FriendInfo) args[3];
                    int relation = friend.getRelation();
                    int newRelation = relation;
                    // Type 1 moves relation 1 to 3 and 0 to 2. Type 2 moves 3 to 1 and 2 to 0. Any
                    // other pair is left unchanged. For example, 1 becomes 3 after type 1, and
                    // type 2 returns it to 1.
                    switch ((Integer) args[4]) {
                        case 1:
                            if (relation == 1) {
                                newRelation = 3;
                            } else if (relation == 0) {
                                newRelation = 2;
                            }
                            break;
                        case 2:
                            if (relation == 3) {
                                newRelation = 1;
                            } else if (relation == 2) {
                                newRelation = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    friend.setRelation(newRelation);
                }
                Utils.showToast(errstr);
                break;
        }
        updateFooter();
    }

    /**
     * Footer state 0 while more pages may come, and state 2 once paging has ended.
     */
    private void updateFooter() {
        if (hasMore) {
            footer.setState(0);
        } else {
            footer.setState(2);
        }
        adapter.notifyDataSetChanged();
    }

    private class FansFriendClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            if (friends == null || friends.size() <= 0) {
                return;
            }
            // The footer row sits at position friends.size(), so taps on it are ignored.
            if (position >= friends.size()) {
                return;
            }
            UserInfo info = friends.get(position);
            Intent intent = new Intent(activity, CardActivity.class);
            intent.putExtra("id", info.getUid());
            startActivity(intent);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Setting the pending flag means the pull runs after the current page reply instead of
        // being lost.
        if (loading) {
            refreshPending = true;
            return;
        }
        startIndex = 0;
        hasMore = true;
        requestFans(fuid, 0, pageSize);
    }

    /**
     * No relation request is sent during a page load. The row and type go with the request to its
     * reply.
     */
    public void updateRelation(final int type, int fuid, int frPos) {
        if (loading) {
            return;
        }
        final FriendInfo friend = friends.get(frPos);
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("fuid", fuid);
        map.put("type", type);
        TaskParams params = new TaskParams(10052, map);
        activity.addTask(params, activity.getApplicationContext(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Relation replies are dropped after onDestroy too, since this checks the
                // fragment's handler field.
                if (handler == null) {
                    return;
                }
                handleResponse(msg.what, msg.obj, msg.arg1, friend, type);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        fuid = args.getInt("fuid");
        View view = inflater.inflate(R.layout.refresh_layout, null, false);
        refreshView = (PullToRefreshView) view.findViewById(R.id.refresh_activity);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) view.findViewById(R.id.lv_store_content);
        // Whether the list belongs to the logged-in user is passed to the adapter as its last
        // argument.
        int uid = AppPrefs.getLoginInfo(activity).getUserId();
        if(uid == fuid) {
            adapter = new FriendListAdapter(activity, friends, this, true);
        } else {
            adapter = new FriendListAdapter(activity, friends, this, false);
        }
        footer = new LoadingMoreView(activity);
        footerView = footer.createView();
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FansFriendClickListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // True when the last item, which is the footer, is visible. For example, first
                    // 15, 6 visible and 21 total gives 20 == 20.
                    if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
                        requestFans(fuid, startIndex, pageSize);
                    }
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                FansFragment.this.scrollState = scrollState;
            }
        });
        // Puts the header into its refreshing state 200 ms after the view is built. This is posted
        // through the same handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.headerRefreshing();
            }
        }, 200);
        return view;
    }

    @Override
    public void onDestroy() {
        handler = null;
        super.onDestroy();
    }
}
