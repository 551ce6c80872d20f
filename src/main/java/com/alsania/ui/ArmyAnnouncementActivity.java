/*
 * Announcement editor on the shared army edit layout. Submit trims the text, rejects an empty one
 * with the hint as a toast, and posts it with armyGroupId through ArmyRequest. Only a status-0
 * reply reaches onSuccess, which toasts and closes; a failed save keeps the screen and the typed
 * text.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.basehttp.RequestParams;
import com.alsania.domain.SetArmyAnnouncementParser;
import com.alsania.utils.Utils;
import com.drameren.ui.R;

import java.util.HashMap;

/** 战队公告: the captain or a vice captain writes the army's announcement (extra armyGroupId). */
public class ArmyAnnouncementActivity extends BaseActivity implements View.OnClickListener {

    private int armyGroupId;
    private EditText contentInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extra, the id is 0, and that value is sent as is.
        armyGroupId = getIntent().getIntExtra("armyGroupId", 0);
        setContentView(R.layout.army_edit_activity_layout);
        init();
    }

    @Override
    public void init() {
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.army_announcement);
        contentInput = (EditText) findViewById(R.id.et_army_content);
        contentInput.setHint(R.string.army_announcement_hint);
        findViewById(R.id.btn_army_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_nav_left) {
            finish();
        } else if (id == R.id.btn_army_submit) {
            String notice = contentInput.getText().toString().trim();
            // Checked on the trimmed text, so text made only of spaces counts as empty.
            if (TextUtils.isEmpty(notice)) {
                Utils.showToast(R.string.army_announcement_hint);
                return;
            }
            // Comes after the empty check, so an empty submit always shows the hint; a quick
            // second tap drops the second post.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            RequestParams params = new RequestParams();
            params.putInt("armyGroupId", armyGroupId);
            params.putString("notice", notice);
            ArmyRequest.post(this, "armyservice11/armygroupinfo/updatearmygroupnotice.do", params,
                    new SetArmyAnnouncementParser(), new ArmyRequest.Done() {
                        @Override
                        public void onSuccess(HashMap<Object, Object> result) {
                            Utils.showToast(R.string.army_saved);
                            finish();
                        }
                    });
        }
    }
}
