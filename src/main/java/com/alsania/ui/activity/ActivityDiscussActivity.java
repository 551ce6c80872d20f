package com.alsania.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.ActivityDisscussMessage;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.List;

import app.common.AppPrefs;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

/**
 * 活动讨论: the messages left on an event (extras aid, aname, ruleUrl), its rules page, and a way
 * to leave a message; the list is loaded again after one is posted.
 */
public class ActivityDiscussActivity extends BaseActivity implements View.OnClickListener {

    private static final int PAGE_SIZE = 20;
    /** LeaveMessageActivity answers this when a message was posted. */
    private static final int RESULT_POSTED = 888;

    private int activityId;
    private String activityName;
    private String ruleUrl;
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityId = getIntent().getIntExtra("aid", 0);
        activityName = getIntent().getStringExtra("aname");
        ruleUrl = getIntent().getStringExtra("ruleUrl");
        setContentView(R.layout.activity_discuss_layout);
        init();
        load();
    }

    @Override
    public void init() {
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_nav_title)).setText(activityName);
        TextView ruleView = (TextView) findViewById(R.id.tv_nav_right);
        ruleView.setVisibility(TextUtils.isEmpty(ruleUrl) ? View.GONE : View.VISIBLE);
        ruleView.setOnClickListener(this);
        findViewById(R.id.btn_discuss_write).setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.tv_discuss_empty);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_discuss)).setAdapter(adapter);
    }

    private void load() {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("aid", activityId);
        params.put("fuid", AppPrefs.getLoginInfo(this).getUserId());
        params.put("startindex", 0);
        params.put("recordnum", PAGE_SIZE);
        addTask(new TaskParams(10043, params), this);
    }

    @Override
    public void refresh(Object... params) {
        TaskManager.removeRefreshListener(this);
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
        if ((Integer) params[0] != 10043 || result == null) {
            return;
        }
        if (!Integer.valueOf(0).equals(result.get(ServerApi.statusCodeKey))) {
            Utils.showToast((String) result.get(ServerApi.messageKey));
            return;
        }
        adapter.clear();
        List<ActivityDisscussMessage> comments = (List<ActivityDisscussMessage>) result.get("comment");
        if (comments != null) {
            for (ActivityDisscussMessage comment : comments) {
                adapter.add(comment.getNickname() + ": " + comment.getNote());
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_nav_left) {
            finish();
        } else if (id == R.id.tv_nav_right) {
            Intent intent = new Intent(this, HtmlDisplayActivity.class);
            intent.putExtra("title", activityName);
            intent.putExtra("url", ruleUrl);
            startActivity(intent);
        } else if (id == R.id.btn_discuss_write) {
            Intent intent = new Intent(this, LeaveMessageActivity.class);
            intent.putExtra("aid", activityId);
            intent.putExtra("title", activityName);
            intent.putExtra("fuid", AppPrefs.getLoginInfo(this).getUserId());
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_POSTED) {
            load();
        }
    }
}
