/*
 * Lists the logged-in user's friends 20 at a time, fetched with task 10015 (type 2, subscribeType
 * 1), in a SmartRefreshLayout; tapping an avatar opens CardActivity. Of the CompositeListener
 * callbacks, onDataLoaded resets startIndex to 0 and reloads, and onDataChanged advances 20 rows
 * when hasMore is true or marks that no more data exists. refresh closes both refresh indicators
 * and merges each 10015 page, toggling the empty view. For 10052 replies it rewrites one friend's
 * relation value.
 */
package com.alsania.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.UserInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.FriendSearchAdapter3;
import app.request.TaskParams;
import app.response.ServerApi;
import app.refresh.RefreshLayout;
import sheet.CompositeListener;
import app.common.AppPrefs;

/**
 * 直播提醒
 */
public class LiveRemindActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private List<FriendInfo> friends;
    private FriendSearchAdapter3 friendAdapter;
    private int userId;
    private int startIndex = 0;
    /**
     * Row index and direction read by the 10052 branch of refresh.
     */
    private int position;
    private int relationType;
    /**
     * Starts false, so an onDataChanged call before the first reply reports that no more data
     * exists.
     */
    private boolean hasMore = false;
    private ImageView backButton;
    private boolean backVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_remind);
        userId = AppPrefs.getLoginInfo(this).getUserId();
        friends = new ArrayList<>();

        refreshLayout = findViewById(R.id.follow_smartRefresh);
        recyclerView = findViewById(R.id.follow_recycler);
        emptyView = findViewById(R.id.ll_no_follow);
        backButton = findViewById(R.id.iv_follow_back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(backVisible ? View.VISIBLE : View.GONE);
        refreshLayout.setOnRefreshLoadMoreListener(new CompositeListener() {

            @Override
            public void onDataChanged(RefreshLayout refreshLayout) {
                if (hasMore) {
                    // Advances the offset before requesting. A failed reply in refresh moves it
                    // back by 20; for example, 40 becomes 60, then 40 again on failure.
                    startIndex = startIndex + 20;
                    loadFriends(userId);
                } else {
                    LiveRemindActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onDataLoaded(RefreshLayout refreshLayout) {
                startIndex = 0;
                loadFriends(userId);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        friendAdapter = new FriendSearchAdapter3(R.layout.layout_live_remind_item, friends);
        friendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_search_avatar:
                        // FriendInfo rows are read through their UserInfo type to get the uid.
                        UserInfo userInfo = friends.get(position);
                        Intent intent = new Intent(LiveRemindActivity.this, CardActivity.class);
                        intent.putExtra("id", userInfo.getUid());
                        LiveRemindActivity.this.startActivity(intent);
                        break;
                }
            }
        });
        recyclerView.setAdapter(friendAdapter);
        // First page load when the screen is created.
        loadFriends(userId);
    }

    @Override
    public void init() {

    }

    private void loadFriends(int userId) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("fuid", userId);
        params.put("startindex", startIndex);
        params.put("type", 2);
        params.put("recordnum", 20);
        params.put("subscribeType", 1);
        addTask(new TaskParams(10015, params), this);
    }

    @Override
    public void refresh(Object... params) {
        // Both indicators are closed on every reply, whichever action started the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        int taskId = (Integer) params[0];
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result != null) {
            int code = (Integer) result.get(ServerApi.statusCodeKey);
            String message = (String) result.get(ServerApi.messageKey);
            switch (taskId) {
                case 10015:
                    if (code == ServerApi.defaultCodeA) {
                        List<FriendInfo> friendInfo = (List<FriendInfo>) result.get("friends");
                        // A first-page reply replaces the list.
                        if (startIndex == 0) {
                            friends.clear();
                        }
                        // For example, a full page of 20 keeps hasMore true and a page of 12 sets
                        // it false. A null or empty page leaves hasMore unchanged.
                        if (friendInfo != null && friendInfo.size() > 0) {
                            friends.addAll(friendInfo);
                            if (friendInfo.size() < 20) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                        }
                        // The empty view shows only when the first page left the list empty.
                        if (startIndex == 0 && friends.size() <= 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        friendAdapter.notifyDataSetChanged();
                    } else { // 直播提醒为空
                        // On a later page, the offset is moved back so the next attempt requests
                        // the same rows. On the first page, the list is cleared and the empty view
                        // is shown instead.
                        if (startIndex > 0) {
                            startIndex = startIndex - 20;
                        } else {
                            friends.clear();
                            friendAdapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        Utils.showToast(message);
                    }
                    break;
                case 10052:
                    // Status -770 is handled like success. For relationType 1 the relation changes
                    // 1 to 3 and 0 to 2. For relationType 2 it changes 3 to 1 and 2 to 0. Any
                    // other value is kept.
                    if (code == -770 || code == ServerApi.defaultCodeA) {
                        int relation = friends.get(position).getRelation();
                        if (relationType == 1) {
                            if (relation == 1) {
                                relation = 3;
                            } else if (relation == 0) {
                                relation = 2;
                            }
                        } else if (relationType == 2) {
                            if (relation == 3) {
                                relation = 1;
                            } else if (relation == 2) {
                                relation = 0;
                            }
                        }
                        friends.get(position).setRelation(relation);
                        friendAdapter.notifyDataSetChanged();
                    }
                    // The server message is shown for every 10052 reply, successful or not.
                    Utils.showToast(message);
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_follow_back:
                finish();
                break;
        }
    }
}
