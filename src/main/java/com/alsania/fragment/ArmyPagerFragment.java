/*
 * Lists one weekly ranking of armies, chosen by the type argument, in pages of 20. Each load is
 * posted as task 20020 through the host BaseActivity. Its reply comes back on handler and goes
 * into handleResult, which replaces or appends data, advances startIndex and splits the rows
 * between a top-three header and the adapter. Pull-to-refresh reloads from offset 0 and scrolling
 * to the last row loads the next page. The loading flag keeps only one request in flight, and a
 * refresh asked for meanwhile is held in refreshPending.
 */
package com.alsania.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drameren.ui.R;
import com.alsania.show.bean.ArmyListBean;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.RankingListArmyHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.ArmyListAdapter;
import app.request.TaskParams;
import app.response.ServerApi;

public class ArmyPagerFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,
        AbsListView.OnScrollListener {

    private Context context;
    private ListView listView;
    public ArmyListAdapter listAdapter;
    private PullToRefreshView refreshView;
    private boolean canLoadMore;
    private View footerView;
    private LoadingMoreView footerLoader;
    private int scrollState;
    /**
     * Static, so every instance requests this many rows and compares each reply's size against it.
     */
    private static int pageSize = 20;
    private int type;
    private int startIndex = 0;
    private boolean hasMore = true;
    private boolean loading = false;
    /** A pull asked for while a page loads; it runs when that page's reply comes. */
    private boolean refreshPending = false;
    private View titleView;
    private List<ArmyListBean> dataList;
    private RankingListArmyHeader header;
    private boolean fromRankingList;

    /**
     * Replies carry the task id in what and the response map in obj; arg1 is passed on too, but
     * handleResult reads only the first two values. Exceptions thrown while handling are printed,
     * not allowed to escape the message loop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            try {
                handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
    };

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.army_list, null);
    }

    @Override
    protected void initViews() {
        Bundle args = getArguments();
        type = args.getInt("type");
        fromRankingList = args.getBoolean("isFromRankingList");
        titleView = findView(R.id.view_title);
        titleView.setVisibility(View.GONE);
        // When the fragment is not embedded from the ranking list, the hidden title view is sized
        // to cover the host's title bar plus its tab strip.
        if (!fromRankingList) {
            ((RelativeLayout.LayoutParams)titleView.getLayoutParams()).height = (int) (getResources()
                    .getDimension(R.dimen.titlebar_high)
                    + getResources().getDimension(R.dimen.ranking_list_sub_tab_height));
        }
        context = getActivity();
        dataList = new ArrayList<>();
        listAdapter = new ArmyListAdapter((Activity) context, dataList);
        listView = (ListView) findView(R.id.viewPager_army_list);
        header = new RankingListArmyHeader(getActivity(), fromRankingList);
        // The header and the footer added below both count in the list's scroll positions.
        listView.addHeaderView(header);
        listView.setAdapter(listAdapter);
        footerLoader = new LoadingMoreView((Activity) context);
        footerView = footerLoader.createView();
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
        refreshView = (PullToRefreshView) findView(R.id.refresh_notification_follow_army);
        refreshView.setOnHeaderRefreshListener(this);
        // No request is made directly here; the first load is left to the header refresh started
        // now.
        refreshView.startHeaderRefresh();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        // Loads the next page only while the user is scrolling, the last row (the footer) is on
        // screen, hasMore holds and no load is running. With 23 rows, first visible 15 and 8
        // visible, 15 + 8 - 1 = 22 = 23 - 1, so the request fires.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1))
                && hasMore && !loading) {
            requestList(type, startIndex, pageSize);
        }
        // The title view appears once the first child has scrolled above the list's top edge.
        if (listView.getChildAt(0) != null) {
            if (listView.getChildAt(0).getTop() < 0) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    private void requestList(int type, int startIndex, int pageSize) {
        // A call made while a load is running only ends the refresh animation, which keeps a
        // single load in flight.
        if (!loading) {
            loading = true;
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            map.put("type", type);
            map.put("startindex", startIndex);
            map.put("recordnum", pageSize);
            TaskParams task = new TaskParams(20020, map);
            getBaseActivity().addTask(task, getBaseActivity(), handler);
        } else {
            refreshView.onHeaderRefreshComplete();
        }

    }

    @Override
    public void onVisible() {

    }

    public static ArmyPagerFragment newInstance(int type, boolean fromRankingList) {
        ArmyPagerFragment fragment = new ArmyPagerFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putBoolean("isFromRankingList", fromRankingList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A refresh resets the offset, so handleResult clears the old data before adding the new page.
     * While a page is loading the refresh waits for that page's reply, then loads the first page.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (loading) {
            refreshPending = true;
            return;
        }
        startIndex = 0;
        requestList(type, 0, pageSize);
    }

    private void handleResult(Object... res) {
        // Done before any parsing so that every reply, including a failed or empty one, allows new
        // loads.
        refreshView.onHeaderRefreshComplete();
        loading = false;
        int taskDefine = (Integer) res[0];
        // A refresh that arrived during this load discards this page's data and requests page one
        // instead.
        if (refreshPending && taskDefine == 20020) {
            refreshPending = false;
            onHeaderRefresh(refreshView);
            return;
        }
        @SuppressWarnings("unchecked")
        HashMap<Object, Object> resp = (HashMap<Object, Object>) res[1];
        if (resp != null) {
            int requestStatus = (Integer) resp.get(ServerApi.statusCodeKey);
            String message = (String) resp.get(ServerApi.messageKey);
            if (taskDefine == 20020) {
                if (requestStatus == 0) {
                    @SuppressWarnings("unchecked")
                    ArrayList<ArmyListBean> armyList = (ArrayList<ArmyListBean>) resp.get("armylist");
                    // startIndex is 0 only for the reply to a refresh, so old rows are cleared
                    // then and kept when a page is appended.
                    if (startIndex == 0) {
                        dataList.clear();
                    }
                    if (armyList == null || armyList.isEmpty()) {
                        canLoadMore = false;
                    } else {
                        dataList.addAll(armyList);
                        // Paging trace: starting from 0, a reply of 20 rows sets canLoadMore and
                        // startIndex 20; a following reply of 7 is short, clears canLoadMore and
                        // leaves startIndex at 27.
                        if (armyList.size() < pageSize) {
                            canLoadMore = false;
                        } else {
                            canLoadMore = true;
                        }
                        startIndex += armyList.size();
                    }
                    // Footer state 0 is used while more pages may follow, and 2 once the end is
                    // reached.
                    if (canLoadMore) {
                        footerLoader.setState(0);
                    } else {
                        footerLoader.setState(2);
                    }
                    // 前三名显示在头部，其余显示在列表中
                    if (dataList.size() > 3) {
                        // With 25 rows the header gets rows 0 to 2 and the adapter the other 22;
                        // with 3 or fewer rows the header takes them all and the adapter gets
                        // null.
                        header.setData(dataList.subList(0, 3));
                        listAdapter.updateArmies(dataList.subList(3, dataList.size()));
                    } else {
                        header.setData(dataList.subList(0, dataList.size()));
                        listAdapter.updateArmies(null);
                    }
                } else {
                    Utils.showToast(message);
                }
            }
        }
    }
}
