/*
 * Shows the VIP cards passed to its constructor and keeps the coin balance current. A header
 * refresh starts balance task 200025. Its result comes through the handler to handleResult and is
 * written to the store fragment's money text. The handler is also given to VipStoreAdapter; a
 * 200043 result arriving through it dismisses the progress dialog, shows the server message and,
 * on status 0, sends the store-refresh broadcast.
 */
package com.alsania.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.fragment.StoreShowFragment;
import com.alsania.domain.VIPDetial;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;

import java.util.HashMap;
import java.util.List;

import app.response.ServerApi;

import app.request.TaskParams;

import app.adapter.VipStoreAdapter;

import app.common.AppPrefs;

/**
 * The shop's VIP tab: the VIP cards of the store reply, bought with coins (task 200043); a buy
 * that goes through reloads the store so the balance shows what is left.
 */
public class VipFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {

    private VipStoreAdapter adapter;
    private StoreRefreshReceiver refreshReceiver;
    private BaseActivity baseActivity;
    private Context context;
    private LoginResultInfo loginInfo;
    private PullToRefreshView refreshView;
    private boolean refreshing;
    private ListView listView;
    private List<VIPDetial> vips;
    private StoreShowFragment showFragment;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // handler is nulled in onDestroy, so a message delivered afterwards is dropped. what,
            // obj and arg1 become handleResult's three arguments.
            if (handler == null)
                return;
            handleResult(msg.what, msg.obj, msg.arg1);
        }
    };

    /**
     * With this constructor, vips and showFragment stay null: no list adapter is built and the
     * balance isn't shown.
     */
    public VipFragment() {
    }

    public VipFragment(List<VIPDetial> vips, StoreShowFragment showFragment) {
        this.vips = vips;
        this.showFragment = showFragment;
    }

    private class StoreRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any store-refresh broadcast, including the one sent here after a buy, puts the
            // refresh view into its header-refreshing state.
            refreshView.headerRefreshing();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A refresh that is already pending returns here; the flag clears when a non-200043 result
        // arrives.
        if (refreshing)
            return;
        refreshing = true;
        HashMap<Object, Object> param = new HashMap<Object, Object>();
        param.put("uid", loginInfo.getUserId());
        TaskParams taskParams = new TaskParams(200025, param);
        // The handler isn't null, so addTask sends the result to the handler, not to the
        // activity's refresh.
        baseActivity.addTask(taskParams, context, handler);
    }

    public void handleResult(Object... vs) {
        int msgid = (Integer) vs[0];
        HashMap<String, Object> msgObj = (HashMap<String, Object>) vs[1];
        // The buy result returns early and leaves refreshing untouched, so it doesn't end a
        // pending balance refresh.
        if (msgid == 200043) {
            Utils.dismissProgressDialog(null);
            if (msgObj != null) {
                Utils.showToast((String) msgObj.get(ServerApi.messageKey));
                // Comparing Integer 0 with equals treats a missing status as failure.
                if (Integer.valueOf(0).equals(msgObj.get(ServerApi.statusCodeKey))) {
                    baseActivity.sendBroadcast(new Intent("com.alsania.refresh.stor"));
                }
            }
            return;
        }
        // Any other result ends the refresh and closes the header, even one with a null map.
        refreshing = false;
        refreshView.onHeaderRefreshComplete();
        if (msgObj != null) {
            Integer statuscode = (Integer) msgObj.get(ServerApi.statusCodeKey);
            String message = (String) msgObj.get(ServerApi.messageKey);
            if (msgid == 200025) {
                if (statuscode == 0) {
                    // Status 0 carries the balance as a Long in money, which is shown as plain
                    // decimal text.
                    long money = (Long) msgObj.get("money");
                    if (showFragment != null)
                        showFragment.moneyView.setText(money + "");
                } else {
                    Utils.showToast(message);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();
        // The application context is used for the login info and as the context of each task.
        context = baseActivity.getApplicationContext();
        refreshReceiver = new StoreRefreshReceiver();
        IntentFilter refreshfilter = new IntentFilter();
        refreshfilter.addAction("com.alsania.refresh.stor");
        // Registered on the activity here and unregistered in onDestroy, so the two stay paired.
        baseActivity.registerReceiver(refreshReceiver, refreshfilter);
        loginInfo = AppPrefs.getLoginInfo(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refresh_layout, null, false);
        refreshView = (PullToRefreshView) view.findViewById(R.id.refresh_activity);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) view.findViewById(R.id.lv_store_content);
        // An empty or missing list leaves adapter null, and setAdapter(null) shows no rows.
        if (vips != null && vips.size() > 0) {
            adapter = new VipStoreAdapter(baseActivity, vips, handler);
        }
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroy() {
        handler = null;
        super.onDestroy();
        if (refreshReceiver != null)
            baseActivity.unregisterReceiver(refreshReceiver);
    }

    public void onResume() {
        super.onResume();
    }
}
