/*
 * Screen that runs a network diagnosis and shows its progress and result. onCreate asks for
 * READ_PHONE_STATE, and init runs whether or not it is granted. init binds the views, then either
 * fetches a list of diagnosis URLs from SJLogConfig.diagnosisUrl or starts a TraceTask straight
 * away with no list. The fetch answer goes through parseUrlResponse, which always starts the
 * TraceTask on the UI thread, even on failure. A receiver for SJLogConfig.broadcastAction shows a
 * dialog that copies a URL, and onDestroy stops the task and unregisters the receiver.
 */
package com.torvefen.sjlog.net;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravanex.R;
import com.torvefen.sjlog.net.view.SJLogImmersiveStatusBar;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.statusbar.StatusBarUtil;
import app.util2.NetworkUtils;
import log.LogManager;
import log.upload.DialogUtils;
import log.upload.DiagnoHttpClient;
import permission.PermissionCallback;
import permission.PermissionRequest;
import app.common.ConfirmCallback;
import config.SJLogConfig;
import com.alsania.Task.TraceTask;

public class SJLogNetWorkDiagnosisActivity extends androidx.fragment.app.FragmentActivity implements View.OnClickListener {

    private SJLogImmersiveStatusBar statusBar;

    private TextView titleView;

    private TextView resultView;

    private TextView copyView;

    private TextView infoView;

    private ImageView selectImage;

    private LinearLayout selectLayout;

    private Button leftButton;

    private ProgressBar progressBar;

    /**
     * Set by whichever path starts the diagnosis; stays null until then.
     */
    private TraceTask diagnoser;

    private PermissionRequest permissionHelper;

