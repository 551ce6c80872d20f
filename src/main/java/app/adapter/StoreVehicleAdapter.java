/*
 * Lists store vehicles in rows of three, each cell one-third of the screen wide. Tapping a cell
 * opens a detail dialog with prices, duration and description. Its buy button asks for
 * confirmation and then calls buy, which queues task 200042 through the hosting BaseActivity with
 * this adapter's handler. The requesting flag blocks a second purchase until the reply comes back.
 * The handler passes the reply to handleResult. That clears the flag and either offers a recharge
 * dialog on status -300, or broadcasts a refresh and shows the server message.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.StoreVehicleBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.VIPActivity;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.dravanex.R;
import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.DensityUtils;
import app.common.ImageLoadListener;
import app.common.RichTextBuilder;
import app.message.GiftHelper;
import app.recharge.RechargeNavigator;
import app.request.TaskParams;
import app.response.ServerApi;

import java.util.HashMap;
import java.util.List;

/**
 * 商城 -- 载具
 */
public class StoreVehicleAdapter extends BaseAdapter {

    /**
     * Must be a BaseActivity, because the constructor and buy both cast it to that class.
     */
    Activity activity;
    private List<StoreVehicleBean> vehicles;
    private ImageLoader imageLoader;
    private GiftHelper manager;
    /**
     * The display width split into three equal cells, fixed when the adapter is created.
     */
    private int itemWidth;
    /**
     * Set by buy and cleared only in handleResult, so a request whose reply never arrives blocks
     * all later purchases.
     */
    private boolean requesting;

    public StoreVehicleAdapter(Activity activity, List<StoreVehicleBean> vehicles) {
        this.activity = activity;
        this.vehicles = vehicles;
        imageLoader = ImageLoader.getInstance(activity);
        itemWidth = ((BaseActivity) this.activity).getWindowManager().getDefaultDisplay().getWidth() / 3;
        manager = GiftHelper.getInstance();
    }

    @Override
    public int getCount() {
        double rowCount = 0;
        if (vehicles != null) {
            // The integer division happens before Math.ceil, so the result is size / 3 rounded
            // down, plus one row. For example, 7 vehicles give 2 + 1 = 3 rows, with row 2 showing
            // only index 6. 6 vehicles also give 3 rows, and the last row has all cells hidden.
            rowCount = Math.ceil(vehicles.size() / 3) + 1;
        }
        return (int) rowCount;
    }

