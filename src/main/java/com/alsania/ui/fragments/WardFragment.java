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
import com.alsania.show.bean.StorePropBean;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;

import java.util.HashMap;
import java.util.List;

import app.response.ServerApi;

import app.request.TaskParams;

import app.adapter.StorePropAdapter2;

import app.common.AppPrefs;

/** The shop's guard (守护) tab: the ward props of the store reply; a pull reloads the balance. */
public class WardFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {

    private StorePropAdapter2 adapter;
    private StoreRefreshReceiver refreshReceiver;
    private BaseActivity baseActivity;
    private Context context;
    private LoginResultInfo loginInfo;
    private PullToRefreshView refreshView;
    private boolean refreshing;
    private ListView listView;
    private List<StorePropBean> wards;
    private StoreShowFragment showFragment;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            handleResult(msg.what, msg.obj, msg.arg1);
        }
    };

    public WardFragment() {
    }

    public WardFragment(List<StorePropBean> wards, StoreShowFragment showFragment) {
        this.wards = wards;
        this.showFragment = showFragment;
    }

    private class StoreRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshView.headerRefreshing();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (refreshing)
            return;
        refreshing = true;
        HashMap<Object, Object> param = new HashMap<Object, Object>();
        param.put("uid", loginInfo.getUserId());
        TaskParams taskParams = new TaskParams(200025, param);
        baseActivity.addTask(taskParams, context, handler);
    }

    public void handleResult(Object... vs) {
        refreshing = false;
        refreshView.onHeaderRefreshComplete();
        int msgid = (Integer) vs[0];
        HashMap<String, Object> msgObj = (HashMap<String, Object>) vs[1];
        if (msgObj != null) {
            Integer statuscode = (Integer) msgObj.get(ServerApi.statusCodeKey);
            String message = (String) msgObj.get(ServerApi.messageKey);
            if (msgid == 200025) {
                if (statuscode == 0) {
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
        context = baseActivity.getApplicationContext();
        refreshReceiver = new StoreRefreshReceiver();
        IntentFilter refreshfilter = new IntentFilter();
        refreshfilter.addAction("com.alsania.refresh.stor");
        baseActivity.registerReceiver(refreshReceiver, refreshfilter);
        loginInfo = AppPrefs.getLoginInfo(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refresh_layout, null, false);
        refreshView = (PullToRefreshView) view.findViewById(R.id.refresh_activity);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) view.findViewById(R.id.lv_store_content);
        if (wards != null && wards.size() > 0) {
            adapter = new StorePropAdapter2(getActivity(), wards, showFragment.currentPid);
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
