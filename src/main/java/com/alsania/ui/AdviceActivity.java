/*
 * Feedback screen reusing the army edit layout. The back button finishes, and submit posts the
 * trimmed text with the type extra through addTask. refresh() handles the reply: on status 0 it
 * toasts and closes, and otherwise it shows the server's message and stays open. The submitting
 * flag blocks a second send until refresh runs.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.utils.Utils;

import java.util.HashMap;

import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

/** 意见反馈: sends the text typed as feedback of the kind in extra "type" (task 10031). */
public class AdviceActivity extends BaseActivity implements View.OnClickListener {

    private EditText contentInput;
    private int type;
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extra, the type defaults to 1.
        type = getIntent().getIntExtra("type", 1);
        setContentView(R.layout.army_edit_activity_layout);
        init();
    }

    @Override
    public void init() {
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.advice_title);
        contentInput = (EditText) findViewById(R.id.et_army_content);
        contentInput.setHint(R.string.advice_hint);
        findViewById(R.id.btn_army_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_nav_left) {
            finish();
        } else if (id == R.id.btn_army_submit) {
            String note = contentInput.getText().toString().trim();
            // Text made only of spaces trims to empty and is refused before any request.
            if (note.length() == 0) {
                Utils.showToastById(R.string.content_cannot_benull);
                return;
            }
            if (submitting) {
                return;
            }
            // Set just before addTask; refresh() is the only place that clears it.
            submitting = true;
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("type", type);
            params.put("note", note);
            addTask(new TaskParams(10031, params), this);
        }
    }

    @Override
    public void refresh(Object... params) {
        // Cleared before the task id is checked, so any reply enables sending again. The listener
        // is also removed here, before the check.
        submitting = false;
        TaskManager.removeRefreshListener(this);
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
        if ((Integer) params[0] != 10031 || result == null) {
            return;
        }
        // Integer.valueOf(0).equals avoids unboxing, so a missing or non-Integer status takes the
        // else branch rather than throwing.
        if (Integer.valueOf(0).equals(result.get(ServerApi.statusCodeKey))) {
            Utils.showToast(R.string.advice_sent);
            finish();
        } else {
            Utils.showToast((String) result.get(ServerApi.messageKey));
        }
    }
}
