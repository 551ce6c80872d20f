/*
 * Shows the user's VIP service page. A pull-to-refresh queues task 10078 with the user's gender,
 * and its result fills a list header (description, info text and one row per owned VIP) and the
 * adapter's list of VIP entries. Buttons on owned rows confirm, then queue task 10079 with that
 * VIP id, and its success restarts the refresh. refresh dispatches every task result by its code:
 * one branch starts a payment with PayTask on a background thread and payHandler reports the
 * outcome on the UI thread, while another may offer a recharge. The loading flag lets one data
 * load run at a time, and returning to the activity reloads it.
 */
package com.alsania.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MineVIP;
import com.alsania.domain.VIPDetial;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.VipBoardAdapter;
import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.LoginPrefs;
import app.message.GiftHelper;
import app.recharge.RechargeNavigator;
import app.request.TaskParams;
import app.response.ServerApi;

public class VIPActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private ListView listView;
    private LoginResultInfo loginInfo;
    private Button backButton;
    private LinearLayout headerLayout;
    private List<VIPDetial> vips = new ArrayList<>();
    boolean paying;
    /**
     * Set by onRefresh and cleared by refresh on any task result, so a pull is ignored while a
     * result is still pending.
     */
    private boolean loading;
    private VipBoardAdapter adapter;
    private TextView descView;
    private TextView infoView;
    private LinearLayout ownedVipLayout;
    ImageLoader imageLoader;
    GiftHelper imageUrlHelper;
    private PullToRefreshView refreshView;


    /**
     * Two-button prompt carrying the server's message; only a confirm opens the default recharge
     * screen through RechargeNavigator, while cancel just closes it.
     */
    private void showRechargeDialog(String msg) {
        Utils.showCustomDialog(VIPActivity.this,
                getString(R.string.prompt), msg,
                getString(com.dravanex.R.string.negative),
                getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                getString(com.dravanex.R.string.positive),
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
                    @Override
                    public void userAction(boolean isConfirm) {
                        if (isConfirm) {
                            RechargeNavigator.openDefault(VIPActivity.this);
                        }
                    }
                }, true);
    }

    /**
     * vipId is captured for the callback; confirming queues task 10079 with it under "vid", and
     * refresh then shows the returned message and reloads when the status is 0.
     */
    private void showBuyConfirm(String alertDes, final int vipId) {
        Utils.showCustomDialog(VIPActivity.this, getString(R.string.prompt),
                alertDes,
                getString(com.dravanex.R.string.negative),
                getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                getString(com.dravanex.R.string.positive),
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
                    @Override
                    public void userAction(boolean isConfirm) {
                        if (isConfirm) {
                            HashMap<Object, Object> map = new HashMap<>();
                            map.put("vid", vipId);
                            addTask(new TaskParams(10079, map), VIPActivity.this);
                        }
                    }
                }, true);
    }

    /**
     * Reads curr_desc, info, owns and btn_show from the 10078 result. Owned rows are rebuilt only
     * when owns is non-empty: the old rows are removed, and one vip_mine_item view is inflated per
     * entry with its icon, description and, depending on btn_show, its button.
     */
    private void showVipInfo(HashMap<Object, Object> result) {
        String curr_desc = (String) result.get("curr_desc");
        descView.setText(curr_desc);
        String info = (String) result.get("info");
        infoView.setText(info);
        List<MineVIP> owns = (List<MineVIP>) result.get("owns");
        int btnShow = (int) result.get("btn_show");
        if (owns != null && owns.size() > 0) {
            ownedVipLayout.removeAllViews();
            int len = owns.size();
            for (int i = 0; i < len; i++) {
                View ownView = View.inflate(this, R.layout.vip_mine_item, null);
                ImageView imageView = (ImageView) ownView.findViewById(R.id.iv_vip_content_vip_icon);
                TextView descText = (TextView) ownView.findViewById(R.id.tv_vip_content_desc);
                TextView btn = (TextView) ownView.findViewById(R.id.tv_vip_btn);
                // vipId and alertDes are final per loop pass so each row's click listener uses its
                // own entry rather than the last one.
                final int vipId = owns.get(i).getVip();
                imageLoader.displayImage(imageUrlHelper.getVipIconUrl(vipId, 0), imageView);
                descText.setText(owns.get(i).getVdes());
                final String alertDes = owns.get(i).getAlert_des();
                // btn_show 1 shows a labelled button that opens the purchase confirmation, 2 hides
                // it, and any other value leaves the button as the layout defines it.
                if (btnShow == 1) {
                    btn.setVisibility(View.VISIBLE);
                    btn.setText(owns.get(i).getBtn_des());
                    btn.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showBuyConfirm(alertDes, vipId);
                                }
                            });
                } else if (btnShow == 2) {
                    btn.setVisibility(View.GONE);
                }
                ownedVipLayout.addView(ownView);
            }
        }
    }

    /**
     * One-button notice with no negative text and no callback, so dismissing it triggers nothing.
     */
    private void showAlert(String retMsg) {
        Utils.showCustomDialog(VIPActivity.this, getString(R.string.recharge_alert),
                retMsg,
                null,
                0,
                getString(com.dravanex.R.string.positive),
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive), null, true);
    }

    /**
     * Created with the default Handler constructor on the activity's thread, so messages posted
     * from the payment thread are handled where views and toasts may be touched. Any exception
     * while parsing is caught and printed, which also skips super.handleMessage.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                String result = (String) msg.obj;
                String resultStatus;
                // resultStatus 为“9000”则代表支付成功
                switch (msg.what) {
                    case 1:
                        dismissPayDialog();
                        // "resultStatus={" is 14 characters long, so the substring starts right
                        // after the brace and ends before "};memo="; for example,
                        // resultStatus={9000};memo={} yields 9000. If the end marker is missing,
                        // indexOf returns -1 and substring throws into the catch below, after the
                        // dialog has already been dismissed.
                        resultStatus = result.substring(result.indexOf("resultStatus={") + 14, result.indexOf("};memo=")).trim();
                        // Success also needs success="true" somewhere in the result string; both
                        // checks must hold for the success toast.
                        boolean succeed = result.contains("success=\"true\"");
                        if ("9000".equals(resultStatus) && succeed) {
                            Utils.showToast(getString(R.string.recharge_success));
                        } else {
                            Utils.showToast(getString(R.string.recharge_fail));
                        }
                        break;
                }

                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    @Override
    public void onRefresh(PullToRefreshView view) {
        // Unlike a queued retry, a pull during a running load is simply dropped; the request
        // carries the gender from the stored login info.
        if (!loading) {
            loading = true;
            HashMap<Object, Object> map = new HashMap<>();
            map.put("gender", loginInfo.getGender());
            addTask(new TaskParams(10078, map), this);
        }
    }

    /**
     * The dialog shown while the payment thread runs; dismissPayDialog closes it and clears the
     * reference, so a second dismiss does nothing.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Exceptions thrown by dismiss, for example when its window is already gone, are caught and
     * printed, so closing the dialog cannot crash the handler.
     */
    void dismissPayDialog() {
        try {

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_content);
        init();
    }

    @Override
    public void init() {
        imageLoader = ImageLoader.getInstance(getApplicationContext());
        imageUrlHelper = GiftHelper.getInstance();
        TextView titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(getString(R.string.vip_service));
        backButton = (Button) findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findViewById(R.id.lv_vip_content);
        // The header is inflated without a parent and stays hidden until the first successful
        // 10078 result; it is added before setAdapter, which older list views require.
        headerLayout = (LinearLayout) LayoutInflater.from(VIPActivity.this)
                .inflate(R.layout.vip_content_header, null);
        headerLayout.setVisibility(View.GONE);
        listView.addHeaderView(headerLayout);

        adapter = new VipBoardAdapter(this, vips, null);
        listView.setAdapter(adapter);
        descView = (TextView) headerLayout.findViewById(R.id.tv_vip_desc);
        infoView = (TextView) headerLayout.findViewById(R.id.tv_vip_info);
        ownedVipLayout = (LinearLayout) headerLayout.findViewById(R.id.ll_vip_content_myvip);
        // loginInfo must be set before startRefresh, because onRefresh reads the gender from it.
        loginInfo = AppPrefs.getLoginInfo(this);
        refreshView.startRefresh();
    }

    /**
     * Builds the dialog, shows it immediately and returns it; the caller keeps it in
     * progressDialog so dismissPayDialog can close it.
     */
    public ProgressDialog createProgressDialog(Context context, CharSequence title,
                                               CharSequence message, boolean indeterminate, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(indeterminate);
        progressDialog.setCancelable(true);
        progressDialog.show();
        return progressDialog;
    }

    @Override
    public void refresh(Object... params) {
        // Every task result clears loading, finishes the pull indicator and dismisses the shared
        // progress spinner, including results of purchase and payment tasks.
        loading = false;
        refreshView.finishRefresh();
        Utils.dismissProgress(this);
        int action = (Integer) params[0];
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
        if (result != null) {
            Integer statusCode = (Integer) result
                    .get(ServerApi.statusCodeKey);
            String messageCode = (String) result.get(ServerApi.messageKey);
            switch (action) {
                case 10078:
                    if (statusCode == 0) {
                        showVipInfo(result);
                        List<VIPDetial> values = (List<VIPDetial>) result
                                .get("vips");
                        if (values != null) {
                            // The adapter's cachedViews are cleared with the data so rows built
                            // for the old entries are not reused; a null list keeps the old
                            // entries on screen.
                            vips.clear();
                            adapter.cachedViews.clear();
                            vips.addAll(values);
                        }
                        // Once shown after the first success, the header stays visible for later
                        // loads.
                        headerLayout.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {
                        Utils.showToast(messageCode);
                    }
                    break;
                case 10080:
                    if (statusCode == 0) {
                        Integer type = (Integer) result.get("type");
                        String retMsg = (String) result.get("retmsg");
                        int vip = (Integer) result.get("vip");
                        // Type 1 means the purchase went through: reload the page, store the
                        // returned vip level in LoginPrefs and show the success toast; any other
                        // type shows retmsg in the recharge prompt.
                        if (type == 1) {
                            refreshView.startRefresh();
                            LoginPrefs.getInstance().setVip(vip);
                            Utils.showToast(getString(R.string.buy_success));
                        } else {
                            showRechargeDialog(retMsg);
                        }
                    }
                    break;
                case 10076:
                    paying = false;
                    if (statusCode == 0) {
                        final Integer ret = (Integer) result.get("ret");
                        final String retMsg = (String) result.get("retmsg");
                        // ret 0 means retmsg carries a URL-encoded payment string to hand to
                        // PayTask; any other ret shows retmsg as an alert instead.
                        if (ret != null && ret == 0) {
                            Runnable payRunnable = new Runnable() {
                                // 构造PayTask 对象
                                @Override
                                public void run() {
                                    String ret = URLDecoder.decode(retMsg);
                                    PayTask alipay = new PayTask(VIPActivity.this);
                                    // pay blocks until the payment flow ends, and its result
                                    // string is posted as what 1 to payHandler, which parses it on
                                    // the UI thread.
                                    String rets = alipay.pay(ret, true);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = rets;
                                    payHandler.sendMessage(msg);
                                }
                            };
                            // 在子线程中发起支付
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                            // Any earlier paying dialog is closed before a new one replaces the
                            // reference, so only one dialog is tracked at a time.
                            dismissPayDialog();
                            progressDialog = createProgressDialog(VIPActivity.this,
                                    null, getString(R.string.paying), false, true);
                        } else {
                            showAlert(retMsg);
                        }
                    } else {
                        Utils.showToast(messageCode);
                    }
                    break;
                case 10079:
                    // The server message is shown whatever the status, and only status 0 reloads
                    // the page to show the new state.
                    Utils.showToast(messageCode);
                    if (statusCode == 0) {
                        refreshView.startRefresh();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The list is cleared and dropped and the adapter released, so nothing may touch vips
        // after this point.
        if (vips != null) {
            vips.clear();
            vips = null;
        }
        if (adapter != null)
            adapter.release();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another screen, such as the recharge screen, reloads the VIP data.
        refreshView.startRefresh();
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
