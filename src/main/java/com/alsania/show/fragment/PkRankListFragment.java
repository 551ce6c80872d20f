/*
 * Shows a paged ranking list that it fetches through the host activity's task queue. The first
 * three entries fill a header view and the rest fill the list adapter. A pull-to-refresh resets
 * the offset and asks for the first page, and scrolling onto the last row while the list is moving
 * asks for the next page of 20. Replies come back on a Handler to handleResult, which clears the
 * loading flag, replays a refresh that was deferred while a request was in flight, and otherwise
 * merges the page into pkList. The loading flag keeps at most one request outstanding.
 */
package com.alsania.show.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.drameren.ui.R;
import com.alsania.domain.PKListBean;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.PullToRefreshView.OnHeaderRefreshListener;
import com.alsania.view.RankingListPKHeader;

import app.adapter.AnchorRankAdapter;
import app.request.TaskParams;
import app.response.ServerApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PkRankListFragment extends BaseFragment implements OnHeaderRefreshListener, OnScrollListener {

    private BaseActivity activity;
    private ListView listView;
    private PullToRefreshView refreshView;
    /**
     * Last state reported by onScrollStateChanged; onScroll only requests more pages while this is
     * not idle.
     */
    private int scrollState;
    private AnchorRankAdapter adapter;
    /**
     * Set when a request is sent and cleared at the very top of handleResult, before any reply
     * check, so even a null or failed reply lets the next request through.
     */
    private boolean loading = false;
    /**
     * Read from the "subcategory" argument and sent as the "monthBefore" request parameter.
     */
    private int category;
    private LoadingMoreView footerHelper;
    private View footerView;
    private View titleView;
    private Context context;
    private boolean hasMore = true;
    /**
     * Rows received since the last first-page load, used as the start index of the next request;
     * after two full pages it is 40.
     */
    private int offset = 0;
    /**
     * Every row received since the last first-page load; the header and the adapter are both fed
     * sub-lists of it.
     */
    private List<PKListBean> pkList = new ArrayList<>();
    private RankingListPKHeader pkHeader;
    private boolean userVisible;
    /**
     * Set when a refresh arrives while a page is loading; handleResult then discards that page and
     * requests page one.
     */
    private boolean refreshPending = false;

    /**
     * what, obj and arg1 of each reply become handleResult's arguments, so results[0] is the
     * action id and results[1] the reply map.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // onDestroy nulls this field, so a reply that arrives after destruction is dropped
            // before it can touch the views.
            if (handler == null) {
                return;
            }
            // Cast failures inside handleResult are caught here and printed instead of propagating
            // out of the message loop.
            try {
                handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    public static PkRankListFragment newInstance(int category) {
        PkRankListFragment f = new PkRankListFragment();
        Bundle args = new Bundle();
        args.putInt("subcategory", category);
        f.setArguments(args);
        return f;
    }

    /**
     * Re-sends the first three rows, or all of them if there are fewer, to the header; it does
     * nothing before initViews creates the header or while no row has arrived.
     */
    private void updatePkHeader() {
        if (pkHeader == null) {
            return;
        }
        if (pkList.size() == 0) {
            return;
        }
        // subList returns a view backed by pkList, not a copy.
        List<PKListBean> list = pkList.size() > 3 ? pkList.subList(0, 3) : pkList;
        pkHeader.setPKData(list);
    }

    /**
     * Sends one request for 20 rows starting at offset, tagged with action id 20107 so
     * handleResult can match the reply; a call made while loading is ignored.
     */
    private void requestList() {
        if (!loading) {
            loading = true;
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            map.put("startindex", offset);
            map.put("recordnum", 20);
            map.put("monthBefore", category);
            TaskParams taskParams = new TaskParams(20107, map);
            activity.addTask(taskParams, context, handler);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Only the flag is set here; the reply already in flight is discarded in handleResult and
        // page one is requested then.
        if (loading) {
            refreshPending = true;
            return;
        }
        offset = 0;
        requestList();
    }

    /**
     * The header and footer views are added before setAdapter; the method ends by putting the
     * refresh view into its refreshing state.
     */
    @Override
    protected void initViews() {
        category = getArguments().getInt("subcategory");
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        titleView = findView(R.id.view_title);
        titleView.setVisibility(View.GONE);
        refreshView = (PullToRefreshView) findView(R.id.refresh_notification_follow);
        refreshView.setHeaderTextColor(R.color.ranking_list_tab_refresh_text_color);
        listView = (ListView) findView(R.id.lv_notification_follow);
        footerHelper = new LoadingMoreView(activity);
        footerView = footerHelper.createView();
        adapter = new AnchorRankAdapter(activity, pkList);
        pkHeader = new RankingListPKHeader(activity);
        listView.addHeaderView(pkHeader);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.headerRefreshing();
    }

    public void handleResult(Object... results) {
        loading = false;
        // This path returns before onHeaderRefreshComplete, so the refresh indicator keeps running
        // until the replacement page arrives.
        if (refreshPending) {
            refreshPending = false;
            offset = 0;
            requestList();
            return;
        }
        refreshView.onHeaderRefreshComplete();
        @SuppressWarnings("unchecked")
        int actionId = (Integer) results[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> result = (HashMap<String, Object>) results[1];

        if (result != null) {
            int statusCode = (Integer) result.get(ServerApi.statusCodeKey);
            String message = (String) result.get(ServerApi.messageKey);
            if (20107 == actionId) {
                if (statusCode == 0) {
                    ArrayList<PKListBean> data = (ArrayList<PKListBean>) result.get("pkList");
                    // A successful reply without a "pkList" entry marks the footer finished and
                    // leaves the rows and offset as they were.
                    if (data == null) {
                        footerHelper.setState(2);
                        return;
                    }
                    // A first-page reply replaces the rows rather than appending to them.
                    if (offset == 0) {
                        pkList.clear();
                    }
                    offset += data.size();
                    // A short page ends paging: a full page of 20 followed by one of 15 gives
                    // offset 35, sets hasMore to false and sets the footer to state 2.
                    if (data.size() < 20) {
                        hasMore = false;
                        footerHelper.setState(2);
                    } else {
                        hasMore = true;
                    }

                    pkList.addAll(data);
                    adapter.setRanks(pkList);
                    // the first three entries go to the header, the rest to the list
                    if (pkList.size() > 3) {
                        // With 25 rows the header gets indices 0 to 2 and the adapter gets the 22
                        // rows from 3 to 24; with 2 rows the header gets both and the adapter gets
                        // null.
                        pkHeader.setPKData(pkList.subList(0, 3));
                        adapter.setRanks(pkList.subList(3, pkList.size()));

                    } else {
                        pkHeader.setPKData(pkList.subList(0, pkList.size()));
                        adapter.setRanks(null);
                    }
                } else {
                    Utils.showToast(message);
                }
            }

        }

    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.anchor_list_fragment, null);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        this.handler = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (userVisible) {
            updatePkHeader();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end test counts the header and footer rows too: first 10 plus 8 visible minus 1
        // equals total 18 minus 1, so a page is requested.
        if (scrollState != SCROLL_STATE_IDLE) {
            if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
                if (hasMore && loading == false) {
                    requestList();
                }
            }
        }
        // The title view appears once the first child has scrolled partly above the top of the
        // list, and hides again when it is back in place.
        if (!(listView.getChildAt(0) == null)) {
            if (listView.getChildAt(0).getTop() < 0) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Updates the header when the fragment becomes visible; before initViews runs,
        // updatePkHeader returns because pkHeader is null.
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (userVisible) {
            updatePkHeader();
        }

    }

    @Override
    public void onVisible() {
    }

}
