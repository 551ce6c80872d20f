/*
 * Shows a paged list of ActiveInfo items in a two-column staggered grid with pull-to-refresh and
 * load-more. loadData sends request 200094 for 20 records from startIndex through the host
 * activity. The reply comes back on handler and is applied in handleResult, which appends the
 * page, advances startIndex and updates the adapter and refresh layout. Every reload from the top
 * sets startIndex to 0 first; loading keeps one request in flight, and requestStartIndex lets a
 * stale reply be replaced.
 */
package com.alsania.show.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.drameren.ui.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.fragment.BaseFragment;
import com.alsania.show.bean.ActiveInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.DefaultPullToRefreshHeader;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.ActiveListAdapter;

import app.request.TaskParams;

import app.response.ServerApi;

import app.common.DensityUtils;

import app.refresh.RefreshLayout;

import sheet.CompositeListener;

public class ActiveSecondTagFragment extends BaseFragment {
    private int startIndex = 0;
    private int type;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private BaseActivity activity;
    private boolean hasMore = true;
    private boolean loading = false;
    private int requestStartIndex = 0;
    private ArrayList<ActiveInfo> items = new ArrayList();
    private ActiveListAdapter adapter;
    private boolean userVisible;

    private Method markInsetsDirtyMethod;
    private Method gapCheckMethod;

    /**
     * Replies are delivered to this handler; onDestroy clears the field, so a message that arrives
     * afterwards hits the null check and is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            try {
                // handleResult receives what, obj and arg1 in that order, so obj[0] is the request
                // code and obj[1] the reply map.
                handleResult(msg.what, msg.obj , msg.arg1);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    public static ActiveSecondTagFragment newInstance(int type) {
        ActiveSecondTagFragment fragment = new ActiveSecondTagFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("id", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.fragment_story_tag, null);
    }

    @Override
    public void onVisible() {

    }

    /**
     * 加载数据
     */
    private void loadData() {
        // setUserVisibleHint can call this before initViews has set activity; then nothing is sent
        // and loading stays false.
        if (activity == null) {
            return;
        }
        if (!loading) {
            loading = true;
            // Records the offset this request was sent with; handleResult compares it with
            // startIndex to notice a reset to 0 made while the reply was pending.
            requestStartIndex = startIndex;
            HashMap<Object, Object> params = new HashMap<>();
            params.put("startindex", startIndex);
            params.put("recordnum", 20);
            params.put("type", type);
            TaskParams taskParams = new TaskParams(200094, params);
            activity.addTask(taskParams, activity, handler);
        }
    }


    /**
     * 返回结果
     */
    private void handleResult(Object... obj) {
        Utils.closeProgress(null);
        loading = false;
        int what = (int) obj[0];
        // A reply sent for another offset before a reload from the top is dropped and the
        // first page is requested instead.
        if (what == 200094 && requestStartIndex != startIndex) {
            loadData();
            return;
        }
        HashMap<String, Object> result = (HashMap<String, Object>) obj[1];

        // With a null reply map the list, adapter and refresh layout are left as they are; only
        // Utils.finishLoading runs.
        if (result != null) {
            int statusCode = (Integer) result.get(ServerApi.statusCodeKey);
            String msg = (String) result.get(ServerApi.messageKey);
            if (what == 200094) {
                if (statusCode == 0) {
                    ArrayList<ActiveInfo> data = (ArrayList<ActiveInfo>) result.get("hallPosterList");
                    // A first-page reply replaces the list; later pages append to it.
                    if (startIndex == 0) {
                        items.clear();
                    }
                    if (data == null || data.isEmpty()) {
                        hasMore = false;
                    } else {
                        items.addAll(data);
                        // A page shorter than 20 ends paging: from startIndex 20, a page of 7
                        // leaves startIndex at 27 and hasMore false, while a full page of 20 moves
                        // it to 40 and keeps load-more enabled.
                        if (data.size() < 20) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                            refreshLayout.setEnableLoadMore(true);
                        }
                        startIndex += data.size();

                    }
                } else {
                    Utils.showToast(msg);
                }

                // Runs for both success and an error status, so the refresh header and load-more
                // footer are closed either way.
                adapter.setItems(items);
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();


            }
        }
        Utils.finishLoading(getActivity());
    }


    @Override
    protected void initViews() {
        activity = getBaseActivity();
        type = getArguments().getInt("id");
        refreshLayout = (SmartRefreshLayout) findView(R.id.my_active_refresh);
        recyclerView = (RecyclerView) findView(R.id.active_recycler);
        DefaultPullToRefreshHeader header = new DefaultPullToRefreshHeader(getActivity());
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setTextSizeTitle(20));
        refreshLayout.setPrimaryColorsId(com.dravanex.R.color.transparent);
        refreshLayout.setEnableLoadMore(true);

        // Two vertical columns; the item decoration below spaces them by span index.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        try {
            // Looks up non-public methods by name through reflection; if either lookup fails, the
            // field stays null and the invoke in onScrolled throws into its own catch on each
            // scroll.
            gapCheckMethod = StaggeredGridLayoutManager.class.getDeclaredMethod("checkForGaps");
            gapCheckMethod.setAccessible(true);

            markInsetsDirtyMethod = RecyclerView.class.getDeclaredMethod("markItemDecorInsetsDirty");
            markInsetsDirtyMethod.setAccessible(true);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        adapter = new ActiveListAdapter(activity);
        adapter.setType(type);


        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // After each scroll the layout manager is asked whether the columns have gaps;
                    // when it reports one, the RecyclerView's item decoration insets are marked
                    // dirty so they are recomputed.
                    boolean gapPresent = (Boolean) gapCheckMethod.invoke(layoutManager);

                    if (gapPresent) {
                        markInsetsDirtyMethod.invoke(ActiveSecondTagFragment.this.recyclerView);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    // getSpanIndex() is taken as the column index: the outer edge gets 10dp and the inner
                    // edge 5dp, making a 10dp gap between columns.
                    int position = ((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex();
                    switch (position) {
                        case 0:
                            //第一列
                            outRect.left = DensityUtils.dpToPx(10f);
                            outRect.right = DensityUtils.dpToPx(5f);
                            break;
                        case 1:
                            //第二列
                            outRect.right = DensityUtils.dpToPx(10f);
                            outRect.left = DensityUtils.dpToPx(5f);
                            break;
                        default:
                            //设置间距
                            outRect.left = DensityUtils.dpToPx(5f);
                            outRect.right = DensityUtils.dpToPx(5f);
                            break;
                    }
                }
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new CompositeListener() {
            @Override
            public void onDataChanged(RefreshLayout refreshLayout_) {
                if(hasMore){
                    refreshLayout.finishLoadMore();
                    loadData();
                }else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onDataLoaded(RefreshLayout refreshLayout_) {
                // Acts as pull-to-refresh: restarting at 0 makes the next reply clear and replace
                // the list.
                startIndex = 0;
                loadData();
            }
        });

        // The first page is requested as soon as the views are built.
        startIndex = 0;
        loadData();
    }

    @Override
    public void onDestroy() {
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the top on resume only when the last visibility hint said the fragment is
        // shown.
        if (userVisible) {
            startIndex = 0;
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the page becomes visible, the list is reloaded from offset 0.
            startIndex = 0;
            loadData();
        }
    }

}
