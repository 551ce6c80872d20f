/*
 * Loads one army's contribution list with GetArmyCreateParser and shows each member as a formatted
 * text row in a plain ArrayAdapter. onCreate runs init() before load(), so the adapter and empty
 * view exist when the reply arrives. The list is fetched once, and rows keep the server's order,
 * with the rank taken from each bean.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetArmyCreateParser;
import com.alsania.show.bean.TeamContributionBean;
import com.drameren.ui.R;

import java.util.HashMap;
import java.util.List;

/** 战队贡献: the members of the army (extras jid, jname) ranked by what they contributed. */
public class ArmyContributionActivity extends BaseActivity implements View.OnClickListener {

    private int armyId;
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extra, the id is 0.
        armyId = getIntent().getIntExtra("jid", 0);
        setContentView(R.layout.army_list_activity_layout);
        init();
        load();
    }

    @Override
    public void init() {
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        String name = getIntent().getStringExtra("jname");
        ((TextView) findViewById(R.id.tv_nav_title)).setText(name == null ? getString(R.string.army_contribution) : name);
        emptyView = (TextView) findViewById(R.id.tv_army_empty);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_army)).setAdapter(adapter);
    }

    private void load() {
        RequestParams params = new RequestParams();
        params.putInt("armyGroupId", armyId);
        ArmyRequest.post(this, "armyservice11/armygroupinfo/getarmygroupcontribution.do", params,
                new GetArmyCreateParser(), new ArmyRequest.Done() {
                    @Override
                    public void onSuccess(HashMap<Object, Object> result) {
                        adapter.clear();
                        List<TeamContributionBean> list = (List<TeamContributionBean>) result.get("contributionlist");
                        // A missing contributionlist leaves the adapter empty, which shows the
                        // empty view.
                        if (list != null) {
                            for (TeamContributionBean bean : list) {
                                // Each row fills the format string with rank, nickname and total
                                // contribution, in that order.
                                adapter.add(getString(R.string.army_contribution_row, bean.getRank(),
                                        bean.getNickName(), bean.getTotalContribution()));
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Counted after filling, so the empty view shows only when no row was
                        // added.
                        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_nav_left) {
            finish();
        }
    }
}
