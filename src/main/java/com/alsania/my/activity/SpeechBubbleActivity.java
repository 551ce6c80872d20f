/*
 * Lists a user's speech bubbles and lets the owner switch one on or off. onCreate reads the user
 * id and login info and calls init, which sets up the adapter with a shared click listener and
 * requests the list. Replies come through the handler into refresh. After a switch succeeds,
 * refresh patches item statuses in the local list rather than reloading it, demoting the previous
 * status-2 bubble when another one is promoted.
 */
package com.alsania.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SpeechBubbleBean;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;

import ui.card.SpeechBubbleCardAdapter;
import app.common.AppPrefs;
import app.request.TaskParams;
import app.response.ServerApi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class name：SpeechBubbleActivity
 *
 * @discription 气泡框
 */
public class SpeechBubbleActivity extends BaseActivity {
    private Button backButton;
    private TextView titleView;
    private ListView listView;
    private SpeechBubbleCardAdapter adapter;
    private ArrayList<SpeechBubbleBean> bubbleList = new ArrayList<SpeechBubbleBean>();
    /**
     * Passed to the adapter: it becomes 1 only when userId matches the logged-in user, and stays 0
     * otherwise.
     */
    private int isSelf = 0;
    private int userId;
    private LoginResultInfo loginInfo;
    private BubbleClickListener clickListener;//使用、释放
    private String emptyHint;

    /**
     * Opens the screen for a user through the current_user_id extra that onCreate reads.
     */
    public static void start(Context context, int userId) {
        Intent intent = new Intent(context, SpeechBubbleActivity.class);
        intent.putExtra("current_user_id", userId);
        context.startActivity(intent);
    }

    /**
     * Passes replies into refresh: what is the request key and obj the result map.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            refresh(msg.what, msg.obj, msg.arg1);
        }
    };
    
    /**
     * Card buttons must carry their SpeechBubbleBean as the view tag for the cast below. Rapid
     * repeat taps are dropped.
     */
    private class BubbleClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.user_card_motoring_use1:
                case R.id.user_card_motoring_use2:
                    SpeechBubbleBean bean = (SpeechBubbleBean) v.getTag();
                    // 使用气泡框or释放气泡框
                    toggleBubble(bean);
                    break;
                case R.id.btn_nav_left:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
    
    /**
     * get bubble list.
     */
    private void loadBubbleList() {
        // Key 20119 loads the shown user's bubbles, and refresh swaps in the returned list.
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", userId);
        TaskParams taskParams = new TaskParams(20119, params);
        addTask(taskParams, this, handler);
    }

    /**
     * toggle bubble
     */
    private void toggleBubble(SpeechBubbleBean bubble) {
        // Sends the bubble's current status along with the requested one: status 1 asks for 0, and
        // status 2 asks for 1. Status 0 only toasts an expiry message and sends nothing. Any other
        // value is sent with no status entry.
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("adminPropId", bubble.getAdminPropId());
        params.put("currentStatus", bubble.getStatus());
        if (bubble.getStatus() == 1) {
            params.put("status", 0);
        } else if (bubble.getStatus() == 2) {
            params.put("status", 1);
        } else if (bubble.getStatus() == 0) {
            Utils.showToast("已经过期");
            return;
        }
        TaskParams taskParams = new TaskParams(20122, params);
        addTask(taskParams, this, handler);
    }

    /**
     * Runs from onCreate after userId, loginInfo and clickListener are set, since it reads all
     * three.
     */
    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText("气泡框");
        titleView.setSelected(true);
        backButton.setOnClickListener(clickListener);

        listView = (ListView) findViewById(R.id.lv_glory_user);
        if (userId == loginInfo.getUserId()) {
            isSelf = 1;
        }

        adapter = new SpeechBubbleCardAdapter(this, isSelf, clickListener);
        listView.setAdapter(adapter);
        adapter.setSpeechBubbles(bubbleList);
        loadBubbleList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motoring_more_layout);
        // A missing extra gives 0, which matches the logged-in id only if that id is also 0.
        userId = getIntent().getIntExtra("current_user_id", 0);
        loginInfo = AppPrefs.getLoginInfo(this);
        clickListener = new BubbleClickListener();
        emptyHint = getResources().getText(R.string.tex_no_speech_bubble).toString();
        init();
    }

    /**
     * A null result is ignored. The status and message are read up front for both keys.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... param) {
        int key = (Integer) param[0];
        HashMap<String, Object> result = (HashMap<String, Object>) param[1];
        String message = null;
        if (result != null) {
            int statusCode = (Integer) result.get(ServerApi.statusCodeKey);
            message = (String) result.get(ServerApi.messageKey);
            switch (key) {
                case 20122:
                    if (statusCode == 0) {
                        // Even with status 0, the reply's success flag must be true; otherwise its
                        // message is shown.
                        if ((Boolean) result.get("success")) {
                            // The reply's currentStatus and adminPropId decide how the local list
                            // changes.
                            int currentSt = (Integer) result.get("currentStatus");
                            int adminPropId = (Integer) result.get("adminPropId");
                            // Reply status 1 demotes the first bubble at status 2 to 1, then sets
                            // the matched bubble to 2. The demotion must come first, because in
                            // reverse order the first loop could find the just-promoted bubble.
                            // Example: with A at 2 and B at 1, a reply for B leaves A at 1 and B
                            // at 2.
                            if (currentSt == 1) {
                                for (int i = 0; i < bubbleList.size(); i++) {
                                    SpeechBubbleBean bubble = bubbleList.get(i);
                                    if (bubble.getStatus() == 2) {
                                        bubble.setStatus(1);
                                        break;
                                    }
                                }
                                for (int i = 0; i < bubbleList.size(); i++) {
                                    SpeechBubbleBean bubble = bubbleList.get(i);
                                    if (bubble.getAdminPropId() == adminPropId) {
                                        bubble.setStatus(2);
                                        break;
                                    }
                                }
                            } else if (currentSt == 2) {
                                for (int i = 0; i < bubbleList.size(); i++) {
                                    SpeechBubbleBean bubble = bubbleList.get(i);
                                    if (bubble.getAdminPropId() == adminPropId) {
                                        bubble.setStatus(1);
                                        break;
                                    }
                                }
                            }
                            // The same list is passed back so the adapter shows the patched
                            // statuses.
                            adapter.setSpeechBubbles(bubbleList);
                        } else {
                        	Utils.showToast(message);
                        }
                    } else {
                        Utils.showToast(message);
                    }
                    break;
                case 20119:
                    if (statusCode == 0) {
                        if (result.get("data") != null) {
                            bubbleList = (ArrayList<SpeechBubbleBean>) result.get("data");
                            adapter.setSpeechBubbles(bubbleList);
                        }
                    } else {
                        Utils.showToast(message);
                    }
                    // Checked after both success and failure, so a failed first load shows the
                    // empty footer too. Each pass with an empty list adds another footer.
                    if (bubbleList == null || bubbleList.size() == 0) {
                        LoadingMoreView loadingMoreView = new LoadingMoreView(this);
                        listView.addFooterView(loadingMoreView.createView());
                        loadingMoreView.showEmpty(R.drawable.fish_nothing, emptyHint, 175);
                    }
            }
        }
    }
}
