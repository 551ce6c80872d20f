/*
 * Shows a user's pretty-number items (PrettyBean) in a list and lets the owner switch one into use
 * or renew it. onCreate reads the user id and login info, then init wires the list, the adapter
 * and one shared click listener and requests the list. Every server reply reaches refresh through
 * the handler, which branches on the request key. Renewal runs from showRenewDialog through
 * RenewClickListener's confirm prompt to RenewConfirmListener, which calls renewPretty. A
 * successful renewal reloads the list, and a reply of -300 offers recharging instead.
 */
package com.alsania.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PrettyBean;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.AlterDialog;
import com.alsania.view.DialogHelper;
import com.alsania.view.LoadingMoreView;

import ui.card.PrettyCardAdapter;
import app.common.AppPrefs;
import app.pk.ImageLoader2;
import app.recharge.RechargeNavigator;
import app.request.TaskParams;
import app.response.ServerApi;

import java.util.ArrayList;
import java.util.HashMap;

public class PrettySignActivity extends BaseActivity {
    private Button backButton;
    private TextView titleView;
    private ListView listView;
    private PrettyCardAdapter adapter;
    private ArrayList<PrettyBean> prettyList = new ArrayList<>();
    /**
     * Flag passed to the adapter: it becomes 1 only when userId equals the logged-in user's id,
     * and stays 0 otherwise.
     */
    private int isSelf = 0;
    private int userId; // 当前显示用户id
    private LoginResultInfo loginInfo;

    private PrettyClickListener clickListener;//续费、使用
    /**
     * Text for the empty-list footer. It is loaded in onCreate, before any list reply can arrive.
     */
    private String emptyHint;

    /**
     * Opens this screen for the given user; the id travels in the current_user_id extra that
     * onCreate reads back.
     */
    public static void start(Context context, int userId) {
        Intent intent = new Intent(context, PrettySignActivity.class);
        intent.putExtra("current_user_id", userId);
        context.startActivity(intent);
    }

    /**
     * Passes task replies into refresh: what carries the request key and obj the result map,
     * matching the casts refresh makes on its first two arguments.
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
     * Routes taps by view id. Card buttons must carry their PrettyBean as the view tag, since both
     * card branches cast getTag() to it. A tap right after another is dropped by
     * isFastDoubleClick.
     */
    private class PrettyClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.user_card_motoring_use1:
                case R.id.user_card_motoring_use2:
                    PrettyBean pretty = (PrettyBean) v.getTag();
                    // 使用靓号
                    toggleUsePretty(pretty);
                    break;
                case R.id.user_card_motoring_cancleuser1:
                case R.id.user_card_motoring_cancleuser2:
                    // 显示续费对话框
                    PrettyBean pretty2 = (PrettyBean) v.getTag();
                    showRenewDialog(pretty2);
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
     * get pretty list.
     */
    private void loadPrettyList() {
        // Asks for the shown user's items under key 20112. refresh replaces prettyList with the
        // reply and shows the empty footer when nothing comes back.
        HashMap<Object, Object> params = new HashMap<>();
        params.put("uid", userId);
        TaskParams taskParams = new TaskParams(20112, params);
        addTask(taskParams, this, handler);
    }