    private ActionReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sjlog_network_diagnoseis);

        StatusBarUtil.setTranslucent(this, null);

        // Views are bound and the receiver registered only from the permission callbacks, not
        // here.
        checkPermissions();
    }

    private void init() {
        statusBar = findViewById(R.id.status_bar);

        View title = findViewById(R.id.btn_title_relative);
        title.setBackgroundColor(Color.WHITE);

        applyStatusBarColor();

        titleView = findViewById(R.id.tv_nav_title);
        copyView = findViewById(R.id.tv_nav_right);

        copyView.setText(R.string.menu_copy);
        copyView.setVisibility(View.VISIBLE);
        copyView.setTextColor(Color.parseColor("#cccccc"));
        // The copy action starts grey and disabled; copyView is handed to TraceTask with the other
        // views.
        copyView.setEnabled(false);

        resultView = findViewById(R.id.tv_result);
        progressBar = findViewById(R.id.bar_progress);

        infoView = findViewById(R.id.tv_cope_newwork_info);
        infoView.setText(R.string.process_of_testing);

        titleView.setText(R.string.network_diagnostic);
        titleView.setSelected(true);

        leftButton = findViewById(R.id.btn_nav_left);
        leftButton.setOnClickListener(this);

        selectImage = findViewById(R.id.iv_select);
        selectImage.setOnClickListener(this);
        selectLayout = findViewById(R.id.lv_select_bg);

        // 网络可用且配置了地址时，先拉取诊断地址列表
        if (NetworkUtils.isNetworkAvailable(this) && !TextUtils.isEmpty(SJLogConfig.diagnosisUrl)) {
            fetchUrlList();
        } else {
            startDiagnosis();
        }

        LogManager.getInstance().logWithTag("network", "user showid:" + SJLogConfig.userShowId);

        initReceiver();
    }

    private void initReceiver() {
        receiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SJLogConfig.broadcastAction);
        // On API 26 and above the flags overload is used with RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps are not delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, intentFilter);
        }
    }

    private void applyStatusBarColor() {
        if (null != statusBar) {
            StatusBarUtil.setStatusBarColor(this, statusBar, R.color.WhiteColor, true);
        }
    }

    /**
     * Both the granted and the denied callback call init, so the diagnosis runs without the
     * permission too.
     */
    private void checkPermissions() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequest(this);
        }
        permissionHelper.requestPermissions(
                new String[]{Manifest.permission.READ_PHONE_STATE},
                new PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        init();
                    }

                    @Override
                    public void onPermissionDenied(String denied) {
                        init();
                    }
                }
        );
    }

    private void startDiagnosis() {
        infoView.setVisibility(View.VISIBLE);
        // A null URL list is passed when no list was fetched.
        diagnoser = new TraceTask(this, null, resultView, infoView, copyView);
        diagnoser.doTask();
    }

    private void showCopyDialog(final Activity activity, final String text) {
        DialogUtils.show(activity, null, text, null, activity.getResources().getColor(R.color.sjlog_custom_dialog_negative), activity.getString(R.string.menu_copy), activity.getResources().getColor(R.color.sjlog_custom_dialog_positive), new ConfirmCallback() {
            @Override
            public void userAction(boolean userClickPositive) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", text);
                clipboard.setPrimaryClip(clip);
            }
        }, false);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while a dialog is showing, so neither back nor the toggle acts behind
        // it.
        if (DialogUtils.isShowing()) {
            return;
        }

        if (v.getId() == R.id.btn_nav_left) {
            finish();
        } else if (v.getId() == R.id.iv_select) {
            // The flag lives in SJLogConfig, so the new value persists beyond this screen; the
            // icon mirrors it.
            SJLogConfig.selectEnabled = !SJLogConfig.selectEnabled;
            selectImage.setImageResource(SJLogConfig.selectEnabled ? R.drawable.sjlog_icon_select : R.drawable.sjlog_icon_unselected);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both fields are still null if the permission flow never reached init; the null checks
        // keep unregisterReceiver from being given a receiver that was never registered.
        if (diagnoser != null) {
            diagnoser.onDestory();
        }
        if (receiver != null) {
            this.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Expects {"statuscode":0,"data":{"urls":[...]}}; e.g. {"data":{"urls":["a","b"]}} yields [a,
     * b], because optInt gives 0 for a missing statuscode. Any other shape, or null, leaves the
     * list empty, and diagnosis still starts.
     */
    protected void parseUrlResponse(Object result) {
        final ArrayList<String> urlList = new ArrayList<>();
        if (result instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) result;
            int statuscode = jsonObject.optInt("statuscode");
            if (0 == statuscode && (null != jsonObject.optJSONObject("data"))) {
                JSONObject data = jsonObject.optJSONObject("data");
                JSONArray array = data.optJSONArray("urls");
                if (null != array) {
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            // An element that cannot be read as a string is skipped and the
                            // remaining ones are kept.
                            String url = array.getString(i);
                            urlList.add(url);
                        } catch (JSONException e) {
                            new StringBuilder().append("e=").append(e.getMessage());
                        }
                    }
                }
            }
        }
        if (null != infoView) {
            // Posting to infoView runs the TraceTask creation on the main thread, whatever thread
            // delivered the HTTP answer.
            infoView.post(new Runnable() {
                @Override
                public void run() {
                    infoView.setVisibility(View.VISIBLE);
                    diagnoser = new TraceTask(SJLogNetWorkDiagnosisActivity.this, urlList, resultView, infoView, copyView);
                    diagnoser.doTask();
                }
            });
        }
    }

    private void fetchUrlList() {
        DiagnoHttpClient.getInstance().fetchDiagnoUrls(SJLogConfig.diagnosisUrl, new DiagnoHttpClient.HttpCallback() {
            @Override
            public void onResult(int code, String body) {
                // A non-200 code and an unparsable body both go to parseUrlResponse(null), so
                // diagnosis then runs without a URL list.
                if (code == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        parseUrlResponse(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        parseUrlResponse(null);
                    }
                } else {
                    parseUrlResponse(null);
                }
            }
        });
    }

    /**
     * Any broadcast with a non-empty action opens the copy dialog with its url extra, which is
     * null if the extra is absent.
     */
    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(action)) {
                showCopyDialog(SJLogNetWorkDiagnosisActivity.this, url);
            }
        }
    }

}
