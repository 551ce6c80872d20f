/*
 * Builds a panel for sending a gift to the user in giftTarget, loads the current user's balance
 * and coupon counts, and posts the chosen amount. createView inflates the views and starts the
 * check request, whose result fills the price list. Tapping a price selects it and enables or
 * disables the send button, and the send button posts the gift and dismisses the shared
 * DialogHelper on success. giftInfo, selectedPrice and priceItems are shared state that each step
 * expects the earlier steps to have filled.
 */
package com.alsania.view;

import java.util.Locale;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.ReciprocityPriceInfo;
import com.alsania.show.bean.SendUserGiftParser;
import com.alsania.show.bean.UserGiftInfo;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import app.response.ApiClient;
import app.response.ServerApi;
import app.show.adapter.ReciprocityPriceAdapter;
import message.MicApplyBean;
import app.common.AppPrefs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SendUserGiftView implements View.OnClickListener {
    private View rootView;
    private ImageView closeIcon;
    private TextView descText;
    private TextView lowMoneyText;
    private ImageView sendButton;
    private TextView balanceText;
    /**
     * Backs the adapter directly, so entries added here appear after notifyDataSetChanged.
     */
    private ArrayList<ReciprocityPriceInfo> priceItems;
    private RecyclerView priceListView;
    private ReciprocityPriceAdapter priceAdapter;
    private DialogHelper dialog;
    private AudioShowActivity activity;
    private MicApplyBean giftTarget;
    private UserGiftInfo giftInfo;
    private ReciprocityPriceInfo selectedPrice;
    /**
     * Set while a send request is in flight so repeated taps do not post again.
     */
    private boolean requesting;
    public SendUserGiftView(AudioShowActivity activity,MicApplyBean bean,DialogHelper dialog) {
        this.activity=activity;
        giftTarget=bean;
        this.dialog=dialog;

    }

    private void checkReciprocity(){
        RequestParams requestParams = new RequestParams();
        SendUserGiftParser gift = new SendUserGiftParser();
        // The check URL ends with the logged-in user's id, formatted with Locale.US so the digits
        // stay ASCII.
        String s = String.format(Locale.US, "v2/yrooms/reciprocityCheck/%d", AppPrefs.getLoginInfo(activity).getUserId());
        String url = ApiClient.getInstance().buildUrl(s);
        new BaseHttpRequest(url, requestParams, gift, activity).getRequest(this::onCheckResult);

    }

    private void refreshPriceList(){
        // Nothing to show until a successful check has stored giftInfo.
        if(giftInfo==null)return;
        String balances="";
        DecimalFormat df2 = new DecimalFormat(".00");
        // The balance divided by 100 with two decimals; the pattern has no integer digit, so 50
        // becomes .50, corrected to 0.50 below, while 1234 becomes 12.34.
        balances=df2.format(giftInfo.getMoney()/100.f);
        if (balances.startsWith(".")){
            balances="0"+balances;
        }
        balanceText.setText(balances);
        descText.setVisibility(giftInfo.getCoupon10()>0||giftInfo.getCoupon100()>0?View.VISIBLE:View.GONE);
        ArrayList<Integer> priceList = giftInfo.getPriceList();
        ArrayList<String> desc = giftInfo.getDescList();
        // priceList and descList are read at the same index, so descList must be at least as long;
        // only prices 10 and 100 become items and any other price is skipped.
        for (int i=0;i<priceList.size();i++){
            int price=priceList.get(i);
            String desc2=desc.get(i);
            ReciprocityPriceInfo priceInfo=null;
            if (price==10){
                priceInfo=new ReciprocityPriceInfo(price,R.drawable.price_selected_10,R.drawable.price_unselected_10,"裂变范围:"+desc2,false,giftInfo.getCoupon10());
            }else if (price==100){
                priceInfo=new ReciprocityPriceInfo(price,R.drawable.price_selected_100,R.drawable.price_unselected_100,"裂变范围:"+desc2,false,giftInfo.getCoupon100());
            }
            if (priceInfo!=null) {
                priceItems.add(priceInfo);
            }
            priceAdapter.notifyDataSetChanged();
        }

    }
    private void onCheckResult(BaseHttpRequest request,Object data){
        HashMap<String,Object> parsedData= (HashMap<String, Object>) data;
        if (parsedData!=null){
            int statusCode = (int) parsedData.get(ServerApi.statusCodeKey);
            String message = (String) parsedData.get(ServerApi.messageKey);
            // Only a status equal to defaultCodeA stores the gift info and fills the list; other
            // statuses and a null map leave the panel unchanged.
            if (statusCode==ServerApi.defaultCodeA){
                giftInfo = (UserGiftInfo) parsedData.get("userGiftInfo");
                refreshPriceList();
            }
        }


    }
    private void onPriceClick(BaseQuickAdapter baseQuickAdapter, View view,int i){
        // Clears every item's choose flag, then marks the tapped one, keeping a single selection.
        selectedPrice = priceItems.get(i);
        for (int j=0;j<priceItems.size();j++){
            priceItems.get(j).setChoose(false);
        }
        ReciprocityPriceInfo reciprocityPriceInfo = priceItems.get(i);
        reciprocityPriceInfo.setChoose(true);
        baseQuickAdapter.notifyDataSetChanged();
        // giftInfo and selectedPrice are both set by now, since items exist only after giftInfo
        // was loaded.
        refreshSendButton();
    }
    private void onReciprocityResult(BaseHttpRequest request,Object data){
        // Cleared before the reply is checked, so a failed or unexpected response still allows
        // another send.
        requesting=false;
        if (data instanceof JSONObject){
            JSONObject jsonObject= (JSONObject) data;
            int statuscode = jsonObject.optInt("statuscode");
            String message = jsonObject.optString("message");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            // Success needs status 0 and a data object, which closes the dialog; otherwise the
            // server message is shown as a toast.
            if(statuscode==0 && dataObject!=null){
                dialog.dismiss();
            }else {
                Utils.showToast(message);
            }
        }
    }
    private void submitReciprocity(){
        if (requesting)return;
        requesting=true;
        RequestParams requestParams = new RequestParams();
        // The body carries the apply id and uid from giftTarget, the sender's id, the chosen price
        // and the room id.
        requestParams.putInt("id",giftTarget.getApplyId());
        requestParams.putInt("toUid",giftTarget.getUid());
        requestParams.putInt("fromUid", AppPrefs.getLoginInfo(activity).getUserId());
        requestParams.putInt("money", selectedPrice.getPrice());
        requestParams.putInt("roomid",activity.getRoomId());
        String url = BaseHttpRequest.buildSignedUrl("v2/yrooms/reciprocity", 1);
        int flags = 1;
        new BaseHttpRequest(url, requestParams,new ResponseParser(flags), activity).postText(this::onReciprocityResult);
    }

    private void refreshSendButton(){
        boolean couponEnous=false;
        // A coupon for the chosen price takes precedence; the balance is checked only when no such
        // coupon is left.
        if (selectedPrice.getPrice()==10){
            couponEnous=giftInfo.getCoupon10()>0;
        }else if (selectedPrice.getPrice()==100){
            couponEnous=giftInfo.getCoupon100()>0;
        }
        boolean moneyEnous=false;
        if (!couponEnous){
            // Compares the balance divided by 100 with the price: 1500 against 10 gives 15, which
            // is enough.
            moneyEnous=giftInfo.getMoney()/100>=selectedPrice.getPrice();
        }
        boolean couponOrMoneyEnous= couponEnous || moneyEnous;
        if (!couponOrMoneyEnous){
            lowMoneyText.setVisibility(View.VISIBLE);
            sendButton.setImageResource(R.drawable.send_user_gift_unclick);
            // Removing the listener makes taps on the disabled image do nothing, so
            // submitReciprocity is reached only for an affordable choice.
            sendButton.setOnClickListener(null);
        }else {
            lowMoneyText.setVisibility(View.GONE);
            sendButton.setImageResource(R.drawable.send_user_gift_click);
            sendButton.setOnClickListener(this);
        }
    }

    public View createView(){
        rootView = View.inflate(activity, R.layout.layout_user_gift,null);
        closeIcon = rootView.findViewById(R.id.iv_user_gift_close);
        descText = rootView.findViewById(R.id.tv_desc2);
        sendButton = rootView.findViewById(R.id.iv_send_user_gift);
        balanceText = rootView.findViewById(R.id.tv_gift_balance);
        lowMoneyText = rootView.findViewById(R.id.tv_gift_money_low);
        priceItems = new ArrayList<>();
        priceListView=rootView.findViewById(R.id.rv_send_gift_price);
        // The adapter holds priceItems itself, which is why that list is created before it.
        priceAdapter = new ReciprocityPriceAdapter(R.layout.item_reciprocity_price, priceItems, activity);
        priceAdapter.setOnItemClickListener((adapter, view, position) -> {
            onPriceClick(adapter,view,position);
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        priceListView.setLayoutManager(layoutManager);
        priceListView.setAdapter(priceAdapter);
        closeIcon.setOnClickListener(this);
        // Started last, after every view and the adapter exist, because its result writes to them.
        checkReciprocity();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Taps that Utils.isFastClick rejects are ignored for both the close icon and the send
        // button.
        if(Utils.isFastClick())return;
        int id=v.getId();
        if (id==R.id.iv_user_gift_close){
            dialog.dismiss();
        } else if (id==R.id.iv_send_user_gift){
            submitReciprocity();
        }
    }
}
