/*
 * Lists the join applications for one army and lets a manager answer the pending ones. load()
 * posts the army id, replaces applies with the parsed armyapproveadd list and rebuilds the adapter
 * rows in the same order, so a row position indexes applies directly. Tapping a pending row opens
 * a two-button dialog. dispose() posts the chosen status for that user and, on success, calls
 * load() again, so the list shows the server's state rather than a local edit.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.basehttp.RequestParams;
import com.alsania.domain.ArmyApproveAddParser;
import com.alsania.domain.GetBaseParser;
import com.alsania.show.bean.ArmyApproveAddBean;
import com.alsania.utils.Utils;
import com.drameren.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.common.ConfirmCallback;

/**
 * 入团审批: the applications to join the army (extra jid). Tapping a pending one asks to agree or
 * refuse; the list is loaded again after each answer.
 */
public class ArmyApproveAdd extends BaseActivity implements View.OnClickListener {

    /** Status of an application that no manager has answered yet. */
    private static final int STATUS_PENDING = 0;
    /**
     * The agreed and refused values are both sent as the status in dispose() and read back by
     * statusText().
     */
    private static final int STATUS_AGREED = 1;
    private static final int STATUS_REFUSED = 2;

    private int armyId;
    /**
     * Kept parallel to the adapter's rows, and cleared and refilled on every load.
     */
    private final List<ArmyApproveAddBean> applies = new ArrayList<ArmyApproveAddBean>();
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
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.army_approve);
        emptyView = (TextView) findViewById(R.id.tv_army_empty);
        ListView listView = (ListView) findViewById(R.id.lv_army);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArmyApproveAddBean bean = applies.get(position);
                // Rows already agreed or refused ignore taps.
                if (bean.getStatus() == STATUS_PENDING) {
                    askDispose(bean);
                }
            }
        });
    }

    private void load() {
        RequestParams params = new RequestParams();
        params.putInt("armyGroupId", armyId);
        ArmyRequest.post(this, "armyservice11/custarmygroupmemberapply/getarmygroupmemberapplylist.do", params,
                new ArmyApproveAddParser(), new ArmyRequest.Done() {
                    @Override
                    public void onSuccess(HashMap<Object, Object> result) {
                        applies.clear();
                        // If the key is missing, applies stays empty and the empty view shows.
                        if (result.get("armyapproveadd") != null) {
                            applies.addAll((List<ArmyApproveAddBean>) result.get("armyapproveadd"));
                        }
                        adapter.clear();
                        for (ArmyApproveAddBean bean : applies) {
                            // Each row formats its status string with the applicant's nickname.
                            adapter.add(getString(statusText(bean.getStatus()), bean.getUserNickName()));
                        }
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(applies.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * Any status other than 1 or 2, unknown values included, shows the pending text.
     */
    private static int statusText(int status) {
        if (status == STATUS_AGREED) {
            return R.string.army_apply_agreed;
        } else if (status == STATUS_REFUSED) {
            return R.string.army_apply_refused;
        }
        return R.string.army_apply_pending;
    }

    private void askDispose(final ArmyApproveAddBean bean) {
        // Reuses the pending row text, filled with the nickname, as the dialog's question.
        Utils.showCustomDialog(this, null, getString(R.string.army_apply_pending, bean.getUserNickName()),
                getString(R.string.army_refuse), 0, getString(R.string.army_agree), 0,
                new ConfirmCallback() {
                    @Override
                    public void userAction(boolean agree) {
                        dispose(bean, agree ? STATUS_AGREED : STATUS_REFUSED);
                    }
                }, true);
    }

    private void dispose(ArmyApproveAddBean bean, int status) {
        RequestParams params = new RequestParams();
        params.putInt("armyGroupId", armyId);
        params.putInt("userUid", bean.getUserUid());
        params.putInt("status", status);
        // Nothing changes locally. On a failed reply ArmyRequest shows a toast and the list keeps
        // its rows.
        ArmyRequest.post(this, "armyservice11/custarmygroupmemberapply/updatearmygroupmemberapply.do", params,
                new GetBaseParser(), new ArmyRequest.Done() {
                    @Override
                    public void onSuccess(HashMap<Object, Object> result) {
                        // Reloads the whole list, so the answered row shows its new status and
                        // stops taking taps.
                        load();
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
