/*
 * Lists the guard items fetched from the server for a user and lets the viewer enter an item's
 * room, renew it or flip a reminder switch. onCreate sets the target id, login info and
 * WardClickListener, then init builds the views and calls loadWardProps, whose reply reaches
 * onWardPropsLoaded; that stores ward_switch in AppPrefs, labels the right button and hands the
 * list to PropCardAdapter2. The right button, shown only on the viewer's own page, calls
 * toggleWardSwitch, which flips the local value only after the server reports success. Queued
 * tasks come back through handler into refresh.
 */
package com.alsania.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.GetPropShallParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.PropShallBean;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.LoadingMoreView;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.PropCardAdapter2;
import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.recharge.RechargeNavigator;
import app.request.TaskParams;
import app.response.ServerApi;

/**
 * 描述： 守护
 */
public class WardMoreActivity extends BaseActivity {

    private Button leftNavButton;
    private Button rightNavButton;
    private TextView titleView;
    private ArrayList<PropShallBean> propList = new ArrayList<PropShallBean>();
    private PropCardAdapter2 adapter;
    private ListView propListView;
    /**
     * Queued tasks post their result here; refresh reads params[0] as the task id and params[1] as
     * the result map.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            int task = msg.what;
            refresh(task, msg.obj, msg.arg1);
        }
    };
    private WardClickListener clickListener;
    /**
     * 1 only on the viewer's own page; passed to PropCardAdapter2 when init builds it.
     */
    private int isSelf = 0;
    private ImageLoader imageLoader;
    private LoginResultInfo loginInfo;
    /**
     * Mirrors the switch kept in AppPrefs: set from the server on each successful load and flipped
     * by toggleWardSwitch after a successful update.
     */
    private int wardSwitch;
    /**
     * From the intent's "id" extra, defaulting to 0; sent as fuid when loading and as uid in
     * sendGuardRequest.
     */
    private int targetUserId;