    /**
     * toggle pretty use.
     */
    private void toggleUsePretty(PrettyBean pretty) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("adminPropId", pretty.getAdminPropId());
        // Status 0 sends key 20113 and any other status sends 20114, both keyed by adminPropId.
        // refresh treats the two replies alike, swapping in the returned list.
        if (pretty.getStatus() == 0) {
            TaskParams taskParams = new TaskParams(20113, params);
            addTask(taskParams, this, handler);
        } else {
            TaskParams taskParams = new TaskParams(20114, params);
            addTask(taskParams, this, handler);
        }
    }

    /**
     * 续费靓号.
     */
    final void renewPretty(PrettyBean pretty) {
        // Package-private so RenewConfirmListener can call it once the user confirms. The 20111
        // reply is handled in refresh.
        HashMap<Object, Object> params = new HashMap<>();
        params.put("adminPropId", pretty.getAdminPropId());
        TaskParams taskParams = new TaskParams(20111, params);
        addTask(taskParams, this, handler);
    }

    /**
     * Expects userId, loginInfo and clickListener to be set already, which onCreate does before
     * calling it.
     */
    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText("我的靓号");
        titleView.setSelected(true);
        backButton.setOnClickListener(clickListener);
        listView = (ListView) findViewById(R.id.lv_glory_user);
        if (userId == loginInfo.getUserId()) {
            isSelf = 1;
        }
        adapter = new PrettyCardAdapter(this, isSelf, clickListener);
        listView.setAdapter(adapter);
        // Gives the adapter the initially empty list, so it has data before loadPrettyList's reply
        // reaches refresh.
        adapter.setPrettyBeans(prettyList);
        loadPrettyList();

    }

    /**
     * Builds the renew popup for one item. Both price fields show the same price with the coin
     * label, so a price of 100 yields "100友币", and the deadline gets a day suffix. The buy
     * button's RenewClickListener keeps this dialog so that confirming can close it.
     */
    public void showRenewDialog(PrettyBean pretty) {
        final DialogHelper dialog = new DialogHelper();
        View v = View.inflate(this, R.layout.show_luck_num_prop_dialog, null);
        ImageView iv = (ImageView) v.findViewById(R.id.iv_show_prop_pic);
        TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
        TextView tv_show_prop_gold = (TextView) v.findViewById(R.id.tv_show_prop_gold);
        TextView tv_show_prop_renewals = (TextView) v.findViewById(R.id.tv_show_prop_renewals);
        TextView tv_luck_num_time = (TextView) v.findViewById(R.id.tv_luck_num_time);
        TextView bt_buy = (TextView) v.findViewById(R.id.bt_buy);
        
        ImageLoader2.loadImageFromView(pretty.getIcon(), iv);
        tv_content.setText(pretty.getName());
        tv_show_prop_gold.setText(pretty.getPrice() + "友币");
        tv_show_prop_renewals.setText(pretty.getPrice() + "友币");
        tv_luck_num_time.setText(pretty.getDeadline() + "天");
        bt_buy.setOnClickListener(new RenewClickListener(this, dialog, pretty));// 点击续费
        dialog.showWithAnimation(this, v, 1.0f, Gravity.CENTER, R.style.anim_sclae_inout_style);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motoring_more_layout);
        // A missing extra gives 0, so isSelf stays 0 unless the logged-in id is 0 as well.
        userId = getIntent().getIntExtra("current_user_id", 0);
        loginInfo = AppPrefs.getLoginInfo(this);
        // Must exist before init, which hands it to the back button and the adapter.
        clickListener = new PrettyClickListener();
        emptyHint = getResources().getText(R.string.tex_no_pretty).toString();
        init();
    }

    @Override
    public void refresh(Object... param) {
        // A null result is ignored. The status code and message are read before branching, so
        // every key can fall back to toasting the server message.
        int key = (Integer) param[0];

        @SuppressWarnings("unchecked")
        HashMap<String, Object> result = (HashMap<String, Object>) param[1];
        String message = null;
        if (result != null) {
            int statusCode = (Integer) result.get(ServerApi.statusCodeKey);
            message = (String) result.get(ServerApi.messageKey);
            switch (key) {
                case 20112:
                    if (statusCode == 0) {
                        // A success without data keeps the current list.
                        if (result.get("data") != null) {
                            prettyList = (ArrayList<PrettyBean>) result.get("data");
                            adapter.setPrettyBeans(prettyList);
                        }
                    } else {
                        Utils.showToast(message);
                    }
                    // Checked after both success and failure, so a failed first load also shows
                    // the empty footer. Each pass with an empty list adds another LoadingMoreView
                    // footer.
                    if (prettyList == null || prettyList.size() == 0) {
                        LoadingMoreView loadingMoreView = new LoadingMoreView(this);
                        listView.addFooterView(loadingMoreView.createView());
                        loadingMoreView.showEmpty(R.drawable.fish_nothing, emptyHint, 175);
                    }
                    break;
                case 20113:
                case 20114:
                    if (statusCode == 0) {
                        if (result.get("data") != null) {
                            prettyList = (ArrayList<PrettyBean>) result.get("data");
                            adapter.setPrettyBeans(prettyList);
                        }
                    } else {
                        Utils.showToast(message);
                    }
                    break;
                case 20111:
                    // A successful renewal reloads the list so the item's data comes from the
                    // server. -300 is the only status that opens the recharge prompt; any other
                    // status just toasts the message.
                    if (statusCode == 0) {
                        Utils.showToast(message);
                        loadPrettyList();// 续费后成功后更新列表
                    } else if (statusCode == -300) {
                        showGetMoneyDialog(message);
                    }else{
                        Utils.showToast(message);
                    }
            }
        }
    }

    /**
     * Shows an alert with the server message. Only the positive button runs the callback, which
     * skips rapid repeats and opens the default recharge screen.
     */
    private void showGetMoneyDialog(String message) {
        AlterDialog.ClickListener callback = new AlterDialog.ClickListener() {

            @Override
            public void onClick() {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                RechargeNavigator.openDefault(PrettySignActivity.this);
            }
        };
        Utils.showAlertDialog(this, getResources().getString(R.string.sweet_hint), message, getResources().getString(R.string.get_money_free), isBtnOK -> {
            if (isBtnOK) {
                callback.onClick();
            }
        });
    }
}
