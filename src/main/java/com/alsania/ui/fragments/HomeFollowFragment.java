/*
 * Shows a user's follow list, fetched with type 2 of task 10015, in a refreshable RecyclerView
 * with paging and a follow or unfollow button on each row. For the logged-in user's own list it
 * also offers a live reminder entry, and a back button can be shown. onCreate reads the arguments
 * and login info that initViews relies on. initViews wires the views and requests the first page,
 * and the refresh callbacks move startIndex in steps of 20. Page replies arrive on handler and
 * relation replies on a Handler made per request, and both are applied in handleResponse.
 */
package com.alsania.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.UserInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.CardActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.activity.LiveRemindActivity;
import com.alsania.utils.Utils;
import com.alsania.view.ImmersiveStatusBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.FriendSearchAdapter2;
import app.common.AppPrefs;
import app.common.StatusBarUtils;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

import app.refresh.RefreshLayout;

import sheet.CompositeListener;

/**
 * 关注列表
 */
public class HomeFollowFragment extends BaseFragment implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<FriendInfo> friends;
    private FriendSearchAdapter2 adapter;
    private LinearLayout emptyView;
    private TextView liveRemindView;
    private ImageView backButton;
    private BaseActivity activity;
    private Context context;
    /**
     * Starts false, so a load-more before the first reply ends at once with no more data. Only a
     * reply that brings rows changes it.
     */
    private boolean hasMore = false;
    /**
     * Offset of the requested page. It is set before each request, 0 for a refresh and plus 20 for
     * a load-more, and a failed later page steps it back by 20.
     */
    private int startIndex = 0;
    private boolean showBack = false;
    private int fuid;
    private ImmersiveStatusBar statusBar;
    private LoginResultInfo loginInfo;

    /**
     * The row and type go with the request to its reply, so a second tap or a refresh before the
     * reply does not change which row it updates.
     */
    private void requestRelationChange(final int type, int fuid, int frPos) {
        final FriendInfo friend = friends.get(frPos);
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("fuid", fuid);
        map.put("type", type);
        TaskParams params = new TaskParams(10052, map);
        activity.addTask(params, context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleResponse(msg.what, msg.obj, msg.arg1, friend, type);
            }
        });
    }

    /**
     * 获取关注列表
     */
    private void requestFollows(int fuid) {
        // Sends whatever startIndex holds, so callers set it first. The page size of 20 matches
        // the steps in initViews and the check in handleResponse.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("fuid", fuid);
        map.put("startindex", startIndex);
        map.put("type", 2);
        map.put("recordnum", 20);
        TaskParams params = new TaskParams(10015, map);
        activity.addTask(params, context, handler);
    }

    public static HomeFollowFragment newInstance(boolean showBack, int fuid) {
        HomeFollowFragment f = new HomeFollowFragment();
        Bundle args = new Bundle();
        args.putBoolean("showBack", showBack);
        args.putInt("id", fuid);
        f.setArguments(args);

        return f;
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            handleResponse(msg.what, msg.obj, msg.arg1);
        }

    };

    /**
     * 关注列表点击跳转到用户资料页
     */
    private void onFriendClick(BaseQuickAdapter adapter, View v, int position) {
        UserInfo info = friends.get(position);
        Intent intent = new Intent(activity, CardActivity.class);
        intent.putExtra("id", info.getUid());
        startActivity(intent);
    }

    private void handleResponse(Object... args) {
        // Both refresh and load-more are finished on every reply, including relation replies,
        // whichever one was running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        TaskManager.removeRefreshListener(activity);
        int action = (Integer) args[0];
        @SuppressWarnings({
                "unchecked", "cast"
        })
        HashMap<Object, Object> map = (HashMap<Object, Object>) args[1];

        // With no reply map nothing else changes, and the rows and empty view stay as they were.
        if (map == null) {
            return;
        }

        int code = (Integer) map.get(ServerApi.statusCodeKey);
        String errstr = (String) map.get(ServerApi.messageKey);
        switch (action) {
            case 10015:
                if (code == ServerApi.defaultCodeA) {
                    List<FriendInfo> mlist = (List<FriendInfo>) map.get("friends");
                    // A first-page reply replaces the rows and later pages append. Example: 20
                    // rows keep hasMore true, so the next load-more asks for index 20. A page of
                    // 12 rows then sets hasMore false, and the following load-more ends with no
                    // more data.
                    if (startIndex == 0) {
                        friends.clear();
                    }
                    if (mlist != null && mlist.size() > 0) {
                        friends.addAll(mlist);
                        if (mlist.size() < 20) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                    }
                    // The empty view shows only when a first page leaves the list empty.
                    if (startIndex == 0 && friends.size() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On an error code for the first page the list is cleared and shown as empty;
                    // a failed later page keeps the rows and steps the start index back.
                    if (startIndex == 0) {
                        friends.clear();
                        adapter.notifyDataSetChanged();
                        // 显示暂无关注
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        // Undoes the plus 20 made before the request, so the next load-more asks
                        // for the same page again.
                        startIndex -= 20;
                    }
                    Utils.showToast(errstr);
                }
                break;
            case 10052:
                // A status of -770 updates the row like the normal success code, and the message
                // is toasted in both cases.
                if (code == ServerApi.defaultCodeA || code == -770) {
                    FriendInfo friend = (FriendInfo) args[3];
                    int relation = friend.getRelation();
                    int newRelation = relation;
                    // Type 1 moves relation 1 to 3 and 0 to 2. Type 2 moves 3 to 1 and 2 to 0.
                    // Other pairs stay unchanged.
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
                    adapter.notifyDataSetChanged();
                }
                Utils.showToast(errstr);
                break;
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {

        friends = new ArrayList<>();
        refreshLayout = (SmartRefreshLayout) findView(R.id.follow_smartRefresh);
        recyclerView = (RecyclerView) findView(R.id.follow_recycler);
        emptyView = (LinearLayout) findView(R.id.ll_no_follow);
        liveRemindView = (TextView) findView(R.id.tv_live_remind);
        backButton = (ImageView) findView(R.id.iv_follow_back);
        // The live reminder entry is shown only on the logged-in user's own list, and it is not
        // hidden anywhere here.
        if (fuid == loginInfo.getUserId()) {
            liveRemindView.setVisibility(View.VISIBLE);
        }
        backButton.setOnClickListener(this);
        liveRemindView.setOnClickListener(this);
        backButton.setVisibility(showBack ? View.VISIBLE : View.GONE);
        refreshLayout.setOnRefreshLoadMoreListener(new CompositeListener() {
            @Override
            public void onDataChanged(RefreshLayout layout) {
                // onDataChanged advances to the next page only while the last reply was full, and
                // otherwise ends load-more with no more data. onDataLoaded restarts from index 0.
                if (hasMore) {
                    startIndex += 20;
                    requestFollows(fuid);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onDataLoaded(RefreshLayout layout) {
                startIndex = 0;
                requestFollows(fuid);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        //点击事件
        adapter = new FriendSearchAdapter2(R.layout.layout_search_item, friends, fuid == loginInfo.getUserId() ? true : false);
        adapter.setOnItemClickListener((adapter1, view, position) -> onFriendClick(adapter1, view, position));
        // type 1 关注，2 取消关注
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (view.getId() == R.id.tv_search_followed) {
                    FriendInfo friendInfo = friends.get(i);
                    int type = 0;
                    // Relation 0 or 1 sends type 1, and any other value sends type 2. With the
                    // reply mapping this makes the button toggle. For example, relation 1 sends
                    // type 1 and becomes 3, and a second tap sends type 2 and returns it to 1.
                    if (friendInfo.getRelation() == 0 || friendInfo.getRelation() == 1) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                    // The click is handled by this fragment only, with values in the order type,
                    // uid and row.
                    requestRelationChange(type, friendInfo.getUid(), i);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // The first page is requested here directly, with startIndex still 0 and no pull gesture.
        requestFollows(fuid);
        statusBar = (ImmersiveStatusBar) findView(R.id.status_bar);
        applyStatusBarColor();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_follow_back) {
            activity.finish();
        } else if (id == R.id.tv_live_remind) {
            Intent intent = new Intent(context, LiveRemindActivity.class);
            intent.putExtra("id", loginInfo.getUserId());
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        // The application context is used for task requests and starting activities. fuid and
        // loginInfo are read in initViews, so they must be set before it runs.
        context = activity.getApplicationContext();
        Bundle args = getArguments();
        showBack = args.getBoolean("showBack");
        fuid = args.getInt("id");
        loginInfo = AppPrefs.getLoginInfo(context);
    }

    /**
     * 设置状态栏颜色
     */
    public void applyStatusBarColor() {
        // The status bar view is looked up in initViews, and before that this does nothing.
        if (statusBar != null) {
            StatusBarUtils.setStatusBarColor(getActivity(), statusBar, R.color.WhiteColor, true);
        }
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.fragment_home_follow, null);
    }

    @Override
    public void onVisible() {

    }
}
