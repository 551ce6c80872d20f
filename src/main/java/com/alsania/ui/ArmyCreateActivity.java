/*
 * Army founding screen on the shared edit layout. onCreate builds the views, then asks
 * getarmyconfig for the founding cost and shows it in the hint line. Submit trims the name,
 * refuses an empty one, drops a quick second tap, and posts armyGroupName through ArmyRequest.
 * Only a status-0 reply toasts success and closes; other replies leave the screen open with the
 * name kept.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.basehttp.RequestParams;
import com.alsania.domain.CreateArmyMoneyParser;
import com.alsania.domain.CreateArmyParser;
import com.alsania.utils.Utils;
import com.drameren.ui.R;

import java.util.HashMap;

/** 创建战队: shows the coins that founding costs, then founds an army under the name typed. */
public class ArmyCreateActivity extends BaseActivity implements View.OnClickListener {

    private TextView hintView;
    private EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.army_edit_activity_layout);
        init();
        // Runs after init(), so hintView exists by the time the reply comes back.
        loadCost();
    }

    @Override
    public void init() {
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.found_army);
        hintView = (TextView) findViewById(R.id.tv_army_hint);
        nameInput = (EditText) findViewById(R.id.et_army_content);
        nameInput.setHint(R.string.army_name_hint);
        findViewById(R.id.btn_army_submit).setOnClickListener(this);
    }

    private void loadCost() {
        ArmyRequest.post(this, "armyservice11/armygroupinfo/getarmyconfig.do", new RequestParams(),
                new CreateArmyMoneyParser(), new ArmyRequest.Done() {
                    @Override
                    public void onSuccess(HashMap<Object, Object> result) {
                        // If the config lacks the key, the hint keeps whatever the layout gave it.
                        if (result.containsKey("createArmyCoin")) {
                            // The cost is read as an Integer and formatted into the cost string.
                            hintView.setText(getString(R.string.army_create_cost, (Integer) result.get("createArmyCoin")));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_nav_left) {
            finish();
        } else if (id == R.id.btn_army_submit) {
            String name = nameInput.getText().toString().trim();
            // A name made only of spaces trims to empty and is refused with the hint.
            if (TextUtils.isEmpty(name)) {
                Utils.showToast(R.string.army_name_hint);
                return;
            }
            // Checked after validation, so an empty name always gets its toast; only a quick
            // repeat of a valid submit is dropped.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            RequestParams params = new RequestParams();
            params.putString("armyGroupName", name);
            ArmyRequest.post(this, "armyservice11/armygroupinfo/savearmygroupinfo.do", params,
                    new CreateArmyParser(), new ArmyRequest.Done() {
                        @Override
                        public void onSuccess(HashMap<Object, Object> result) {
                            Utils.showToast(R.string.army_create_success);
                            finish();
                        }
                    });
        }
    }
}
