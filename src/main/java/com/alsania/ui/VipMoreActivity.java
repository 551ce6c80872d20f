/*
 * Shows a user's list of membership items fetched from the server and lets the viewer renew one.
 * onCreate sets the target user id, login info and click listener, then calls init, which builds
 * the adapter and starts loadProps; the POST reply reaches onPropsLoaded, which swaps the
 * adapter's list or shows an empty footer. Tapping a card's renew control opens showRenewDialog,
 * whose buy button goes through BuyClickListener and BuyConfirmListener back into buyProduct. That
 * queued task answers through the handler into refresh, which reloads the list on success or
 * offers recharge when told to.
 */
package com.alsania.ui;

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
import com.alsania.domain.GetPropShallParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.LoadingMoreView;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.VipCardAdapter;
import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.recharge.RechargeNavigator;
import app.request.TaskParams;
import app.response.ServerApi;

public class VipMoreActivity extends BaseActivity {

    /**
     * Shared by the back button and the adapter's card controls, so it must exist before init
     * runs, which onCreate ensures.
     */
    private PropClickListener clickListener;
    private Button leftNavButton;
    /**
     * Queued tasks post their result here; refresh gets what, obj and arg1, so params[0] is the
     * task id and params[1] the result map.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            int task = msg.what;
            refresh(task, msg.obj, msg.arg1);
        }
    };
    private ArrayList<PropShallBean> propList = new ArrayList<PropShallBean>();
    private VipCardAdapter adapter;
    private LoginResultInfo loginInfo;
    private TextView titleView;
    private ListView propListView;
    /**
     * 1 when the viewed user is the logged-in user, else 0; handed to VipCardAdapter in init, so
     * it is fixed from then on.
     */
    private int isSelf = 0;
    /**
     * Text for the empty footer, chosen in init by whether the list belongs to the viewer.
     */
    private String emptyText;
    private ImageLoader imageLoader;
    /**
     * Taken from the launching intent's "id" extra, defaulting to 0; compared with the logged-in
     * id to decide isSelf and the title.
     */
    private int targetUserId;

    /**
     * 功能  :提示对话框，确认后跳转充值
     */
    private void showPromptDialog(String content) {

        Utils.showCustomDialog(
                VipMoreActivity.this,
                getResources().getString(R.string.prompt),
                content,
                getString(com.dravanex.R.string.negative),
                getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                getString(com.dravanex.R.string.positive),
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                new ConfirmCallback() {
                    public void userAction(boolean result) {
                        if (result) {
                            RechargeNavigator.openDefault(VipMoreActivity.this);
                        }
                    }
                }, true);
    }

