/*
 * Builds and runs a red-packet sending dialog. The constructor creates the dialog, inflates its
 * layout, wires the clickable views to one listener, and requests the packet configuration as task
 * 20101. Responses come back through the Handler to handleResponse, which on success fills the
 * limits, rule texts, balance and the amount and count option lists, selects the first option of
 * each, and only then shows the dialog. Tapping a row opens its option list over a cover view, and
 * close or root taps first close an open list before closing the dialog. Sending checks the copy
 * count against the configured range and posts task 20102, with sendEnabled allowing one request
 * in flight.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.RedPacketNumberAdapter;
import app.request.TaskParams;
import app.response.ServerApi;
import com.drameren.ui.R;
import com.alsania.domain.RedPacketSetBean;
import com.alsania.show.fragment.InputFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class UserInfoDialogView {

    private Context context;
    private Activity activity;
    private RedPacketDialog2 dialog;
    private int userId;
    private int roomId;
    private View dialogView;
    private TextView titleText;
    private TextView rule1Text;
    private TextView rule2Text;
    private TextView surplusText;
    // 关闭按钮
    private ImageButton closeButton;
    // 金额数量布局
    private RelativeLayout valueRow;
    // 金额数量
    private TextView valueText;

    private ListView numberListView;
    private ListView valueListView;
    // 个数布局
    private RelativeLayout numberRow;
    // 个数
    private TextView numberText;
    // 发送按钮
    private Button sendButton;
    private EditText valueInput;

    private View packetPanel;
    // 根布局
    private View rootView;
    // 选择框遮盖布局
    private View coverView;

    private ArrayList<String> valueOptions = new ArrayList<>();
    private ArrayList<String> numberOptions = new ArrayList<>();

    private RedPacketNumberAdapter adapter;
    private boolean loading = false;
    /**
     * False from the moment a send request is queued until its 20102 response is handled, so
     * repeated taps do not queue a second request.
     */
    private boolean sendEnabled = true;
    /**
     * Range limits parsed from the configuration response; they stay 0 until it arrives.
     */
    private int minShare;
    private int maxShare;
    private int minPacket;
    private int maxPacket;
    private InputFragment fragment;
    /**
     * Currently chosen amount and copy count, set to the first options on configuration and
     * changed by list item clicks.
     */
    private int selectedValue;
    private int selectedCopies;



    public UserInfoDialogView(InputFragment inputFragment,Context context, int roomId, int userId) {
        this.fragment = inputFragment;
        this.context = context;
        // The context must be an Activity, and requestConfig and sendPacket further cast it to
        // BaseActivity, so any other context fails with ClassCastException.
        this.activity = (Activity) context;
        this.roomId = roomId;
        this.userId = userId;
        // Dismissing this dialog also calls setUserCardPending on the fragment, through
        // RedPacketDialog2.
        dialog = new RedPacketDialog2(context, R.style.red_packet_dialog_style, fragment);
        initViews();
    }

    /**
     * 请求红包的配置信息
     */
    private void requestConfig() {
        HashMap<Object, Object> requestParams = new HashMap<Object, Object>();
        // An empty parameter map; handleResponse matches the reply by this task id.
        TaskParams taskParams = new TaskParams(20101, requestParams);
        ((BaseActivity) context).addTask(taskParams, context, handler);
    }

    /**
     * 关闭金额或个数的选择框
     *
     * @return 是否关闭了选择框
     */
    private boolean dismissPopups() {
        // The count list is checked first, so at most one list is closed per call; the cover hides
        // with it.
        if (numberListView.isShown()) {
            numberListView.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
            return true;
        }

        if (valueListView.isShown()) {
            valueListView.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
            return true;
        }

        return false;
    }

    private void initViews() {
        dialogView = View.inflate(context, R.layout.dialog_redpacket_select, null);
        rootView = dialogView.findViewById(R.id.rl_red_packet_root);
        packetPanel = dialogView.findViewById(R.id.rl_red_packet);
        packetPanel.setOnClickListener(clickListener);
        coverView = dialogView.findViewById(R.id.view_red_packet_cover);
        coverView.setOnClickListener(clickListener);

        rootView.setOnClickListener(clickListener);
        titleText = (TextView) dialogView.findViewById(R.id.textView_title);
        closeButton = (ImageButton) dialogView.findViewById(R.id.imageButton_close);
        rule1Text = (TextView) dialogView.findViewById(R.id.textView_rule1);
        rule2Text = (TextView) dialogView.findViewById(R.id.textView_rule2);
        surplusText = (TextView) dialogView.findViewById(R.id.textView_red_packet_surplus_lebi);

        valueInput = (EditText) dialogView.findViewById(R.id.editText_value);

        valueRow = (RelativeLayout) dialogView.findViewById(R.id.rl_packet_value);
        valueText = (TextView) dialogView.findViewById(R.id.tv_packet_value);
        valueRow.setOnClickListener(clickListener);

        numberRow = (RelativeLayout) dialogView.findViewById(R.id.rl_packet_number);
        numberText = (TextView) dialogView.findViewById(R.id.tv_packet_number);
        numberRow.setOnClickListener(clickListener);

        closeButton.setOnClickListener(clickListener);
        sendButton = (Button) dialogView.findViewById(R.id.button_red_packet_send_send);
        sendButton.setOnClickListener(clickListener);

        numberListView = (ListView) dialogView.findViewById(R.id.select_num_list_view);
        valueListView = (ListView) dialogView.findViewById(R.id.select_value_list_view);

        // The dialog is shown once this configuration has been received and parsed.
        requestConfig();
    }

    /**
     * Set by the field initializers, which run before the constructor body, so it already exists
     * when initViews registers it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Taps that Utils.isFastClick reports as too quick are dropped for every view handled
            // here.
            if (Utils.isFastClick()) {
                return;
            }
            switch (view.getId()) {//金额选择
                case R.id.rl_packet_value://显示可用的金额
                    //显示可用的金额
                    showValueList();
                    break;
                // Root and close taps share a case: with an option list open they close only that
                // list, otherwise they dismiss the whole dialog.
                case R.id.rl_red_packet_root:
                case R.id.imageButton_close:// 关闭红包选择框
                    //弹窗遮罩存在的情况下销毁弹窗遮罩，大弹窗继续保留
                    if (!dismissPopups()) {
                        dialog.dismiss();
                    }
                    break;
                case R.id.rl_packet_number://显示可选择数量的列表
                    // 显示可选择数量的列表
                    showNumberList();
                    break;
                case R.id.button_red_packet_send_send:// 确认发送红包
                    // 发送红包的请求
                    sendPacket();
                    break;
                case R.id.view_red_packet_cover:
                    dismissPopups();
                    break;
                // Taps on the panel have no case and end here without effect.
                default:
                    break;
            }
        }
    };

    /**
     * 处理网络请求返回结果
     */
    private Handler handler = new Handler() {
        // The no-argument Handler runs on the looper of the thread that built this object; the
        // message carries the task id in what and the response map in obj.
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            // Any exception while handling, such as a missing key or a non-numeric limit, is
            // printed and dropped, so a failed configuration leaves the dialog unshown.
            try {
                handleResponse(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void handleResponse(Object... response) {
        loading = false;
        // response[0] is the task id and response[1] the response map; the third element, arg1, is
        // passed but not read.
        int taskId = (Integer) response[0];
        HashMap<?, ?> responseInfo = (HashMap<?, ?>) response[1];
        if (responseInfo == null)
            return;
        // A missing status key makes this unboxing throw, which the handler catches.
        int status = (Integer) responseInfo.get(ServerApi.statusCodeKey);
        String message = (String) responseInfo.get(ServerApi.messageKey);

        switch (taskId) {
            case 20101:
                if (status == ServerApi.defaultCodeA) {
                    RedPacketSetBean conf = (RedPacketSetBean) responseInfo.get("gameConf");
                    String startNumber = conf.getMin_packet();
                    String endNumber = conf.getMax_packet();
                    // The input hint shows the amount range, for example "10-1000" for limits 10
                    // and 1000.
                    String hint = startNumber + "-" + endNumber;
                    valueInput.setHint(hint);
                    // 最大金额
                    maxPacket = Integer.parseInt(conf.getMax_packet());
                    // 最大个数
                    maxShare = Integer.parseInt(conf.getMax_share());
                    // 最小金额
                    minPacket = Integer.parseInt(conf.getMin_packet());
                    // 最小个数
                    minShare = Integer.parseInt(conf.getMin_share());
                    String cust_share = String.format(activity.getResources().getString(R.string.red_packet_send_rule1), conf.getMargin_cust_share());
                    String algoltric_track = String.format(activity.getResources().getString(R.string.red_packet_send_rule2), conf.getMin_althletic_track_packet());
                    String color = activity.getResources().getString(R.color.red_packet_red);

                    // Colors the inserted value in each rule text, from index 9 in rule 1 and
                    // index 3 in rule 2, each span as long as the value; a value of "50" colors
                    // rule 1 from 9 up to 11.
                    Utils.setTextColorSpan(rule1Text, color, cust_share, 9, 9 + conf.getMargin_cust_share().length());
                    Utils.setTextColorSpan(rule2Text, color, algoltric_track, 3, 3 + conf.getMin_althletic_track_packet().length());

                    surplusText.setText(conf.getCurrentMoney());
                    titleText.setText(activity.getResources().getString(R.string.red_packet_send));
                    // Options arrive as one space-separated string and are appended to the lists;
                    // "10 50 100" gives three entries, and the first, 10, becomes the shown and
                    // selected amount.
                    String[] value = conf.getRed_packet_mount_list().split(" ");
                    for (String valueItem : value) {
                        valueOptions.add(valueItem);
                    }

                    if (valueOptions != null && valueOptions.size() > 0) {
                        valueText.setText(valueOptions.get(0));
                        selectedValue = Integer.parseInt(valueOptions.get(0));
                    }

                    String[] number = conf.getRed_packet_copies().split(" ");
                    for (String numberItem : number) {
                        numberOptions.add(numberItem);
                    }

                    // Copy counts are parsed the same way; once these defaults are set, show()
                    // opens the dialog, so it appears only after a successful configuration reply.
                    if (numberOptions != null && numberOptions.size() > 0) {
                        numberText.setText(numberOptions.get(0));
                        selectedCopies = Integer.parseInt(numberOptions.get(0));
                    }
                    //显示红包弹窗
                    show();

                } else {
                    Utils.showToast(message);
                }
                break;
            case 20102:
                if (status == ServerApi.defaultCodeA) {
                    Utils.showToast("红包发送成功");
                    // On success the dialog closes; either way sendEnabled is restored so another
                    // send can be made.
                    dialog.dismiss();
                } else {
                    Utils.showToast(message);
                }
                sendEnabled = true;
                break;

        }
    }

    private void sendPacket() {
        try {
            HashMap<Object, Object> requestParams = new HashMap<Object, Object>();
            int value = selectedValue;
            int copies = selectedCopies;
            // Only the copy count is range-checked here: with minShare 1 and maxShare 100, copies
            // of 0 or 101 show the error toast and clear the amount input.
            if (minShare > copies || copies > maxShare) {
                Utils.showToast(context.getResources().getString(R.string.red_packet_send_error));
                valueInput.setText("");
                return;
            }
            // Ignores taps while a previous send awaits its reply; amount and copies are sent as
            // strings, user and room ids as integers.
            if (sendEnabled) {
                requestParams.put("coinAmount", "" + value);
                requestParams.put("copies", "" + copies);
                requestParams.put("uid", userId);
                requestParams.put("roomId", roomId);
                requestParams.put("packetType", 0);
                TaskParams taskParams = new TaskParams(20102, requestParams);
                ((BaseActivity) context).addTask(taskParams, context, handler);
                sendEnabled = false;
            }
        } catch (Exception e) {
            // Any failure while building or queuing the request reports the same send error.
            Utils.showToast(context.getResources().getString(R.string.red_packet_send_error));
            return;
        }
    }

    /**
     * 显示数量选择的下拉列表
     */
    private void showNumberList() {
        // A fresh adapter over the count options is built each time the list opens.
        adapter = new RedPacketNumberAdapter(context, numberOptions);
        numberListView.setAdapter(adapter);
        numberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String number = numberOptions.get(position);
                numberText.setText(number);
                selectedCopies = Integer.parseInt(number);
                dismissPopups();
            }
        });

        int[] packetPanelLocation = new int[2];
        int[] numberRowLocation = new int[2];
        packetPanel.getLocationInWindow(packetPanelLocation);
        numberRow.getLocationInWindow(numberRowLocation);
        ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) numberListView.getLayoutParams();
        // The list is offset by the row's horizontal distance from the panel in window
        // coordinates; a panel at x 40 and a row at x 300 give a 260 px left margin.
        int dis = numberRowLocation[0] - packetPanelLocation[0];
        lp1.leftMargin = dis;
        numberListView.setVisibility(View.VISIBLE);
        // The cover is shown with the list, so a tap outside it closes the list through
        // dismissPopups.
        coverView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示金额选择的下拉列表
     */
    private void showValueList() {
        // Same as showNumberList, but over the amount options and setting selectedValue.
        adapter = new RedPacketNumberAdapter(context, valueOptions);
        valueListView.setAdapter(adapter);
        valueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String value = valueOptions.get(position);
                valueText.setText(value);
                selectedValue = Integer.parseInt(value);
                dismissPopups();
            }
        });
        int[] packetPanelLocation = new int[2];
        int[] valueRowLocation = new int[2];
        packetPanel.getLocationInWindow(packetPanelLocation);
        valueRow.getLocationInWindow(valueRowLocation);
        ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) valueListView.getLayoutParams();
        int dis = valueRowLocation[0] - packetPanelLocation[0];
        lp1.leftMargin = dis;
        valueListView.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);

    }

    public void show() {
        Window window = dialog.getWindow();
        // The window is stretched to fill the screen in both directions before the content is set.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.setContentView(dialogView);
        if(!(context instanceof Activity)){
            // For a non-Activity context the window type is set twice, and the second call, the
            // alert type, is the one that stays.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);//系统层级
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);//系统弹框
        }
        dialog.show();
    }
}
