/*
 * Shows one anchor's fan contribution ranking for a given subcategory as a list that loads 20
 * entries per request from a ranking URL. A pull-down refresh resets the paging state and calls
 * loadFans, and scrolling to the bottom calls loadFans for the next page. Each reply goes to
 * onFansLoaded, which appends to fansList, moves offset forward and sets the footer state. The
 * loading flag keeps one request in flight per refresh, and requestSeq lets a refresh replace a
 * request that is still running.
 */
package com.alsania.show.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.FansConsumInfo;
import com.alsania.domain.GetFansConsumParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.adapter.FansContributeAdapter;
import app.response.ApiClient;
import app.response.ServerApi;

import app.common.AppPrefs;

/**
 * 个人贡献榜列表
 */
public class ContributeSingleFragment extends BaseFragment implements OnHeaderRefreshListener, OnScrollListener {
    /** 刷新view */
    private PullToRefreshView refreshView;
    private ListView listView;
    private FrameLayout headerView;
    private View footerView;
    /** footerView状态 */
    private LoadingMoreView loadMoreFooter;
    /**
     * Application context taken from the hosting activity in initViews and used for the image
     * loader, the saved login data and the HTTP requests.
     */
    private Context context;
    private ImageLoader imageLoader;
    private LoginResultInfo loginInfo;
    private BaseActivity activity;
    /** 主播id */
    private int anchorId;
    /** 自定义界面 */
    private ImageView ivRankedSecond, ivRankedFirst, ivRankedThird;
    private ImageView imSexSecond, imSexFirst, imSexThird;
    private ImageView imLevelSecond, imLevelFirst, imLevelThird;
    private TextView tvNameRankedSecond, tvNameRankedFirst, tvNameRankedThird;
    private TextView tvNumRankedFirst, tvNumRankedSecond, tvNumRankedThird;
    /** 贡献榜列表适配器 */
    private FansContributeAdapter adapter;
    /** 起始位置 */
    private int offset = 0;
    /**
     * Last state reported by onScrollStateChanged; onScroll reads it so that reaching the end
     * requests a page only while the list is moving, not while it is idle.
     */
    private int scrollState;
    /** 是否可以加载更多 */
    private boolean canLoadMore = true;
    /** 加载中 */
    private boolean loading = false;
    /** 是否有更多 */
    private boolean hasMore = true;
    /**
     * The same list object is handed to the adapter in initViews and again in onFansLoaded, so
     * clearing or appending here changes the rows shown after notifyDataSetChanged.
     */
    private ArrayList<FansConsumInfo> fansList = new ArrayList<FansConsumInfo>();
    /**
     * Read from the arguments in initViews and placed in the ranking URL format after anchorId.
     */
    private String subcategory;
    /** Incremented on every refresh so an older page response can be told apart */
    private int requestSeq = 0;

