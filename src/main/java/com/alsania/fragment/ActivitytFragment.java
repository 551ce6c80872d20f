/*
 * Shows a paged list of posters with pull-to-refresh and load-on-scroll. loadPosters queues task
 * 10040 on the host activity with the current offset and page size. The reply comes back through
 * the handler to onMessage, which replaces or appends posters, advances startIndex, sets hasMore,
 * and then calls onLoadFinished to update the footer and the list. The loading flag allows only
 * one request at a time. A pull made during a load is held in refreshPending and started when that
 * load's reply arrives.
 */
package com.alsania.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import app.adapter.ShowPosterAdapter;
import app.common.ListRecycler;
import app.request.TaskParams;
import app.response.ServerApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitytFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    private BaseActivity activity;
    private Context context;
    TextView backButton;
    private TextView notificationNum;
    private ListView listView;
    private View footerView;
    private PullToRefreshView refreshView;
    private LoadingMoreView footer;

    /**
     * Sent unchanged as the "type" request parameter.
     */
    private int type = 1;
    private List<ShowPosterInfo> posters = new ArrayList<ShowPosterInfo>();
    private ShowPosterAdapter adapter;
    /**
     * Offset of the next page: the number of posters received since the last reset to 0.
     */
    private int startIndex = 0;
    /**
     * Also the threshold for paging: a reply shorter than this marks the end of the list.
     */
    private int pageSize = 20;
    private boolean hasMore = true;
    /**
     * Last scroll state reported by the list; 0 is idle, so scroll-triggered loads start only
     * while the list is moving.
     */
    private int scrollState;
    private boolean loading = false;
    /** A pull asked for while a page loads; it runs when that page's reply comes. */
    private boolean refreshPending = false;
    private static final Map<String, String> extraParams = new HashMap<String, String>();
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment.
     */
    private Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            // The field is nulled in onDestroy, so replies that arrive later are dropped here.
            if(handler==null)return;
            int what = msg.what;
            // Passes what, obj and arg1 on as args[0], args[1] and args[2].
            onMessage(what, msg.obj, msg.arg1);
        };
    } ;
    public void onMessage(Object ...args) {
        // Cleared first so that loadPosters, called in the pending-refresh branch below, is not
        // blocked.
        loading = false;
        int taskCode = (Integer) args[0];
        // The reply to the in-flight page is discarded. For example, a pull made while the page at
        // 20 loads resets startIndex to 0 and starts a new request. onLoadFinished is skipped
        // here, so the header stays refreshing until that new reply arrives.
        if (refreshPending && taskCode == 10040) {
            refreshPending = false;
            startIndex = 0;
            loadPosters();
            return;
        }
        HashMap<String, Object> resultMap = (HashMap<String, Object>) args[1];
        if (resultMap != null) {
            int status_code = (Integer) resultMap.get(ServerApi.statusCodeKey);
            String errDesc = (String) resultMap
                    .get(ServerApi.messageKey);
            switch (taskCode) {
                case 10040:
                    if (status_code == ServerApi.defaultCodeA) {
                        // An offset of 0 means a refresh, so the old posters are dropped before
                        // the new ones are added.
                        if (startIndex == 0) {
                            posters.clear();
                        }
                        List<ShowPosterInfo> posterGroup = (List<ShowPosterInfo>) resultMap.get("posters");
                        if (posterGroup != null) {
                            posters.addAll(posterGroup);
                            // With pageSize 20, a reply of 20 keeps hasMore true and moves
                            // startIndex from 20 to 40; a reply of 7 sets hasMore false and gives
                            // 47.
                            if(posterGroup.size()<pageSize){
                                hasMore = false;
                            }else{
                                hasMore = true;
                            }
                            startIndex += posterGroup.size();
                        }else{
                            hasMore = false;
                        }
                    } else {
                        // On an error status the list and startIndex stay unchanged, so a retry
                        // asks for the same page.
                        Utils.showToast(errDesc);
                    }
                    break;
                default:
                    break;
            }
        }
        // Reached for any task code and for a null map, so the header refresh always ends and the
        // footer shows hasMore.
        onLoadFinished();
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.activity_list_content, null);
    }

    private View.OnClickListener backClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back button closes the host activity.
            if(v.getId()==R.id.btn_activity_list_left){
                activity.finish();
            }
        }
    };
    @Override
    protected void initViews() {
        backButton=(TextView)findView(R.id.btn_activity_list_left);
        notificationNum=(TextView)findView(R.id.tv_activity_list_notification_num);
        backButton.setOnClickListener(backClickListener);
        footer = new LoadingMoreView(activity);
        footerView=footer.createView();
        refreshView = (PullToRefreshView) findView(R.id.refresh_activity_list);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findView(R.id.lv_activity_list);
        // Added before setAdapter so that the list wraps the adapter with footer support.
        listView.addFooterView(footerView);
        adapter = new ShowPosterAdapter(context, posters);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PosterClickListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ActivitytFragment.this.scrollState = scrollState;
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState != 0) {
                    // Holds when the last visible index is the last index; totalItemCount counts
                    // the footer, so this means the footer is on screen.
                    if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                        if (hasMore && !loading) {
                            loadPosters();
                        }
                    }
                }
            }
        });
        // The first page load comes from this programmatic pull, through onHeaderRefresh, after a
        // 200 ms delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.startHeaderRefresh();
            }
        },200);
        backButton.setBackgroundResource(R.drawable.naviback_imageitem_image_copy);
    }

    private void loadPosters() {
        // Guards against a second request while one is outstanding, whether it comes from
        // scrolling or a pull.
        if (loading) {
            return;
        }
        loading = true;
        // Footer state 0 on a load from the start and 1 when a later page is appended.
        if (startIndex == 0) {
            footer.setState(0);
        } else {
            footer.setState(1);
        }
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("type", type);
        params.put("startindex", startIndex);
        params.put("recordnum", pageSize);
        // Code 10040 matches the case handled in onMessage; the reply is sent to this fragment's
        // handler.
        activity.addTask(new TaskParams(10040, params), context, handler);
    }

    private void onLoadFinished() {
        refreshView.onHeaderRefreshComplete();
        if (hasMore) {
            footer.setState(0);
        } else {
            footer.setState(2);
        }
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The pull is deferred rather than dropped; onMessage starts it once the current reply
        // returns.
        if (loading) {
            refreshPending = true;
            return;
        }
        startIndex = 0;
        loadPosters();
    }
    private class PosterClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions at or past posters.size() belong to the footer row and are ignored.
            if(position<posters.size()) {
                ShowPosterInfo poster = posters.get(position);
                Intent intent=new Intent(context, HtmlDisplayActivity.class);
                //title 是html页面的标题
                intent.putExtra("title",poster.getTitle());
                intent.putExtra("url",poster.getApp_url());
                intent.putExtra("type",2);
                intent.putExtra("showShare",true);
                startActivity(intent);
            }
        }
    }


    @Override
    public void onVisible() {
        String n = NotificationNumber.getShareNotificationNum().getTotalNum();
        // With no total count, the badge is hidden instead of showing empty text.
        if(n==null){
            notificationNum.setVisibility(View.GONE);
        }else{
            notificationNum.setVisibility(View.VISIBLE);
            notificationNum.setText(n);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate; createView and initViews use both the activity and its
        // application context.
        activity = (BaseActivity) getActivity();
        context=activity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onDestroy() {
        // Nulling the handler makes handleMessage drop any reply still queued.
        handler=null;
        ListRecycler.recycle(posters);
        super.onDestroy();
    }

}
