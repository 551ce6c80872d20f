/*
 * Juvenile-mode home screen that lists rooms for the configured tag, 20 at a time, with
 * pull-to-refresh and load-on-scroll. Requests go through addTask, and their replies come back as
 * messages on the handler, which passes them to refresh. The loading flag lets one page request
 * run at a time, and refreshPending holds back a pull until that request returns. A one-minute
 * Timer adds usage minutes per user and stops with a dialog when the rest period begins or the
 * daily limit is reached. EventBus events from other screens can restart the timer or close this
 * screen.
 */
package com.alsania.ui.juvenile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import app.response.ServerApi;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import juvenile.JuvenileModeConfig;
import juvenile.JuvenileModeEvent;
import juvenile.JuvenileTimeManager;
import juvenile.JuvenileUsageRecord;
import app.request.TaskParams;
import app.adapter.RoomListAdapter;

import org.greenrobot.eventbus.ThreadMode;

import app.common.AppPrefs;
import app.common.ConfirmCallback;

public class JuvenileHallActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
    private TextView exitView;
    private PullToRefreshView refreshView;
    private ListView listView;
    private LoadingMoreView footerView;
    private RoomListAdapter adapter;
    private TextView emptyView;

    /**
     * Rooms loaded so far, in page order; the whole list is handed to the adapter after each page.
     */
    private ArrayList<AttentionRoomInfo> rooms = new ArrayList<>();
    /**
     * Offset of the next page, equal to the number of rooms loaded since the last first-page load.
     */
    private int startIndex = 0;
    private int scrollState;
    private boolean hasMore = true;

    private boolean loading;
    /** A pull asked for while a page loads; it runs when that page's reply comes. */
    private boolean refreshPending;

    private Timer pollTimer;
    private LoginResultInfo loginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juvenile_hall_activity_layout);
        // Registered here and unregistered in onDestroy, so START_TIMER and FINISH_ACTIVITY events
        // are received for as long as the activity lives.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    public void init() {
        exitView = (TextView) findViewById(R.id.tv_exit);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(JuvenileHallActivity.this,JuvenileStateActivity.class);
                startActivity(intent);
            }
        });
        listView = (ListView) findViewById(R.id.lv_content);
        footerView = new LoadingMoreView(this);
        listView.addFooterView(footerView.createView());
        adapter=new RoomListAdapter(this,JuvenileModeConfig.getTagId(),null);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        emptyView.setVisibility(View.GONE);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        // Starting the header refresh at once is expected to reach onHeaderRefresh, which loads
        // the first page.
        refreshView.headerRefreshing();
        loginInfo = AppPrefs.getLoginInfo(this);
        // loginInfo must be set before this call, because the checks and the timer task read its
        // user id.
        startUsageTimer();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and nulls the handler so that late replies and queued runnables are
        // dropped after the screen is gone.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopUsageTimer();
        JuvenileTimeManager.release();
        if(handler!=null) {
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }
    }

    /**
     * Receives the reply from the handler: params[0] is the request code and params[1] is the
     * result map.
     */
    @Override
    public void refresh(Object... params) {
        Utils.dismissDialog(null);
        loading = false;
        // A pull arrived while this reply was loading. This reply is dropped and a first-page
        // request is sent in its place, so the list is rebuilt from offset 0.
        if (refreshPending) {
            refreshPending = false;
            startIndex = 0;
            requestRooms();
            return;
        }
        refreshView.onHeaderRefreshComplete();
        int what = (Integer) params[0];
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result != null) {
            int statusCode = (Integer) result
                    .get(ServerApi.statusCodeKey);
            String msg = (String) result.get(ServerApi.messageKey);

            switch (what) {
                case 200091:
                    if (statusCode == 0) {
                        ArrayList<AttentionRoomInfo> temp = (ArrayList<AttentionRoomInfo>) result.get("rooms");
                        // A first-page reply replaces the list. An empty first page hides the list
                        // and shows the empty view.
                        if (startIndex == 0) {
                            rooms.clear();
                            if (temp == null || temp.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                                refreshView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                refreshView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (temp != null && !temp.isEmpty()) {
                            rooms.addAll(temp);
                            // A page shorter than the requested 20 marks the end. For 45 rooms,
                            // offsets go 0, 20, 40, 45, and the third page of 5 sets hasMore to
                            // false.
                            if (temp.size() < 20) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            startIndex += temp.size();
                        } else {
                            hasMore = false;
                        }
                        // The footer shows state 0 while more pages remain and state 2 at the end;
                        // requestRooms sets state 1 while a later page is loading.
                        if (hasMore) {
                            footerView.setState(0);
                        } else {
                            footerView.setState(2);
                        }
                        adapter.setRooms(rooms);
                        adapter.notifyDataSetChanged();
                    } else {
                        // For a non-zero status code, the list is left as it was and only the
                        // server message is shown.
                        Utils.showToastText(msg);
                    }
                    break;
            }
        }
        Utils.hideLoading(this);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull during a load is remembered and not sent, because requestRooms would drop it
        // while loading is true.
        if (loading) {
            refreshPending = true;
            return;
        }
        startIndex = 0;
        requestRooms();
    }

    private void requestRooms() {
        // Only one page request runs at a time; refresh clears the flag when the reply arrives.
        if (loading) {
            return;
        }
        loading = true;
        if (startIndex == 0) {
            footerView.setState(0);
        } else {
            footerView.setState(1);
        }
        HashMap<Object, Object> params = new HashMap<>();
        params.put("startindex", startIndex);
        // Must stay in step with the page-size check of 20 in refresh, which decides hasMore.
        params.put("recordnum", 20);
        params.put("tag_id",JuvenileModeConfig.getTagId());
        TaskParams task = new TaskParams(200091, params);
        addTask(task, this, handler);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row is visible during a scroll or fling. The footer is counted in
        // totalItemCount, so this means the footer is on screen.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
            if (hasMore && !loading) {
                requestRooms();
            }
        }
    }

    /**
     * Results from addTask arrive here and are passed to refresh as code, result object, and arg1.
     * A thrown exception is printed and does not crash the app.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Set to null in onDestroy, so messages that arrive afterwards are ignored.
            if (handler == null) {
                return;
            }
            try {
                refresh(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key. Back asks for confirmation first, and when the callback reports
        // false the whole app exits after a 500 ms delay.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Utils.showConfirmDialog(this,
                    null,
                    getString(R.string.juvenile_hall_exit_prompt),
                    getString(R.string.shutdown_alert3),
                    getResources().getColor(
                            com.dravanex.R.color.custom_dialog_negative),
                    getString(R.string.shutdown_alert4),
                    getResources().getColor(
                            com.dravanex.R.color.custom_dialog_positive),
                    new ConfirmCallback() {

                        @Override
                        public void userAction(boolean confirm) {
                            if (!confirm) {
                                exitView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        BaseActivity.exit();
                                    }
                                },500);
                            }
                        }
                    }, true);
            }
        }
        return true;//不执行父类点击事件
    }

    /**
     * Checks the rest period first and the daily limit second; if either applies, it shows the
     * matching dialog 300 ms later and does not start counting. Otherwise it starts one minute
     * timer, and a second call while that timer exists does nothing.
     */
    private void startUsageTimer(){
        if(JuvenileTimeManager.isInRestPeriod()){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    JuvenileTimeManager.showRestPeriodDialog();
                }
            },300);
            return;
        }
        if(JuvenileUsageRecord.getUsedMinutes(loginInfo.getUserId()) >= JuvenileModeConfig.getDailyLimitMinutes()){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    JuvenileTimeManager.showTimeLimitDialog();
                }
            },300);
            return;
        }
        if(pollTimer == null) {
            pollTimer = new Timer();
            // The first run comes at once, so a minute is counted on start. For example, with a
            // limit of 40 and 39 minutes used, the first tick reaches 40, shows the limit dialog,
            // and stops the timer.
            pollTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread; only the checks and dialogs below are
                    // moved to the main thread.
                    JuvenileUsageRecord.addUsedMinutes(loginInfo.getUserId(), 1);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (JuvenileTimeManager.isInRestPeriod()) {
                                stopUsageTimer();
                                JuvenileTimeManager.showRestPeriodDialog();
                            } else if (JuvenileUsageRecord.getUsedMinutes(loginInfo.getUserId()) >= JuvenileModeConfig.getDailyLimitMinutes()) {
                                JuvenileTimeManager.showTimeLimitDialog();
                                stopUsageTimer();
                            }
                        }
                    });
                }
            }, 0, 60 * 1000);
        }
    }

    /**
     * Safe to call more than once; nulling the timer lets startUsageTimer create a new one later.
     */
    private void stopUsageTimer(){
        if(pollTimer != null){
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * Delivered on the main thread. START_TIMER restarts counting, subject to the same rest and
     * limit checks, and FINISH_ACTIVITY closes this screen when supervision has been turned off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JuvenileModeEvent event){
        switch (event.getType()){
            case START_TIMER:
                startUsageTimer();
                break;
            case FINISH_ACTIVITY:
                finish();
                break;
        }
    }
}
