/*
 * Lists a user's vehicle props in a ListView. It starts from a list passed in the intent, then
 * replaces it with the server's copy. ActionClickListener routes each row's buttons: a use button
 * posts the use request and shows the reply as a card list, and a cancel button opens a renew
 * dialog. The dialog's confirm path, through RenewClickListener and RenewConfirmListener, ends in
 * buyProp. A renew reply refetches the prop shelf on success, offers the recharge screen on code
 * -300, and refetches the cards otherwise. Each request builds a signed URL and a parser, then
 * casts the callback result to a map for a handler.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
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
import com.alsania.domain.GetCardMotoringParser;
import com.alsania.domain.GetPropShallParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.LoadingMoreView;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.PropCardAdapter;
import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.recharge.RechargeNavigator;
import app.response.ServerApi;

public class MotoringMoreActivity extends BaseActivity {

    private ListView listView;
    private ActionClickListener clickListener;
    private LoginResultInfo loginInfo;
    private ImageLoader imageLoader;
    private PropCardAdapter adapter;
    /**
     * The list the adapter shows. onCreate overwrites it with the intent list, which is null if
     * that extra is absent, and each successful reply replaces it.
     */
    private ArrayList<PropShallBean> props = new ArrayList<>();
    /**
     * Sent as fuid, uid or anchor_uid depending on the request; 0 when the intent has no id.
     */
    private int targetUid;
    private String emptyHint;
    /**
     * 1 when targetUid is the logged-in user. The adapter receives it when it is built.
     */
    private int isSelf = 0;
    private Button backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motoring_more_layout);
        Intent intent = getIntent();
        // Shown at once in init, before the server copy arrives.
        props = (ArrayList<PropShallBean>) intent.getSerializableExtra("list");
        targetUid = intent.getIntExtra("id", 0);
        imageLoader = ImageLoader.getInstance(this);
        loginInfo = AppPrefs.getLoginInfo(this);
        // Created before init so the back button and the adapter receive a non-null listener.
        clickListener = new ActionClickListener();
        init();
    }

    /**
     * Builds the renew dialog from the bean's image, name, purchase and renewal prices and
     * description. The buy button is relabelled as renew and gets the dialog and bean through
     * RenewClickListener, which asks for confirmation before buyProp runs.
     */
    public void showPropDialog(final PropShallBean bean) {
        final DialogHelper dialog = new DialogHelper();
        View layout = View.inflate(MotoringMoreActivity.this,
                R.layout.show_prop_dialog, null);
        ImageView propImg = layout.findViewById(R.id.iv_show_prop_pic);
        imageLoader.displayImage(bean.getPic_url(), propImg);
        TextView propName = layout.findViewById(R.id.tv_content);
        propName.setText(bean.getName());
        TextView gold = layout.findViewById(R.id.tv_show_prop_gold);
        TextView renewals = layout.findViewById(R.id.tv_show_prop_renewals);
        gold.setText("购买价格" + bean.getPrice() + "/个");
        renewals.setText("续费价格" + bean.getRenew_price() + "/个");
        TextView descr = layout.findViewById(R.id.show_prop_descr);
        descr.setText(bean.getDesc());
        Button buy = layout.findViewById(R.id.bt_buy);
        buy.setText("续费");
        View close = layout.findViewById(R.id.iv_close);
        buy.setOnClickListener(new RenewClickListener(this, dialog, bean));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog; no request is sent.
                dialog.cancel();
            }
        });
        dialog.showWithAnimation(MotoringMoreActivity.this, layout, 1.0f, Gravity.CENTER,
                R.style.anim_sclae_inout_style);
    }

    /**
     * Called by RenewConfirmListener after confirmation. It sends the bean's renew_pid, with
     * targetUid as both fuid and uid, and hands the reply to handleBuyResult.
     */
    final void buyProp(PropShallBean bean) {
        RequestParams params = new RequestParams();
        params.putInt("admin_pid",bean.getRenew_pid());
        params.putInt("fuid",targetUid);
        params.putInt("uid",targetUid);
        params.putInt("type",2);
        params.putInt("used",2);
        params.putInt("roomid",7000000);
        final String url = BaseHttpRequest.buildSignedUrl(ServerApi.buyPropUrl,0);
        GetCardMotoringParser parser = new GetCardMotoringParser();
        BaseHttpRequest request = new BaseHttpRequest(url,params,parser,this);
        request.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> data = (HashMap<Object, Object>)result;
                handleBuyResult(data);
            }
        });
    }

    /**
     * Used for code -300 from a renew, with the server message as the body. Only the positive
     * choice acts, opening the default recharge screen unless Utils.isFastDoubleClick flags the
     * tap.
     */
    private void showRenewDialog(String mesg){

        Utils.showCustomDialog(this, getString(R.string.sweet_hint), mesg,
                getString(com.dravanex.R.string.negative), getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                getString(R.string.get_money_free), getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                new ConfirmCallback() {
                    @Override
                    public void userAction(boolean clickOk) {
                        if (clickOk) {
                            if (Utils.isFastDoubleClick())
                                return;
                            RechargeNavigator.openDefault(MotoringMoreActivity.this);
                        }
                    }
                }, true);
    }

    /**
     * Fetches the user's vehicle cards; the reply goes to handleCards without a toast.
     */
    private void loadCards() {
        RequestParams params = new RequestParams();
        params.putInt("fuid", targetUid);
        params.putInt("category", 2);
        final String url = BaseHttpRequest.buildSignedUrl(ServerApi.profilePropUrl, 0);
        GetCardMotoringParser parser = new GetCardMotoringParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> data = (HashMap<Object, Object>) result;
                handleCards(data, false);
            }
        });
    }

    /**
     * Fetches the first 20 shelf entries for targetUid; the reply, parsed by GetPropShallParser,
     * reaches handleProps. Only a successful renew calls this.
     */
    private void loadProps() {
        RequestParams params = new RequestParams();
        params.putInt("anchor_uid", targetUid);
        params.putInt("type", 2);
        params.putInt("startindex", 0);
        params.putInt("recordnum", 20);
        final String url = BaseHttpRequest.buildSignedUrl("serv_getprop_shall.php", 0);
        GetPropShallParser parser = new GetPropShallParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> data = (HashMap<Object, Object>) result;
                handleProps(data);
            }
        });

    }

    //使用道具
    private void useProp(PropShallBean propShallBean) {
        // Sends the bean's admin_pid and current status with action 40 for targetUid.
        RequestParams params = new RequestParams();
        params.putInt("admin_pid", propShallBean.getAdmin_pid());
        params.putInt("status", propShallBean.getStatus());
        params.putInt("action",40);
        params.putInt("uid", targetUid);
        params.putInt("roomid", 7000000);
        final String url = BaseHttpRequest.buildSignedUrl("serv_interact_shall.php", 0);
        GetCardMotoringParser parser = new GetCardMotoringParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> data = (HashMap<Object, Object>) result;
                // The reply is handled as a card list with moveToCard true, so success both
                // replaces the list and shows the message.
                handleCards(data, true);
            }
        });
    }


    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText("座驾");
        titleView.setSelected(true);
        backButton.setOnClickListener(clickListener);
        listView = (ListView) findViewById(R.id.lv_glory_user);
        // Relies on loginInfo read in onCreate. It sets isSelf before the adapter is built with
        // it.
        if (targetUid == loginInfo.getUserId()){
            isSelf = 1;
            emptyHint = "您还木有炫酷的座驾呢~";
        }else {
            emptyHint = "TA还木有炫酷的座驾呢~";
        }
        adapter = new PropCardAdapter(this, isSelf,clickListener);
        listView.setAdapter(adapter);
        // Shows the intent's list straight away; loadCards then replaces it with the server's
        // copy.
        adapter.setProps(props);
        loadCards();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refresh(Object... arg0) {

    }


    /**
     * Cancel buttons open the renew dialog instead of removing the prop.
     */
    private class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.user_card_motoring_use1:
                case R.id.user_card_motoring_use2:
                    PropShallBean shallBean = (PropShallBean) v.getTag();
                    useProp(shallBean);
                    break;
                case R.id.user_card_motoring_cancleuser1:
                case R.id.user_card_motoring_cancleuser2:
                    PropShallBean shallBean1 = (PropShallBean) v.getTag();
                    showPropDialog(shallBean1);
                    break;
            }
        }
    }

    /**
     * Success replaces props with the list under key "vehiclePropsBean", and other codes only show
     * the message. A null reply is ignored.
     */
    private void handleProps(HashMap<Object, Object> data) {
        if (data != null) {
            int statusCode = (Integer) data.get(ServerApi.statusCodeKey);
            String mesg = (String) data.get(ServerApi.messageKey);
            if (statusCode == ServerApi.defaultCodeA) {
                adapter.notifyDataSetChanged();
                props = (ArrayList<PropShallBean>) data.get("vehiclePropsBean");
                adapter.setProps(props);
            } else {
                Utils.showToast(mesg);
            }
        }
    }

    private void handleBuyResult(HashMap<Object,Object> data) {
        if (data != null) {
            int statusCode = (Integer) data.get(ServerApi.statusCodeKey);
            String mesg = (String) data.get(ServerApi.messageKey);
            if (statusCode == ServerApi.defaultCodeA) {
                loadProps();
                Utils.showToast(mesg);
            } else if (statusCode==-300) {
                showRenewDialog(mesg);
            }else {
                // Any other failure refetches the cards so the list matches the server, then shows
                // the message.
                loadCards();
                Utils.showToast(mesg);
            }
        }
    }

    /**
     * Replaces props with the reply's "tag" list on success, and shows a toast only when
     * moveToCard is true. On failure the current props stay. In either branch, an empty-hint
     * footer is added when the list is null or empty.
     */
    private void handleCards(HashMap<Object, Object> data, Boolean moveToCard) {
        if (data != null) {
            int statusCode = (Integer) data.get(ServerApi.statusCodeKey);
            String mesg = (String) data.get(ServerApi.messageKey);
            if (statusCode == ServerApi.defaultCodeA) {
                if ((props != null))
                    props.clear();
                props = (ArrayList<PropShallBean>) data.get("tag");
                adapter.setProps(props);
                if (moveToCard)
                    Utils.showToast(mesg);
                if ((props == null) || props.size() == 0) {
                    LoadingMoreView footerView = new LoadingMoreView(this);
                    listView.addFooterView(footerView.createView());
                    footerView.showEmpty(R.drawable.fish_nothing, emptyHint, 175);
                }
            } else {
                if ((props == null) || props.size() == 0) {
                    LoadingMoreView footerView = new LoadingMoreView(this);
                    listView.addFooterView(footerView.createView());
                    footerView.showEmpty(R.drawable.fish_nothing, emptyHint, 175);
                }
                Utils.showToast(mesg);
            }
        }

    }

}
