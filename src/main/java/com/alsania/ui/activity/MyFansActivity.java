/*
 * Shows a paged list of the fans of the user whose id arrives in the "id" extra. The logged-in
 * user can follow back or unfollow any fan, and on their own list can also remove one. Pages of 20
 * are asked for as task 10015 and follow changes are sent as task 10052, both through addTask.
 * Their replies come back through a Handler into refresh, which fills the shared fans list the
 * adapter shows. startIndex and hasMore carry paging state between pull-to-refresh, load-more and
 * refresh. Removing a fan skips the task queue, posts straight to the follow endpoint and drops
 * the row only on success.
 */
package com.alsania.ui.activity;

import java.util.Locale;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.basehttp.ResponseParser;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.ImmersiveStatusBar;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.adapter.FriendSearchAdapter2;
import app.common.AppPrefs;
import app.common.DensityUtils;
import app.common.StatusBarUtils;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ApiClient;
import app.response.ServerApi;
import app.refresh.RefreshLayout;
import sheet.CompositeListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyFansActivity extends BaseActivity implements View.OnClickListener {
    private SwipeRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Offset of the page being asked for. Load-more raises it by 20, so the third page asks for
     * startindex 40, and 0 is the only value at which refresh clears the list.
     */
    private int startIndex = 0;
    private FriendSearchAdapter2 adapter;
    /**
     * Backing list shared with the adapter; every change to it is followed by a notify call so the
     * rows match.
     */
    private List<FriendInfo> fans;
    private ImageView backButton;
    private int userId;
    private LoginResultInfo loginInfo;
    /**
     * Set only by a 10015 reply: true when that page came back with at least 20 items, the only
     * sign used that more fans may exist.
     */
    private boolean hasMore = false;
    private LinearLayout emptyView;
    private ImmersiveStatusBar statusBar;

    @Override
    public void init() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_fans_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        StatusBarUtils.setTranslucent(this, null);
        // Defaults to 0 when the extra is absent, and fans of id 0 are then requested.
        userId = getIntent().getIntExtra("id", 0);
        loginInfo = AppPrefs.getLoginInfo(this);
        // initView must run before initData because it creates fans, the adapter and the views
        // that refresh touches when the first reply arrives. It also finds statusBar, which is
        // used below.
        initView();
        initData();
        StatusBarUtils.setColor(this, statusBar, R.color.WhiteColor, true);
    }

    @Override
    public void refresh(Object... args) {
        // Both spinners are stopped and the listener removed before the reply is read, so even a
        // null result leaves the layout idle.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        TaskManager.removeRefreshListener(this);
        // args[0] is the request code and args[1] the result map; for 10052 replies the handler
        // built in changeRelation appends the row as args[3] and the action as args[4].
        int requestCode = (int) args[0];
        HashMap<String, Object> result = (HashMap<String, Object>) args[1];
        if (result != null) {
            int statusCode = (int) result.get(ServerApi.statusCodeKey);
            String msg = (String) result.get(ServerApi.messageKey);
            switch (requestCode) {
                case 10015:
                    if (statusCode == ServerApi.defaultCodeA) {
                        List<FriendInfo> list = (List<FriendInfo>) result.get("friends");
                        // Only the first page replaces the list and later pages append, so a
                        // pull-to-refresh shows fresh data without duplicates.
                        if (startIndex == 0) {
                            fans.clear();
                        }
                        if (list != null) {
                            fans.addAll(list);
                            // Example: 20 fans returned sets hasMore, so the next load-more asks
                            // from startIndex plus 20; 7 fans clears it, and load-more then
                            // reports no more data.
                            if (list.size() < 20) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            // The empty view follows the whole list, not this page, so an empty
                            // later page keeps earlier rows on screen.
                            if (fans.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Utils.showToast(msg);
                    }
                    break;
                case 10052:
                    // Both defaultCodeA and -770 count as success here and update the row.
                    if (statusCode == ServerApi.defaultCodeA || statusCode == -770) {
                        FriendInfo friend = (FriendInfo) args[3];
                        int relation = friend.getRelation();
                        // Follow moves relation 1 to 3 and 0 to 2; unfollow moves 3 to 1 and 2 to
                        // 0; any other value or action is left unchanged. Example: a fan at 1 who
                        // is followed back becomes 3, and unfollowing returns it to 1.
                        switch ((Integer) args[4]) {
                            case 1://关注
                                if (relation == 1) {
                                    relation = 3;
                                } else if (relation == 0) {
                                    relation = 2;
                                }
                                break;
                            case 2://取关
                                if (relation == 3) {
                                    relation = 1;
                                } else if (relation == 2) {
                                    relation = 0;
                                }
                                break;
                        }
                        friend.setRelation(relation);
                        adapter.notifyDataSetChanged();
                    }
                    // The message is shown whatever the status, so failures are reported here as
                    // well.
                    Utils.showToast(msg);
                    break;
            }
        }
    }

    private void initData() {
        requestFans();
    }

    private void initView() {
        fans = new ArrayList<>();
        statusBar = (ImmersiveStatusBar) findViewById(R.id.status_bar);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.fans_refresh_layout);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.fans_recycler);
        backButton = (ImageView) findViewById(R.id.iv_fans_back);
        emptyView = (LinearLayout) findViewById(R.id.ll_no_fans);
        backButton.setOnClickListener(this);
        // Judged by how each moves startIndex, onDataChanged acts as load-more and onDataLoaded as
        // pull-to-refresh.
        refreshLayout.setOnRefreshLoadMoreListener(new CompositeListener() {
            @Override
            public void onDataChanged(RefreshLayout refreshlayout) {
                // Without hasMore no request is sent and the footer switches to its no-more-data
                // state.
                if (hasMore) {
                    startIndex += 20;
                    requestFans();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onDataLoaded(RefreshLayout refreshLayout) {
                // Resetting to 0 makes the reply clear the list before the first page is added.
                startIndex = 0;
                requestFans();
            }
        });
        LinearLayoutManager linearLayoutManagerc = new LinearLayoutManager(this);
        linearLayoutManagerc.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManagerc);
        recyclerView.setNestedScrollingEnabled(false);
        // The swipe menu and its click handler are attached only on the logged-in user's own fans
        // list.
        if (userId == loginInfo.getUserId()) {
            recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(MyFansActivity.this);
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(250, 85, 102)));
                    deleteItem.setWidth(DensityUtils.dp2px(80f));
                    // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, so the button fills
                    // the row height.
                    deleteItem.setHeight(-1);
                    deleteItem.setTextSize(14);
                    deleteItem.setTextColor(Color.WHITE);
                    deleteItem.setText("移除粉丝");
                    rightMenu.addMenuItem(deleteItem);
                }
            });
            recyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
                @Override
                public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                    // The menu closes first and the row is read 100 ms later, using the position
                    // captured at the swipe.
                    menuBridge.closeMenu();
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FriendInfo friendInfo = fans.get(position);
                            removeFan(position, friendInfo.getUid());
                        }
                    }, 100);
                }
            });
        }
        // The third argument tells the adapter whether this is the logged-in user's own list.
        adapter = new FriendSearchAdapter2(R.layout.layout_search_item, fans, userId == loginInfo.getUserId());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FriendInfo friendInfo = fans.get(position);
                // Opens the fan's card, passing their uid under "id".
                Intent intent = new Intent(MyFansActivity.this,
                        CardActivity.class);
                intent.putExtra("id",
                        friendInfo.getUid());
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_search_followed) {
                    FriendInfo friendInfo = fans.get(position);
                    int type = 0;
                    // Relation 0 or 1 sends action 1, which follows. Anything else sends action 2,
                    // which unfollows. The row goes with the request so the reply updates that row.
                    if (friendInfo.getRelation() == 0 || friendInfo.getRelation() == 1) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                    changeRelation(type, friendInfo.getUid(), position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 移除粉丝
     * @param position
     * @param guid
     */
    private void removeFan(int position, int guid) {
        // The request body is empty; buildUrl adds action 2 to v2/users/follow/{guid}, and
        // Locale.US keeps the id in ASCII digits.
        RequestParams requestParams = new RequestParams();
        HashMap<Object, Object> addContent = new HashMap<>();
        addContent.put("action", 2);
        String requestStr_c = ApiClient.getInstance().buildUrl(String.format(Locale.US, "v2/users/follow/%d", guid),addContent);
        BaseHttpRequest request = new BaseHttpRequest(requestStr_c, requestParams, new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE), ShowSelfApp.getAppContext());
        request.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                JSONObject jsonObject = (JSONObject) result;
                int code = jsonObject.optInt(ServerApi.statusCodeKey);
                // Only defaultCodeA removes the row; other codes leave the list unchanged and show
                // nothing.
                if (code == ServerApi.defaultCodeA) {
                    removeItem(position);
                    Utils.showToast("移除成功");
                }
            }
        });
    }

    /**
     * 关注或取消关注
     */
    private void changeRelation(final int action, int uid, int position) {
        // The row and action go with the request to the 10052 reply in refresh, so a second click
        // or a refresh before that reply does not change which row it updates.
        final FriendInfo friend = fans.get(position);
        HashMap<Object, Object> map = new HashMap<>();
        map.put("fuid", uid);
        map.put("type", action);
        // Task 10052 sends the target uid as fuid and the action as type.
        TaskParams params = new TaskParams(10052, map);
        addTask(params, this, new Handler() {
            @Override
            public void handleMessage(final android.os.Message msg) {
                if (handler == null) {
                    return;
                }
                // msg.what, msg.obj and msg.arg1 become args 0 to 2 of refresh, and the row and
                // action follow as args 3 and 4.
                refresh(msg.what, msg.obj, msg.arg1, friend, action);
            }
        });
    }

    private void requestFans() {
        HashMap<Object, Object> map = new HashMap<>();
        // fuid is the listed user, not the logged-in one. The recordnum of 20 must stay in step
        // with the size check in refresh and the step in load-more.
        map.put("fuid", userId);
        map.put("startindex", startIndex);
        map.put("type", 1);
        map.put("recordnum", 20);
        TaskParams params = new TaskParams(10015, map);
        addTask(params, this, handler);
    }

    /**
     * 移除一条数据
     */
    private void removeItem(int position) {
        // Removing by index shifts later rows up, and notifyDataSetChanged rebinds them all so
        // adapter positions match fans again.
        fans.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Used by requestFans; it passes only what, obj and arg1, so replies through it carry no row
     * or action.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(final android.os.Message msg) {
            if (handler == null) {
                return;
            }
            refresh(msg.what, msg.obj, msg.arg1);
        }
    };
}
