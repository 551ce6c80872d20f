/*
 * Sets whether joining an army needs approval. The army id from the intent and the checkbox state
 * are posted as armyGroupId and approveType. A successful answer shows a saved toast and closes
 * the screen. The screen reuses the army edit layout, hiding its text field and showing the
 * approval box.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alsania.basehttp.RequestParams;
import com.alsania.domain.SetArmyApproveParser;
import com.alsania.utils.Utils;
import com.drameren.ui.R;

import java.util.HashMap;

/** 修改军团信息: whether joining the army (extra jid) waits for a manager's approval. */
public class ArmySetInfoActivity extends BaseActivity implements View.OnClickListener {

    private int armyId;
    private CheckBox approveBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves 0, and that 0 is still sent as the armyGroupId.
        armyId = getIntent().getIntExtra("jid", 0);
        setContentView(R.layout.army_edit_activity_layout);
        init();
    }

    @Override
    public void init() {
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.army_set_info);
        // Only the approval box is edited here, so the layout's content field is hidden.
        findViewById(R.id.et_army_content).setVisibility(View.GONE);
        approveBox = (CheckBox) findViewById(R.id.cb_army_approve);
        approveBox.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_army_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_nav_left) {
            finish();
        } else if (id == R.id.btn_army_submit && !Utils.isFastDoubleClick()) {
            // Reached only when the tap isn't a fast repeat, so a double tap sends one update.
            RequestParams params = new RequestParams();
            params.putInt("armyGroupId", armyId);
            // 1: a manager approves each applicant; 0: anyone may join.
            params.putInt("approveType", approveBox.isChecked() ? 1 : 0);
            // Only a success callback is given here, so the screen stays open unless the update
            // succeeds.
            ArmyRequest.post(this, "armyservice11/armygroupinfo/updatearmygroupapprove.do", params,
                    new SetArmyApproveParser(), new ArmyRequest.Done() {
                        @Override
                        public void onSuccess(HashMap<Object, Object> result) {
                            Utils.showToast(R.string.army_saved);
                            finish();
                        }
                    });
        }
    }
}
