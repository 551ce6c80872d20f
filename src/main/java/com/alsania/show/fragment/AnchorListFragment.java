/*
 * Shows a ranking list, loading pages of 20 with request 1002 for the given category and
 * subcategory. The first three entries go to a header view and the rest to a ListView adapter.
 * Pull-to-refresh and scrolling to the end call loadData, and the reply comes back on handler into
 * handleResult. handleResult appends the page, advances startIndex and splits rankList between
 * header and adapter. A pull made while a page loads is held in refreshPending and replayed when
 * that reply arrives.
 */
package com.alsania.show.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.drameren.ui.R;
import com.alsania.domain.RankListInfos;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.RankingListAnchorHeader;
import com.alsania.view.RankingListUserHeader;
import com.alsania.view.LoadingMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.response.ServerApi;

import app.request.TaskParams;

import app.adapter.RankListAdapter;

public class AnchorListFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

    private int startIndex = 0;
    private Context context;
    private PullToRefreshView refreshView;
    private LoadingMoreView footerLoader;
    private ListView listView;
    private RankListAdapter adapter;
    private List<RankListInfos> rankList = new ArrayList();
    private boolean loading = false;
    /** A pull asked for while a page loads; it runs when that page's reply comes. */
    private boolean refreshPending = false;
    private boolean hasMore = true;
    private BaseActivity activity;
    /**
     * Holds the last state from onScrollStateChanged; its initial 0 equals SCROLL_STATE_IDLE, so
     * onScroll does not page before a scroll gesture has begun.
     */
    private int scrollState;
    private View footerView, titleView;
    private RankingListAnchorHeader headerView;
    private int category;
    private int subcategory;
    private boolean userVisible;

    /**
     * onDestroy clears the handler field, so replies arriving after it are dropped by the null
     * check.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            try {
                handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 加载数据(http请求)
     */
    private void loadData() {



        // Every caller is a listener registered in initViews, which sets activity and context
        // first.
        if (!loading) {
            loading = true;
            HashMap<Object, Object> params = new HashMap();
            params.put("startindex", startIndex);
            params.put("recordnum", 20);
            params.put("category", category);
            params.put("subcategory", subcategory);
            params.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
            TaskParams taskParams = new TaskParams(1002, params);
            activity.addTask(taskParams, context, handler);
        }
    }

    /*
     * 返回结果
     */
    public void handleResult(Object... obj) {
        loading = false;
        int what = (Integer) obj[0];
        // The held pull is served by dropping this reply and asking again from offset 0; the
        // header refresh is not finished until that new reply is handled.
        if (refreshPending && what == 1002) {
            refreshPending = false;
            startIndex = 0;
            loadData();
            return;
        }
        refreshView.finishHeaderRefresh();
        HashMap<String, Object> result = (HashMap<String, Object>) obj[1];
        if (result == null)
            return;
        int statusCode = (Integer) result.get(ServerApi.statusCodeKey);
        String msg = (String) result.get(ServerApi.messageKey);
        if (what == 1002) {
            if (statusCode == 0) {
                ArrayList<RankListInfos> items = (ArrayList<RankListInfos>) result.get("items");
                // A missing item list sets the footer to the same state as a last page but leaves
                // hasMore and startIndex unchanged.
                if (items == null) {
                    footerLoader.setState(2);
                    return;
                }
                if (startIndex == 0) {
                    rankList.clear();
                }
                // startIndex counts the entries received so far; pages of 20 and then 12 leave it
                // at 32 with hasMore false.
                startIndex += items.size();
                if (items.size() < 20) {
                    hasMore = false;
                    footerLoader.setState(2);
                } else
                    hasMore = true;
                rankList.addAll(items);
                List<RankListInfos> headerInfos;
                List<RankListInfos> data;
                // rankList keeps all entries and is split again each time. With 25 entries, the
                // header gets indices 0–2 and the adapter the 22 from index 3 on; with 3 or fewer,
                // the header gets all of them and the adapter null. subList returns views backed
                // by rankList.
                if (rankList.size() > 3) {
                    headerInfos = rankList.subList(0, 3);
                    data = rankList.subList(3, rankList.size());
                } else {
                    headerInfos = rankList;
                    data = null;
                }
                headerView.setData(headerInfos);

                adapter.updateData(data);

            } else {
                Utils.showToast(msg);
            }
        }
    }

    public static AnchorListFragment newInstance(int category, int subcategory) {
        AnchorListFragment fragment = new AnchorListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("category", category);
        arguments.putInt("subcategory", subcategory);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (userVisible) {
            refreshHeader();
        }
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.anchor_list_fragment, null);
    }

    @Override
    public void onVisible() {

    }

    @Override
    protected void initViews() {
        Bundle data = getArguments();
        category = data.getInt("category");
        subcategory = data.getInt("subcategory");
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        titleView = findView(R.id.view_title);
        titleView.setVisibility(View.GONE);
        refreshView = (PullToRefreshView) findView(R.id.refresh_notification_follow);
        refreshView.setHeaderTextColor(R.color.ranking_list_tab_refresh_text_color);
        listView = (ListView) findView(R.id.lv_notification_follow);

        // Category 30 uses RankingListUserHeader, which the field type requires to be a
        // RankingListAnchorHeader subtype; every other category uses RankingListAnchorHeader.
        if (category == 30) {
            headerView = new RankingListUserHeader(activity);
        } else {
            headerView = new RankingListAnchorHeader(activity);
        }
        // Header and footer are added before setAdapter, which older Android versions require;
        // both also count in onScroll's totalItemCount.
        listView.addHeaderView(headerView);
        footerLoader = new LoadingMoreView(activity);
        footerView = footerLoader.createView();
        adapter = new RankListAdapter(activity, rankList, category);
        listView.addFooterView(footerView);

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.startHeaderRefresh();
    }

    /**
     * Re-sends the current top three to the header without a request, for when the fragment is
     * shown again; it does nothing before initViews builds the header or while no entries are
     * loaded.
     */
    private void refreshHeader() {
        if (headerView == null || rankList.size() == 0) {
            return;
        }
        List<RankListInfos> topItems;
        if (rankList.size() > 3) {
            topItems = rankList.subList(0, 3);
        } else {
            topItems = rankList;
        }
        headerView.setData(topItems);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            refreshHeader();
        }
    }

    @Override
    public void onDestroy() {
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull during a load is marked pending instead of being dropped, since loadData ignores
        // calls while loading is true.
        if (loading) {
            refreshPending = true;
            return;
        }
        startIndex = 0;
        loadData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With firstVisibleItem 10 and 8 items visible, lastItem is 17, which in an 18-row list
        // (header and footer included) is the last row; the next page is then requested if more
        // exist and none is loading.
        int lastItem = firstVisibleItem + visibleItemCount - 1;
        if (scrollState != SCROLL_STATE_IDLE && lastItem == totalItemCount - 1 && hasMore && !loading) {
            loadData();
        }
        if (listView.getChildAt(0) != null) {
            // The title bar is shown once the first visible row's top is above the list's top
            // edge, and hidden again when the two line up.
            if (listView.getChildAt(0).getTop() < 0) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }

}
