/*
 * Lets the user write a report about a show room or, when a target uid is passed, about a user,
 * and sends it to the server as task 20004. submitReport checks the text, builds a note naming
 * what is reported and queues the task. The overridden addTask shows a progress dialog, and
 * refresh dismisses it when the reply arrives. A success status closes the screen; any other
 * status keeps it open and shows the server's message.
 */
package com.alsania.ui.show;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

import app.request.TaskManager;
import app.request.TaskParams;

public class ShowReportActivity extends BaseActivity {
    private EditText contentEdit;
    //提交状态
    private boolean submitting;
    //房间号
    private int roomId;
    /**
     * Used only in the user form of the note; stays null when it is not passed.
     */
    private String nickname;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_nav_left) {
                finish();
            } else if (id == R.id.btn_nav_right) {
                submitReport();
            }
        }
    };

    /**
     * 0 when no fuid extra is passed, which makes the report about the room instead of a user.
     */
    private int targetUid;

    /**
     * 提交举报信息
     */
    private void submitReport() {
        String content = contentEdit.getText().toString()
                .trim();
        // Text made only of whitespace is empty after trim and is refused with a toast, and
        // nothing is sent.
        if (null == content || content.equals("")) {
            Utils.showToastById(R.string.content_cannot_benull);
            return;
        }
        String note = "";
        // E.g. with targetUid 0 and roomId 88 the note is the room label, 88, a full-width colon
        // and the text; otherwise it carries nickname and uid instead.
        if (targetUid == 0) {
            note = "举报秀场 ID" + roomId + "：" + content;
        } else {
            note = "举报用户" + nickname + "，uid" + targetUid + "：" + content;
        }
        // The request is queued only while submitting is false.
        if (!submitting) {
            HashMap<Object, Object> temp = new HashMap<>();
            temp.put("roomid", roomId);
            // fuid is sent even for a room report, as 0.
            temp.put("fuid", targetUid);
            temp.put("action", 3);
            temp.put("note", note);
            TaskParams params = new TaskParams(20004, temp);
            addTask(params, this);
        }
    }

    @Override
    public void addTask(TaskParams params, Context appContext) {
        // The dialog is shown after the task is queued, for every task this activity adds.
        super.addTask(params, appContext);
        // 显示加载对话框
        Utils.showProgressDialog(this);
    }

    @Override
    public void init() {
        TextView titleView = (TextView) findViewById(R.id.tv_nav_title);
        Button sendButton = (Button) findViewById(R.id.btn_nav_right);
        titleView.setText("举报");
        sendButton.setText(R.string.chat_send_button);
        sendButton.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_nav_left).setOnClickListener(clickListener);
        findViewById(R.id.btn_nav_right).setOnClickListener(clickListener);
        contentEdit = (EditText) findViewById(R.id.et_report_photo_content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_photo_act);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("roomid")) {
                roomId = extras.getInt("roomid");
            }
            if (extras.containsKey("fuid")) {
                targetUid = extras.getInt("fuid");
            }
            if (extras.containsKey("nickname")) {
                nickname = extras.getString("nickname");
            }
        }
        init();
    }

    @Override
    public void refresh(Object... params) {
        // The dialog is dismissed for every reply, null or not, before the result is read.
        submitting = false;
        Utils.dismissProgressDialog(this);
        int actionId = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> dataMap = (HashMap<String, Object>) params[1];

        if (null != dataMap) {
            switch (actionId) {
                case 20004:
                    int statusCode = (Integer) dataMap.get(app.response.ServerApi.statusCodeKey);
                    String message = (String) dataMap.get(app.response.ServerApi.messageKey);
                    // Here status 0 means success: the message is shown and the screen closes;
                    // other codes show the message and keep the text for another try.
                    if (statusCode == 0) {
                        Utils.showToast(message);
                        ShowReportActivity.this.finish();
                    } else {
                        Utils.showToast(message);
                    }
                    break;
            }
        }
        TaskManager.removeRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