    @Override
    public Object getItem(int i) {
        // Returns the row position itself, not a vehicle.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        StoreItemHolder holder;
        if (view == null) {
            holder = new StoreItemHolder();
            // Inflated with no parent. The holder is stored as the tag so recycled rows skip the
            // view lookups.
            view = View.inflate(activity, com.drameren.ui.R.layout.store_vehicle_list_item, null);
            holder.storeBg = (LinearLayout) view.findViewById(com.drameren.ui.R.id.store_bg);
            holder.itemLayout1 = (RelativeLayout) view.findViewById(com.drameren.ui.R.id.rl_store_item_layout1);
            holder.itemImage1 = (ImageView) view.findViewById(com.drameren.ui.R.id.iv_store_image1);
            holder.itemName1 = (TextView) view.findViewById(com.drameren.ui.R.id.tv_store_nane_money1);
            holder.itemPrice1 = (TextView) view.findViewById(com.drameren.ui.R.id.tv_store_nane_money_text1);
            holder.itemDuration1 = (TextView) view.findViewById(com.drameren.ui.R.id.tv_store_duration1);

            holder.itemLayout2 = (RelativeLayout) view.findViewById(com.drameren.ui.R.id.rl_store_item_layout2);
            holder.itemImage2 = (ImageView) view.findViewById(com.drameren.ui.R.id.iv_store_image2);
            holder.itemName2 = (TextView) view.findViewById(com.drameren.ui.R.id.tv_store_nane_money2);
            holder.itemPrice2 = (TextView) view.findViewById(com.drameren.ui.R.id.tv_store_nane_money_text2);
            holder.itemDuration2 = (TextView) view.findViewById(com.drameren.ui.R.id.tv_store_duration2);

            holder.itemLayout3 = (RelativeLayout) view.findViewById(com.drameren.ui.R.id.rl_store_item_layout3);
            holder.itemImage3 = (ImageView) view.findViewById(com.drameren.ui.R.id.iv_store_image3);
            holder.itemName3 = (TextView) view.findViewById(com.drameren.ui.R.id.tv_store_nane_money3);
            holder.itemPrice3 = (TextView) view.findViewById(com.drameren.ui.R.id.tv_store_nane_money_text3);
            holder.itemDuration3 = (TextView) view.findViewById(com.drameren.ui.R.id.tv_store_duration3);

            // Each cell's width is set once, at inflation, to a third of the screen.
            holder.itemLayout1.getLayoutParams().width = itemWidth;
            holder.itemLayout2.getLayoutParams().width = itemWidth;
            holder.itemLayout3.getLayoutParams().width = itemWidth;

            view.setTag(holder);
        } else {
            holder = (StoreItemHolder) view.getTag();
        }

        // Row i covers vehicles 3i to 3i + 2. For example, row 2 shows indexes 6, 7 and 8.
        int index = i * 3;
        if (index < vehicles.size()) {
            StoreVehicleBean vehicle = vehicles.get(index);
            imageLoader.displayImage(vehicle.getPic_url(), holder.itemImage1);
            holder.itemPrice1.setText(vehicle.getPrice() + "");
            holder.itemName1.setText(vehicle.getName());
            holder.itemDuration1.setText(vehicle.getDuration() + "天");
            // A fresh listener per bind ties the cell to the vehicle it shows now, not to whatever
            // it showed before it was recycled.
            holder.itemLayout1.setOnClickListener(new PropClickListener(vehicle));
            holder.itemLayout1.setVisibility(View.VISIBLE);
        } else {
            // Cells past the end of the list are hidden, so a recycled row shows no leftover
            // vehicle.
            holder.itemLayout1.setVisibility(View.GONE);
        }
        index++;
        if (index < vehicles.size()) {
            StoreVehicleBean vehicle = vehicles.get(index);
            imageLoader.displayImage(vehicle.getPic_url(), holder.itemImage2);
            holder.itemPrice2.setText(vehicle.getPrice() + "");
            holder.itemName2.setText(vehicle.getName());
            holder.itemDuration2.setText(vehicle.getDuration() + "天");
            holder.itemLayout2.setOnClickListener(new PropClickListener(vehicle));
            holder.itemLayout2.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout2.setVisibility(View.GONE);
        }
        index++;
        if (index < vehicles.size()) {
            StoreVehicleBean vehicle = vehicles.get(index);
            imageLoader.displayImage(vehicle.getPic_url(), holder.itemImage3);
            holder.itemPrice3.setText(vehicle.getPrice() + "");
            holder.itemName3.setText(vehicle.getName());
            holder.itemDuration3.setText(vehicle.getDuration() + "天");
            holder.itemLayout3.setOnClickListener(new PropClickListener(vehicle));
            holder.itemLayout3.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout3.setVisibility(View.GONE);
        }
        return view;
    }


    private class StoreItemHolder {
        LinearLayout storeBg;
        RelativeLayout itemLayout1;
        ImageView itemImage1;
        TextView itemName1;
        TextView itemPrice1;
        TextView itemDuration1;

        RelativeLayout itemLayout2;
        ImageView itemImage2;
        TextView itemName2;
        TextView itemPrice2;
        TextView itemDuration2;

        RelativeLayout itemLayout3;
        ImageView itemImage3;
        TextView itemName3;
        TextView itemPrice3;
        TextView itemDuration3;
    }