    /**
     * Stores the subcategory and anchor id in the arguments bundle under the keys initViews reads
     * back, so they survive the fragment being recreated.
     */
    public static ContributeSingleFragment newInstance(String subCategory, int id) {
        ContributeSingleFragment f = new ContributeSingleFragment();
        Bundle args = new Bundle();
        args.putString("subcategory", subCategory);
        args.putInt("id", id);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (fansList.size() > 0) {
            fansList.clear();
        }
        offset = 0;
        requestSeq++;
        loading = false;
        loadFans();
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.contribute_list_fragment, null);
    }

    @Override
    protected void initViews() {
        // Arguments must come from newInstance; without them getArguments returns null and these
        // reads throw.
        Bundle args = getArguments();
        subcategory = args.getString("subcategory");
        anchorId = args.getInt("id");
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        imageLoader = ImageLoader.getInstance(context);
        loginInfo = AppPrefs.getLoginInfo(context);
        refreshView = (PullToRefreshView) findView(R.id.refresh_notification_follow);
        listView = (ListView) findView(R.id.lv_notification_follow);
        // 头布局
        headerView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.contribution_top, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(params);
        ivRankedSecond = (ImageView) headerView.findViewById(R.id.iv_ranked_second);
        ivRankedFirst = (ImageView) headerView.findViewById(R.id.iv_ranked_first);
        ivRankedThird = (ImageView) headerView.findViewById(R.id.iv_ranked_thrid);
        imSexSecond = (ImageView) headerView.findViewById(R.id.im_sex_second);
        imSexFirst = (ImageView) headerView.findViewById(R.id.im_sex_first);
        imSexThird = (ImageView) headerView.findViewById(R.id.im_sex_thrid);
        imLevelSecond = (ImageView) headerView.findViewById(R.id.im_level_second);
        imLevelFirst = (ImageView) headerView.findViewById(R.id.im_level_first);
        imLevelThird = (ImageView) headerView.findViewById(R.id.im_level_thrid);
        tvNameRankedSecond = (TextView) headerView.findViewById(R.id.tv_name_ranked_second);
        tvNameRankedFirst = (TextView) headerView.findViewById(R.id.tv_name_ranked_first);
        tvNameRankedThird = (TextView) headerView.findViewById(R.id.tv_name_ranked_thrid);
        tvNumRankedFirst = (TextView) headerView.findViewById(R.id.tv_num_ranked_first);
        tvNumRankedSecond = (TextView) headerView.findViewById(R.id.tv_num_ranked_second);
        tvNumRankedThird = (TextView) headerView.findViewById(R.id.tv_num_ranked_thrid);

        //设置显示底布局
        loadMoreFooter = new LoadingMoreView(activity);
        footerView = loadMoreFooter.createView();
        //设置listView适配器
        adapter = new FansContributeAdapter(activity, fansList, anchorId);
        // The footer is added before setAdapter, which ListView requires on older Android
        // versions; loadFans and onFansLoaded change its LoadingMoreView state.
        listView.addFooterView(footerView);

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
    }

    private void loadFans() {
        if (!loading) {
            loading = true;
            // Sequence value at send time, compared with requestSeq in the callback. Example: a
            // page is sent with seq 3, the user pulls down, requestSeq becomes 4 and a new first
            // page is sent; when the seq 3 reply arrives, 3 != 4, so it is dropped without
            // touching loading, which now belongs to the newer request.
            final int seq = requestSeq;
            // Footer state 0 for a first page and 1 while a later page loads; onFansLoaded
            // switches it to 0 or 2 when the reply arrives.
            if (offset == 0) {
                loadMoreFooter.setState(0);
            } else {
                loadMoreFooter.setState(1);
            }
            RequestParams params = new RequestParams();
            // The session id is read from the saved login info on each request rather than from
            // the loginInfo field.
            String accessToken = AppPrefs.getLoginInfo(ShowSelfApp.getInstance().getApplicationContext()).getSessionId();
            HashMap<Object, Object> httpParams = new HashMap<>();
            httpParams.put("start", offset);
            httpParams.put("accessToken", accessToken);
            // Page size 20 is the same number onFansLoaded checks to decide whether more pages
            // exist.
            httpParams.put("count", 20);
            String url = String.format(Locale.US, ServerApi.fansRankUrl, anchorId, subcategory);
            url = ApiClient.getInstance().buildRequestUrl(url, httpParams);
            GetFansConsumParser parser = new GetFansConsumParser();
            BaseHttpRequest request = new BaseHttpRequest(url, params, parser, context);
            request.getRequest(new OnRequestFinishListener() {

                @Override
                public void onRequestFinish(BaseHttpRequest httpRequest, Object object) {
                    if (seq != requestSeq) {
                        return;
                    }
                    HashMap<Object, Object> hashMap = (HashMap<Object, Object>) object;
                    onFansLoaded(hashMap);
                }
            });
        }
    }

    protected void onFansLoaded(HashMap<Object, Object> hashMap) {
        // Every reply that passes the sequence check clears loading and stops the refresh spinner,
        // including null or error replies, so the next scroll or pull can request again.
        loading = false;
        refreshView.onRefreshComplete();
        if (hashMap != null) {
            int code = (Integer) hashMap.get(ServerApi.statusCodeKey);
            String message = (String) hashMap.get(ServerApi.messageKey);
            if (code == 0) {
                @SuppressWarnings("unchecked")
                ArrayList<FansConsumInfo> info = (ArrayList<FansConsumInfo>) hashMap.get("fansRanks");
                // offset is still 0 only for a first page, so a refresh reply replaces the list
                // instead of extending it.
                if (offset == 0) {
                    fansList.clear();
                }
                if (info != null && !info.isEmpty()) {
                    fansList.addAll(info);
                    // A full page of 20 means another may follow. Example: replies of 20 and then
                    // 7 leave offset at 27, hasMore false and the footer in state 2; an empty
                    // reply also gives state 2 without moving offset.
                    if (info.size() < 20) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    offset += info.size();
                } else {
                    hasMore = false;
                }
                if (hasMore) {
                    loadMoreFooter.setState(0);
                } else {
                    loadMoreFooter.setState(2);
                }
                adapter.setContributions(fansList);
                adapter.notifyDataSetChanged();
            } else {
                // On a nonzero status code the server message is shown, and the list, offset and
                // footer stay as they were.
                Utils.showToast(message);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a refresh on refreshView each time the fragment resumes, so the ranking is
        // fetched again whenever it comes back to the front.
        refreshView.refresh();
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
            // True when the last visible position is the last adapter position, the footer
            // included. Example: 15 + 6 - 1 = 20 equals 21 - 1, so the next page is requested.
            if (((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1))) {
                if (canLoadMore) {
                    if (!loading) {
                        loadFans();
                    }
                }
            }
        }
    }

}