    /*续费守护*/
    final void sendGuardRequest(PropShallBean paramMotoringpropbean) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("uid", Integer.valueOf(targetUserId));
        map.put("fuid", paramMotoringpropbean.getFuid());
        map.put("type", Integer.valueOf(2));
        map.put("admin_pid", paramMotoringpropbean.getRenew_pid());
        map.put("used", Integer.valueOf(2));
        map.put("roomid", paramMotoringpropbean.getRoomid());
        addTask(new TaskParams(10085, map), this, handler);
    }

    /**
     * 功能 :提示对话框，确认后跳转充值
     */
    private void showGiftAlert(String content) {
        // The confirm button is labelled get_money_free, and a fast repeated confirm is ignored
        // before RechargeNavigator opens.
        Utils.showCustomDialog(
                WardMoreActivity.this,
                getString(R.string.send_gift_alert),
                content,
                getString(com.dravanex.R.string.negative),
                getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                getString(R.string.get_money_free),
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                new ConfirmCallback() {
                    public void userAction(boolean result) {
                        if (result) {
                            if (Utils.isFastDoubleClick()) {
                               return;
                            }
                            RechargeNavigator.openDefault(WardMoreActivity.this);
                        }
                    }
                }, true);
    }

    /**
     * Same signed POST as the membership list but with category 3; the parsed map is passed to
     * onWardPropsLoaded.
     */
    private void loadWardProps() {
        RequestParams params = new RequestParams();
        params.putInt("fuid", targetUserId);
        params.putInt("category", 3);
        String url = ServerApi.profilePropUrl;
        url = BaseHttpRequest.buildSignedUrl(url, 0);
        GetPropShallParser parser = new GetPropShallParser();

        new BaseHttpRequest(url, params, parser, this).postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                HashMap<Object, Object> mapResu = (HashMap<Object, Object>) data;
                onWardPropsLoaded(mapResu);
            }
        });
    }

    private void onWardPropsLoaded(HashMap<Object, Object> mapResu) {
        if (mapResu == null) {
            return;
        }
        // The status code is unboxed directly, so the parser must always put it in the map.
        int code = (Integer) mapResu.get(ServerApi.statusCodeKey);
        String msg = (String) mapResu.get(ServerApi.messageKey);
        if (code == ServerApi.defaultCodeA) {
            // ward_switch is unboxed here, so a successful reply must include it; saving and then
            // reading back keeps wardSwitch equal to the stored value.
            AppPrefs.saveCardSwitch((Integer) mapResu.get("ward_switch"));
            wardSwitch = AppPrefs.getCardSwitch();
            // A stored 1 shows ward_car_switch_off on the button; 0 or any other value shows
            // ward_car_switch_on.
            if (wardSwitch == 1) {
                rightNavButton.setText(R.string.ward_car_switch_off);
            } else {
                rightNavButton.setText(R.string.ward_car_switch_on);
            }
            adapter.notifyDataSetChanged();

			// The "wardPropsBean" list replaces propList and reaches the adapter even when null or
			// empty, after the empty footer is added.
			propList = (ArrayList<PropShallBean>) mapResu.get("wardPropsBean");
            if (propList == null || propList.size() == 0) {
                LoadingMoreView loadingMore = new LoadingMoreView(this);
                propListView.addFooterView(loadingMore.createView());
                loadingMore.showEmpty(R.drawable.fish_nothing, "木有发现您守护的其他人呢~", 175);
            }
            adapter.setProps(propList);
        } else {
            // On failure the empty footer appears only when no list was loaded before; the message
            // is toasted either way.
            if (propList == null || propList.size() == 0) {
                LoadingMoreView loadingMore = new LoadingMoreView(this);
                propListView.addFooterView(loadingMore.createView());
                loadingMore.showEmpty(R.drawable.fish_nothing, "木有发现您守护的其他人呢~", 175);
            }
            Utils.showToast(msg);
        }
    }

    @Override
    public void init() {
        // Reads targetUserId, loginInfo and clickListener, so onCreate must set them before
        // calling this.
        leftNavButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        rightNavButton = (Button) findViewById(R.id.btn_nav_right);
        titleView.setText("守护");
        titleView.setSelected(true);
        rightNavButton.setTextColor(Color.parseColor("#FF3380"));

        // Only the viewer's own page shows the switch button and sets isSelf to 1, which the
        // adapter receives below.
        if (targetUserId == loginInfo.getUserId()) {
            isSelf = 1;
            rightNavButton.setVisibility(View.VISIBLE);
        } else {
            rightNavButton.setVisibility(View.GONE);
        }
        leftNavButton.setOnClickListener(clickListener);
        rightNavButton.setOnClickListener(clickListener);

        propListView = (ListView) findViewById(R.id.lv_glory_user);
        // Card clicks from the adapter go to the same WardClickListener as the nav buttons.
        adapter = new PropCardAdapter2(this, isSelf, clickListener);
        propListView.setAdapter(adapter);
        loadWardProps();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motoring_more_layout);
        targetUserId = getIntent().getIntExtra("id", 0);
        imageLoader = ImageLoader.getInstance(this);
        loginInfo = AppPrefs.getLoginInfo(this);
        clickListener = new WardClickListener();
        init();
    }

    @Override
    public void refresh(Object... params) {
        // No progress dialog is dismissed here, since sendGuardRequest opens none.
        int taskId = (Integer) params[0];
        HashMap<Object, Object> mapResu = (HashMap<Object, Object>) params[1];
        if (mapResu == null)
            return;
        int code = (Integer) mapResu.get(ServerApi.statusCodeKey);
        String msg = (String) mapResu.get(ServerApi.messageKey);
        // 0 reloads the guard list and toasts; -300 and -310 both open showGiftAlert; any other
        // code only toasts.
        if (code == 0) {
            loadWardProps();//成功
            Utils.showToast(msg);
        } else if (code == -300 || code == -310) {
            showGiftAlert(msg);
        } else {
            Utils.showToast(msg);
        }
    }

    /*-------------------------------续费对话框  点击更多   -----------------------------*/

    public void showRenewDialog(final PropShallBean bean) {
        // Same layout as the membership renew dialog, but the image comes from getPic_url, a
        // description line is filled from getDesc, and the button goes to WardRenewClickListener
        // with this dialog and item.
        final DialogHelper dialog = new DialogHelper();
        View view = View.inflate(this, R.layout.show_prop_dialog, null);
        ImageView prop_pic = (ImageView) view
                .findViewById(R.id.iv_show_prop_pic);
        imageLoader.displayImage(bean.getPic_url(), prop_pic);
        TextView content = (TextView) view
                .findViewById(R.id.tv_content);
        content.setText(bean.getName());
        TextView price = (TextView) view
                .findViewById(R.id.tv_show_prop_gold);
        TextView renewPrice = (TextView) view
                .findViewById(R.id.tv_show_prop_renewals);
        price.setText(
                getString(R.string.text_buy_price) + bean.getPrice() + getString(R.string.text_buy_unit));
        renewPrice.setText(
                getString(R.string.text_renew_price) + bean.getRenew_price() + getString(R.string.text_buy_unit));

        TextView descrtiption = (TextView) view
                .findViewById(R.id.show_prop_descr);
        descrtiption.setText(bean.getDesc());

        Button buy = (Button) view.findViewById(R.id.bt_buy);
        buy.setText(R.string.text_renew);//续费
        buy.setOnClickListener(new WardRenewClickListener(this, dialog, bean));
        view.findViewById(R.id.iv_close).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
        dialog.showWithAnimation(this, view, 1.0f, Gravity.CENTER,
                R.style.anim_sclae_inout_style);
    }

    /*-----------------右上角 续费提示 开关*/
    public void toggleWardSwitch() {
        // Opens a loading dialog that the request's callback closes.
        Utils.showLoadingDialog(this, null, false, false);
        String url = ServerApi.updateWardSwitchUrl;
        url = BaseHttpRequest.buildSignedUrl(url, 0);
        RequestParams params = new RequestParams();
        // Sends the current value, not the flipped one; wardSwitch changes only after statuscode
        // matches defaultCodeA.
        params.putInt("ward_switch", wardSwitch);
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_HASH_MAP_TYPE);
        new BaseHttpRequest(url, params, responseParser, this).postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                HashMap<Object, Object> mapResu = (HashMap<Object, Object>) data;
                // The loading dialog closes on every reply, including a null map.
                Utils.dismissProgressDialog(WardMoreActivity.this);
                if (mapResu != null) {
                    // The null check keeps the unboxing from throwing when statuscode is absent.
                    // Example: wardSwitch 1 with success becomes 0, the button shows
                    // ward_car_switch_on, and 0 is saved to AppPrefs.
                    if (mapResu.get("statuscode") != null && (Integer) mapResu.get("statuscode") == ServerApi.defaultCodeA) {
                        if (wardSwitch == 1) {
                            wardSwitch = 0;
                            rightNavButton.setText(R.string.ward_car_switch_on);
                        } else {
                            wardSwitch = 1;
                            rightNavButton.setText(R.string.ward_car_switch_off);
                        }
                        AppPrefs.saveCardSwitch(wardSwitch);
                    }
                    // The server message, if present, is toasted whether or not the update
                    // succeeded.
                    if (mapResu.get("message") != null) {
                        Utils.showToast((String) mapResu.get("message"));
                    }
                }
            }
        });
    }

    /**
     * Opens the item's room through RoomEnterHelper, passing its room id and large avatar.
     */
    private void enterRoom(PropShallBean bean) {
        RoomEnterHelper.enterRoomWithSource(this, bean.getRoomid(), bean.getBigAvatar());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The two use controls go to enterRoom and the two renew controls to showRenewDialog, each
     * taking its item from the clicked view's tag; the right button toggles the switch and the
     * left one closes the screen.
     */
    private class WardClickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_right:
                    toggleWardSwitch();
                    break;
                case R.id.user_card_motoring_use1:
                case R.id.user_card_motoring_use2:
                    PropShallBean motoringRoomBean4 = (PropShallBean) v.getTag();
                    enterRoom(motoringRoomBean4);
                    break;
                case R.id.user_card_motoring_cancleuser1:
                case R.id.user_card_motoring_cancleuser2:
                    PropShallBean motoringRoomBean2 = (PropShallBean) v.getTag();
					showRenewDialog(motoringRoomBean2);
                    break;
                case R.id.btn_nav_left:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