    /**
     * 显示座驾详情弹窗
     */
    public void showPropDialog(final StoreVehicleBean vehicle) {
        // Declared final so the buy and close handlers below can dismiss this same dialog.
        final DialogHelper dialog = new DialogHelper();
        View propView = View.inflate(activity, com.drameren.ui.R.layout.show_store_prop_dialog, null);
        ImageView propIcon = (ImageView) propView.findViewById(com.drameren.ui.R.id.iv_show_prop_pic);
        imageLoader.displayImage(vehicle.getPic_url(), propIcon, new ImageLoadListener(propIcon, activity));
        TextView name = (TextView) propView.findViewById(com.drameren.ui.R.id.tv_content);
        name.setText(vehicle.getName());

        TextView price = (TextView) propView.findViewById(com.drameren.ui.R.id.tv_show_prop_gold);
        TextView vipPrice = (TextView) propView.findViewById(com.drameren.ui.R.id.tv_show_prop_renewals);
        TextView duration = (TextView) propView.findViewById(com.drameren.ui.R.id.tv_show_prop_duration);
        TextView showDescr = (TextView) propView.findViewById(com.drameren.ui.R.id.show_prop_descr);
        showDescr.setVisibility(View.VISIBLE);
        ListView vipDesList = (ListView) propView.findViewById(com.drameren.ui.R.id.vip_show_prop_descr);
        vipDesList.setVisibility(View.GONE);
        showDescr.setText(vehicle.getDescr());

        // An empty or null description collapses the scroll area to zero height. Otherwise it gets
        // a fixed 130dp.
        if(TextUtils.isEmpty(vehicle.getDescr())){
            View svScroll = propView.findViewById(com.drameren.ui.R.id.sv_show_prop);
            svScroll.getLayoutParams().height = 0;
        }else{
            ScrollView svScroll = (ScrollView) propView.findViewById(com.drameren.ui.R.id.sv_show_prop);
            svScroll.getLayoutParams().height = DensityUtils.dpToPx(activity, 130);
        }

        Button bt_buy = (Button) propView.findViewById(com.drameren.ui.R.id.bt_buy);
        // A non-empty remaining value labels the button "续费" (renew), otherwise "购买" (buy).
        // "".equals(null) is false, so a null remaining value also shows renew.
        if (!"".equals(vehicle.getRemain())){
            bt_buy.setText("续费");
        }else{
            bt_buy.setText("购买");
        }
        vipPrice.setText((vehicle.getRenew_price() + "") + "友币");
        price.setText(vehicle.getPrice() + "友币");
        duration.setText(RichTextBuilder.buildThreeColorText("有效期: ", Color.parseColor("#616161"), vehicle.getDuration() + "", Color.parseColor("#af41cf"), "天", Color.parseColor("#616161")));
        bt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Utils.isFastDoubleClick drops rapid repeat taps before the confirmation dialog
                // opens.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                Utils.showCustomDialog(activity, null,
                        activity.getString(com.drameren.ui.R.string.buy_prop_prompt), activity.getString(R.string.negative),
                        activity.getResources().getColor(R.color.custom_dialog_negative),
                        activity.getString(R.string.positive),
                        activity.getResources().getColor(R.color.custom_dialog_positive), new ConfirmCallback() {
                            @Override
                            public void userAction(boolean command) {
                                // Confirming starts the purchase and closes the detail dialog.
                                // Declining only closes it.
                                if (command) {
                                    if (Utils.isFastDoubleClick()) {
                                        return;
                                    }
                                    buy(vehicle);
                                    dialog.cancel();
                                } else {
                                    if (Utils.isFastDoubleClick()) {
                                        return;
                                    }
                                    dialog.cancel();

                                }
                            }
                        },true);



            }
        });
        propView.findViewById(com.drameren.ui.R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        // The dialog is centred and sized 226 × 276 dp, converted to pixels for this screen.
        dialog.showDialog(activity, propView, 1, Gravity.CENTER, DensityUtils.dpToPx(activity, 226), DensityUtils.dpToPx(activity, 276), com.drameren.ui.R.style.anim_sclae_inout_style);

    }

    final void buy(StoreVehicleBean vehicle) {
        // Returns at once while a purchase request is still in flight.
        if (requesting) {
            return;
        }
        requesting = true;
        LoginResultInfo info = AppPrefs.getLoginInfo(activity);
        HashMap<Object, Object> requestParam = new HashMap<>();
        requestParam.put("admin_pid", vehicle.getAdmin_pid());
        // The logged-in user's id is sent as both uid and fuid.
        requestParam.put("uid", info.getUserId());
        requestParam.put("fuid", info.getUserId());
        if (!"".equals(vehicle.getRemain())){
            requestParam.put("admin_pid", vehicle.getAdmin_pid());
        }else{
            requestParam.put("admin_pid", vehicle.getAdmin_pid());
        }
        // Task type 200042 is the key that handleResult switches on when the reply arrives.
        TaskParams taskPar = new TaskParams(200042, requestParam);
        ((BaseActivity) activity).addTask(taskPar, activity, handler);
        // The progress dialog opened here is dismissed at the start of handleResult.
        Utils.showProgressDialog(activity);

    }

    private class PropClickListener implements View.OnClickListener {

        private StoreVehicleBean vehicle;

        public PropClickListener(StoreVehicleBean vehicle) {
            this.vehicle = vehicle;
        }

        @Override
        public void onClick(View view) {
            showPropDialog(vehicle);
        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the adapter. Task
     * replies come back here with the task type in what and the result map in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            int callbackType = msg.what;
            // Passes type, result map and arg1 as the varargs array. handleResult reads only the
            // first two.
            handleResult(callbackType, msg.obj, msg.arg1);
        }
    };

    public void handleResult(Object... result) {
        // Reset before the result is parsed, so a later purchase is possible whatever the reply
        // contains.
        requesting = false;
        Utils.dismissProgressDialog(activity);
        // result[0] must be the Integer task type and result[1] a map holding the status code and
        // message. A missing status code fails when it is unboxed to int.
        int typeId = (Integer) result[0];
        HashMap<String, Object> subResultJson = (HashMap<String, Object>) result[1];
        int code = (Integer) subResultJson.get(ServerApi.statusCodeKey);

        String message = (String) subResultJson.get(ServerApi.messageKey);
        switch (typeId) {
            case 200042: {
                // Status -300 opens a dialog whose positive button is labelled with the
                // get_money_free string.
                if (code == -300){
                    showPurchaseFailDialog(message,activity.getString(com.drameren.ui.R.string.get_money_free),
                            activity.getString(R.string.negative));

                }else{
                    // Any other status counts as done. The refresh broadcast goes out and the
                    // server's message is shown as a toast.
                    Intent intent = new Intent("com.alsania.refresh.stor");
                    activity.sendBroadcast(intent);
                    Utils.showToast(message);
                }

            }
            break;
        }
    }

    private void showPurchaseFailDialog(String message, final String positiveText, final String negativeText ) {
        Utils.showCustomDialog(activity, null,
                message, negativeText,
                activity.getResources().getColor(R.color.custom_dialog_negative), positiveText,
                activity.getResources().getColor(R.color.custom_dialog_positive),
                new ConfirmCallback() {
                    @Override
                    public void userAction(boolean command) {
                        if (command) {

                            // The action is chosen by matching the button label. A get_money_free
                            // label opens the default recharge screen, and any other label opens
                            // VIPActivity.
                            if (activity.getString(com.drameren.ui.R.string.get_money_free).equals(positiveText)) {
                                RechargeNavigator.openDefault(activity);
                            } else {
                                Intent intent = new Intent(activity, VIPActivity.class);
                                activity.startActivity(intent);
                            }
                        }
                    }
                },true);
    }
}
