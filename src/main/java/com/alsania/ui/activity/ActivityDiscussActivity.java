/*
 * Builds its whole layout in code: a bar with back, title and rules over a list that fills the
 * rest of the screen. Comments collect in one list shared with the adapter. loadComments asks for
 * a page starting at the current count, and refresh appends what comes back. loading blocks a
 * second request while one is pending, and hasMore stops paging after a short page.
 */
package com.alsania.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.ActivityDisscussMessage;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.ChatMessageAdapter;
import app.common.AppPrefs;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

/**
 * The discussion of an event (extras "aid", "aname", "ruleUrl"): its comments, 20 a page from task
 * 10043 and more as the list is scrolled to its end, with a button that opens the event's rules.
 */
public class ActivityDiscussActivity extends BaseActivity {
    private static final int PAGE_SIZE = 20;

    private final List<ActivityDisscussMessage> comments = new ArrayList<>();
    private ChatMessageAdapter adapter;
    private int activityId;
    private String ruleUrl;
    /**
     * Set by loadComments and cleared on every result, so the scroll listener starts at most one
     * request at a time.
     */
    private boolean loading;
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        activityId = intent.getIntExtra("aid", 0);
        ruleUrl = intent.getStringExtra("ruleUrl");
        String name = intent.getStringExtra("aname");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(v -> finish());
        TextView title = new TextView(this);
        title.setText(name);
        title.setGravity(Gravity.CENTER);
        Button rules = new Button(this);
        rules.setText("规则");
        // With no rule URL the rules button is disabled, so the rule screen can't be opened
        // without an address.
        rules.setEnabled(!TextUtils.isEmpty(ruleUrl));
        rules.setOnClickListener(v -> {
            Intent rule = new Intent(this, HtmlDisplayActivity.class);
            rule.putExtra("url", ruleUrl);
            rule.putExtra("title", name);
            startActivity(rule);
        });
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(rules);
        root.addView(bar);

        ListView listView = new ListView(this);
        adapter = new ChatMessageAdapter(this, comments);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires when the last row is visible. With 20 rows, first 12 and 8 visible, 12 + 8
                // >= 20, so loading starts from index 20. total > 0 skips the empty list.
                if (total > 0 && first + visible >= total && hasMore && !loading) {
                    loadComments(comments.size());
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        loadComments(0);
    }

    private void loadComments(int startIndex) {
        loading = true;
        HashMap<Object, Object> parameter = new HashMap<>();
        parameter.put("aid", activityId);
        parameter.put("fuid", AppPrefs.getLoginInfo(this).getUserId());
        parameter.put("startindex", startIndex);
        parameter.put("recordnum", PAGE_SIZE);
        // Passing the application context makes addTask register this screen and return the result
        // to its refresh.
        addTask(new TaskParams(10043, parameter), getApplicationContext());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void refresh(Object... params) {
        // The screen leaves the listener list at once, and the next loadComments registers it
        // again.
        TaskManager.removeRefreshListener(this);
        // Cleared before any check, so after an error hasMore stays true and scrolling to the end
        // retries.
        loading = false;
        // Results of other tasks are dropped.
        if ((Integer) params[0] != 10043) {
            return;
        }
        HashMap<Object, Object> response = (HashMap<Object, Object>) params[1];
        if (response == null || response.get(ServerApi.statusCodeKey) == null) {
            Utils.showToast("网络请求出错");
            return;
        }
        if ((Integer) response.get(ServerApi.statusCodeKey) != 0) {
            Utils.showToast((String) response.get(ServerApi.messageKey));
            return;
        }
        List<ActivityDisscussMessage> page = (List<ActivityDisscussMessage>) response.get("comment");
        // A page of 7 ends paging. A full page of 20 allows another request, and if that one
        // returns empty, paging stops then.
        if (page == null || page.size() < PAGE_SIZE) {
            hasMore = false;
        }
        if (page != null) {
            comments.addAll(page);
            adapter.notifyDataSetChanged();
        }
    }
}