    /**
     * Posts fuid and a fixed category of 5 to the profile prop URL after buildSignedUrl signs it;
     * GetPropShallParser turns the reply into the map passed to onPropsLoaded.
     */
    private void loadProps() {
        RequestParams params = new RequestParams();
        params.putInt("fuid", targetUserId);
        params.putInt("category", 5);
        String url = ServerApi.profilePropUrl;
        url = BaseHttpRequest.buildSignedUrl(url, 0);
        GetPropShallParser parser = new GetPropShallParser();
        new BaseHttpRequest(url, params, parser, this).postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                // The listener receives the parsed data as an Object and treats it as the result
                // map; a null reply is filtered in onPropsLoaded.
                HashMap<Object, Object> mapResu = (HashMap<Object, Object>) data;
                onPropsLoaded(mapResu);
            }
        });
    }

    private void onPropsLoaded(HashMap<Object, Object> mapResu) {
        if (mapResu == null) {
            return;
        }
        // The status code is unboxed directly, so the parser must always put it in the map.
        int code = (Integer) mapResu.get(ServerApi.statusCodeKey);
        String msg = (String) mapResu.get(ServerApi.messageKey);
        // On success the "vipPropsBean" list replaces propList and goes to the adapter; on any
        // other code propList keeps what it had and only the message is toasted.
        if (code == ServerApi.defaultCodeA) {
            adapter.notifyDataSetChanged();
            propList = (ArrayList<PropShallBean>) mapResu.get("vipPropsBean");
            adapter.setItems(propList);
            // A missing or empty list adds a LoadingMoreView footer showing the empty image with
            // emptyText.
            if (propList == null || propList.size() == 0) {
                LoadingMoreView loadingMore = new LoadingMoreView(this);
                propListView.addFooterView(loadingMore.createView());
                loadingMore.showEmpty(R.drawable.fish_nothing, emptyText, 175);
            }
        } else {
            // On failure the empty footer appears only when nothing was loaded before, so an
            // earlier list stays visible beside the toast.
            if (propList == null || propList.size() == 0) {
                LoadingMoreView loadingMore = new LoadingMoreView(this);
                propListView.addFooterView(loadingMore.createView());
                loadingMore.showEmpty(R.drawable.fish_nothing, emptyText, 175);
            }
            Utils.showToast(msg);
        }
    }

    @Override
    public void init() {
        // Reads targetUserId, loginInfo and clickListener, so onCreate must set all three first.
        leftNavButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setSelected(true);
        leftNavButton.setOnClickListener(clickListener);

        propListView = (ListView) findViewById(R.id.lv_glory_user);
        if (targetUserId == loginInfo.getUserId()) {
            titleView.setText("我的会员");
            isSelf = 1;
            emptyText = "您还木有会员呢~";
        } else {
            emptyText = "TA还木有会员呢~";
            titleView.setText("Ta的会员");
        }
        // The adapter gets clickListener so the cards' renew controls land in PropClickListener;
        // the initially empty propList is shown until loadProps replaces it.
        adapter = new VipCardAdapter(this, isSelf, clickListener);
        propListView.setAdapter(adapter);
        adapter.setItems(propList);
        loadProps();
    }
    /*购买道具*/
    public void buyProduct(int product_id) {
        // Queues task 200043 with the product id; the reply returns through handler into refresh,
        // which dismisses the progress dialog shown here.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("product_id", product_id);
        addTask(new TaskParams(200043, map), this, handler);
        Utils.showProgressDialog(this);
    }
    /**
     * Builds one item's dialog from show_prop_dialog; its buy button needs this DialogHelper so
     * BuyConfirmListener can close it after the user answers.
     */
    public void showRenewDialog(final PropShallBean bean) {
        final DialogHelper dialog = new DialogHelper();
        View view = View.inflate(this, R.layout.show_prop_dialog, null);
        ImageView prop_pic = (ImageView) view
                .findViewById(R.id.iv_show_prop_pic);
        imageLoader.displayImage(bean.getV_url(), prop_pic);
        TextView content = (TextView) view
                .findViewById(R.id.tv_content);
        TextView price = (TextView) view
                .findViewById(R.id.tv_show_prop_gold);
        TextView renewPrice = (TextView) view
                .findViewById(R.id.tv_show_prop_renewals);
        content.setText(bean.getName());
        // Each price is framed by its label and the unit string, e.g. a price of 100 shows the
        // buy-price label, then 100, then the unit.
        price.setText(getString(R.string.text_buy_price) + bean.getPrice()
                + getString(R.string.text_buy_unit));
        renewPrice.setText(getString(R.string.text_renew_price) + bean.getRenew_price()
                + getString(R.string.text_buy_unit));
        Button buy = (Button) view.findViewById(R.id.bt_buy);
        buy.setText("续费");//续费
        buy.setOnClickListener(new BuyClickListener(this, dialog, bean));
        view.findViewById(R.id.iv_close).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
        dialog.showWithAnimation(this, view, 1.0f, Gravity.CENTER,
                R.style.anim_sclae_inout_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motoring_more_layout);
        targetUserId = getIntent().getIntExtra("id", 0);
        imageLoader = ImageLoader.getInstance(this);
        loginInfo = AppPrefs.getLoginInfo(this);
        clickListener = new PropClickListener();
        init();
    }

    @Override
    public void refresh(Object... params) {
        // Any reply first clears the progress dialog opened by buyProduct, even when the map turns
        // out null.
        Utils.dismissProgressDialog(null);

        int taskId = (Integer) params[0];
        HashMap<Object, Object> mapResu = (HashMap<Object, Object>) params[1];
        if (mapResu == null)
            return;
        int code = (Integer) mapResu.get(ServerApi.statusCodeKey);
        String msg = (String) mapResu.get(ServerApi.messageKey);
        // -300 opens the prompt whose confirm opens recharge; 0 reloads the list and toasts the
        // message; any other code only toasts.
        if (code == -300) {
            showPromptDialog(msg);
        } else if (code == 0) {
            loadProps();//成功
            Utils.showToast(msg);
        } else {
            Utils.showToast(msg);
        }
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
     * The two renew controls carry their item as the view tag, which is cast back to
     * PropShallBean; the left nav button closes the screen.
     */
    private class PropClickListener implements View.OnClickListener {
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.user_card_motoring_cancleuser1:
                case R.id.user_card_motoring_cancleuser2:
                    PropShallBean motoringRoomBean2 = (PropShallBean) v.getTag();
                    showRenewDialog(motoringRoomBean2);//是否弹出续费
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
