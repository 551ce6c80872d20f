/*
 * Lists the members of a group identified by the "armyId" intent extra, loaded in pages of 20
 * through task 200030 and shown in a swipe-menu list under a pull-to-refresh view. A pull resets
 * startIndex and calls loadMembers, and scrolling to the footer while the list is moving calls it
 * again for the next page. refresh receives each task result, appends the rows and updates hasMore
 * and the footer. The loading flag allows one request at a time, and refreshPending holds a pull
 * made during a load until that load returns. When armyRole is 2, rows also get a swipe action
 * that, after confirmation, posts a role change for that member and reloads on success.
 */
package com.alsania.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetBaseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.TeamProtectMemberBean;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.swipeview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.TeamProtectMemberAdapter;
import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.DensityUtils;
import app.request.TaskParams;
import app.response.ServerApi;
import app.ui.menu.SwipeMenu;
import app.ui.menu.SwipeMenuCreator;
import app.ui.menu.SwipeMenuItem;

public class TeamProtectMemberActivity extends BaseActivity implements
        View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

    private LoginResultInfo loginInfo;
    private Button backButton;
    private TextView titleView;
    private SwipeMenuListView memberListView;
    private ArrayList<TeamProtectMemberBean> members = new ArrayList<>();
    private TeamProtectMemberAdapter memberAdapter;
    private PullToRefreshView refreshView;
    private View footerView;
    private LoadingMoreView footerHelper;
    private int armyId;
    private int armyRole;
    /**
     * Last value passed to onScrollStateChanged, read by onScroll so paging only starts while the
     * list is being scrolled or flung, not on layout passes with an idle list.
     */
    private double scrollState;
    /**
     * True from loadMembers until refresh receives the result; it blocks overlapping page
     * requests, since each one appends at startIndex.
     */
    private boolean loading = false;
    /**
     * Offset of the next page: 0 means the next result replaces the list, anything else means it
     * is appended; it advances by the number of rows received.
     */
    private int startIndex = 0;
    /**
     * Becomes false after a page returns fewer than 20 rows or no list, which stops onScroll from
     * requesting more until a later full page sets it back.
     */
    private boolean hasMore = true;
    /**
     * Set when a pull arrives mid-load; refresh then drops the in-flight result and restarts from
     * offset 0, so the list follows the newest pull instead of appending stale data.
     */
    private boolean refreshPending = false;

    @Override
    public void onRefresh(PullToRefreshView view) {
        // A pull during a running load can't start a second request, so it is recorded here and
        // replayed by refresh when the current request finishes.
        if (loading) {
            refreshPending = true;
            return;
        }
        // Resetting the offset makes the coming result replace the list rather than extend it.
        startIndex = 0;
        loadMembers();

    }

    @Override
    public void init() {
        loginInfo = AppPrefs.getLoginInfo(this);
        // Both extras default to 0 when missing; armyId goes into every page request and armyRole
        // decides below whether the kick menu exists.
        armyId = getIntent().getIntExtra("armyId", 0);
        armyRole = getIntent().getIntExtra("armyRole", 0);
        memberListView = (SwipeMenuListView) findViewById(R.id.lv_protect_content);
        backButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setIsSwipeSlide(true);
        titleView.setText("护卫的主播");
        backButton.setOnClickListener(this);
        memberAdapter = new TeamProtectMemberAdapter(this, members);
        footerHelper = new LoadingMoreView(this);
        footerView = footerHelper.createView();
        // The footer is added before setAdapter, which older Android list views require for a
        // footer to show.
        memberListView.addFooterView(footerView);
        // Only role 2 gets the swipe menu; other roles see a plain list where a tap enters a room.
        if (armyRole == 2) {
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    // 设置创建滑动菜单的按钮
                    SwipeMenuItem addItem = new SwipeMenuItem(
                            getApplicationContext());
                    addItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                    addItem.setWidth(DensityUtils.dpToPx(TeamProtectMemberActivity.this, 90.0F));
                    addItem.setTitleSize(18);
                    addItem.setTitleColor(Color.WHITE);
                    addItem.setTitle("踢出");
                    menu.addMenuItem(addItem);
                }
            };
            memberListView.setMenuCreator(creator);
            memberListView
                    .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(int position, SwipeMenu menu,
                                                    int index) {
                            // position indexes members directly, and menu index 0 is the only item
                            // the creator adds.
                            final TeamProtectMemberBean member = members.get(position);
                            if (index == 0) {
                                Utils.showCustomDialog(TeamProtectMemberActivity.this, null,
                                        getString(R.string.army_whether_to_kick),
                                        getString(com.dravanex.R.string.negative),
                                        com.dravanex.R.color.custom_dialog_negative,
                                        getString(R.string.army_kick),
                                        com.dravanex.R.color.custom_dialog_positive, new ConfirmCallback() {
                                            @Override
                                            public void userAction(boolean isConfirm) {
                                                if (isConfirm) {
                                                    // Sends role 3 for the chosen member's uid with the
                                                    // logged-in user as disposeUid; the response is
                                                    // handled in onKickResult.
                                                    updateArmyRole(3, member.getUid(), loginInfo.getUserId());
                                                }
                                            }
                                        }, true);
                            }
                        }
                    });
        }
        memberListView.setAdapter(memberAdapter);
        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The footer view sits at position members.size(), so this check keeps a tap on it
                // from indexing past the list.
                if (members.size() > position) {
                    TeamProtectMemberBean member = members.get(position);
                    // Tapping one's own entry does nothing; any other member opens that member's
                    // room with an empty source string.
                    if (member.getUid() != AppPrefs
                            .getLoginInfo(TeamProtectMemberActivity.this)
                            .getUserId()) {
                        RoomEnterHelper.enterRoomWithSource(TeamProtectMemberActivity.this, member.getRoomId(), "");
                    }
                }
            }
        });
        memberListView.setOnScrollListener(this);
        // Starts the first load through the refresh view, whose header listener is this activity's
        // onRefresh.
        refreshView.startRefresh();

    }

    /**
     * A null map is ignored. Status 0 shows the success toast and restarts the refresh so the list
     * is reloaded from the server; any other status shows the server's message.
     */
    private void onKickResult(HashMap<Object, Object> map) {
        if (map != null) {
            int statusCode = (int) map.get(ServerApi.statusCodeKey);
            String messageCode = (String) map.get(ServerApi.messageKey);
            if (statusCode == 0) {
                Utils.showToast(this.getResources().getString(R.string.kicker_army_succeed));
                refreshView.startRefresh();
            } else {
                Utils.showToast(messageCode);
            }
        }
    }

    private void updateArmyRole(int armyRole, int uids, int disposeUid) {
        RequestParams parms = new RequestParams();
        parms.putInt("uids", uids);
        parms.putInt("armyRole", armyRole);
        parms.putInt("disposeUid", disposeUid);
        // The parameters go in a POST body via postText, and GetBaseParser turns the reply into
        // the map whose status and message keys onKickResult reads.
        String url = BaseHttpRequest.buildSignedUrl("armyservice11/armygroupmemberinfo/updatearmygroupmemberarmyrole.do", 1);
        GetBaseParser parser = new GetBaseParser();
        final BaseHttpRequest getUserNo = new BaseHttpRequest(url, parms, parser, this);
        getUserNo.postText(new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object obj) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) obj;
                onKickResult(map);
            }
        });
    }


    /**
     * Does nothing while another load is in flight. It sets footer state 0 for a first page and 1
     * for a following one, then queues task 200030 asking for 20 records from startIndex; the
     * answer arrives in refresh under the same task code.
     */
    public void loadMembers() {
        if (!loading) {
            loading = true;
            if (startIndex == 0) {
                footerHelper.setState(0);
            } else {
                footerHelper.setState(1);
            }
            HashMap<Object, Object> map = new HashMap<>();
            map.put("armyGroupId", armyId);
            map.put("startindex", startIndex);
            map.put("recordnum", 20);
            TaskParams params = new TaskParams(
                    200030, map);
            addTask(params, this);
        }
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_nav_left) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_protect_layout);
        init();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // True when the last visible position is the last adapter position, footer included.
            // For example, firstVisibleItem 15 and visibleItemCount 6 with totalItemCount 21 gives
            // 20 == 20, so the next page loads.
            if ((firstVisibleItem + visibleItemCount) - 1 == totalItemCount - 1) {
                if (hasMore && !loading) {
                    loadMembers();
                }
            }
        }
    }

    @Override
    public void refresh(Object... params) {
        // Cleared first so the loadMembers call below and later scrolls are not blocked by the
        // request that just finished.
        loading = false;
        // The result of the load that was running when the pull arrived is discarded without
        // finishing the pull indicator; the restarted first-page load will finish it.
        if (refreshPending) {
            refreshPending = false;
            startIndex = 0;
            loadMembers();
            return;
        }
        refreshView.finishRefresh();
        // params[0] is the task code and params[1] the parsed result map; a null map ends handling
        // after the pull indicator has been finished.
        int action = (Integer) params[0];
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
        if (result != null) {
            int statusCode = (int) result
                    .get(ServerApi.statusCodeKey);
            String messageCode = (String) result.get(ServerApi.messageKey);
            switch (action) {
                case 200030:
                    if (statusCode == ServerApi.defaultCodeA) {
                        ArrayList<TeamProtectMemberBean> tps = (ArrayList<TeamProtectMemberBean>) result.get("anchorMemberList");
                        // A missing list is treated as the end of data: the current rows are kept
                        // and the adapter is not updated.
                        if (tps == null) {
                            footerHelper.setState(2);
                            hasMore = false;
                            return;
                        }
                        if (startIndex == 0) {
                            members.clear();
                        }
                        members.addAll(tps);
                        // Example: a first page of 20 leaves startIndex 20 and hasMore true; a
                        // second page of 7 makes startIndex 27, hasMore false and footer state 2,
                        // so scrolling stops requesting.
                        startIndex += tps.size();
                        if (tps.size() < 20) {
                            footerHelper.setState(2);
                            hasMore = false;
                        } else {
                            footerHelper.setState(0);
                            hasMore = true;
                        }
                        // The whole accumulated list is handed to the adapter after every
                        // successful page.
                        memberAdapter.setMembers(members);
                    } else {
                        Utils.showToast(messageCode);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only stored here; onScroll reads it on every scroll callback.
        this.scrollState = scrollState;

    }
}
