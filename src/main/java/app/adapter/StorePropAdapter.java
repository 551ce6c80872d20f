/*
 * Shows store props three to a row and runs the buy flow for them. getView maps row p to props 3p
 * through 3p+2 and hides unused cells. Tapping a cell opens showPropDetail, whose buy button leads
 * through BuyPropClickListener and BuyConfirmListener back to showPurchaseAlert or
 * requestPropPurchase here. requestPropPurchase hands task 10085 to the hosting BaseActivity along
 * with this adapter's handler, and handleMessage passes the reply to onPurchaseResult. The
 * purchasing flag stops a second request from being sent until that result arrives.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.DensityUtils;
import app.common.RichTextBuilder;
import app.message.GiftHelper;
import app.recharge.RechargeNavigator;
import app.request.TaskParams;
import app.response.ServerApi;
import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PropInfo;
import com.alsania.fragment.StoreShowFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

import java.util.HashMap;
import java.util.List;

public class StorePropAdapter extends BaseAdapter {

    /**
     * Package-visible so BuyPropClickListener and BuyConfirmListener can read strings and
     * resources through it.
     */
    Activity activity;
    /**
     * Receives setCurrentPage(1) when the user confirms an alert whose positive label is not the
     * free-money string.
     */
    private StoreShowFragment fragment;

    private List<PropInfo> props;
    private int itemWidth; // 单元格的宽度
    private ImageLoader imageLoader;
    /**
     * The prop admin_pid that is marked as in use; 0 marks none, because getView checks for
     * non-zero before comparing.
     */
    private int usingPid;
    /**
     * True from requestPropPurchase until onPurchaseResult, so overlapping purchase requests are
     * ignored.
     */
    private boolean purchasing;
    private GiftHelper propManager;

    /**
     * The activity must be a BaseActivity, because the constructor and requestPropPurchase both
     * cast to it.
     */
    public StorePropAdapter(Activity activity, List<PropInfo> props, StoreShowFragment fragment) {
        this.activity = activity;
        this.props = props;
        this.imageLoader = ImageLoader.getInstance(activity);
        this.fragment = fragment;

        // A third of the display width in pixels, using integer division, e.g. 1080 / 3 = 360.
        itemWidth = ((BaseActivity) this.activity).getWindowManager().getDefaultDisplay().getWidth() / 3;
        this.propManager = GiftHelper.getInstance();
    }

    /**
     * Created with the constructing thread's looper, so replies run on that thread; what is passed
     * on as the task id, obj as the result map, and arg1 as well.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            int taskId = msg.what;
            onPurchaseResult(taskId, msg.obj, msg.arg1);
        }
    };

    @Override
    public int getCount() {
        double count = 0;
        // A null list gives zero rows, so the list never calls getView while props is null.
        if (this.props == null) {
            count = 0;

        } else {
            // integer division: one row per three props, plus one
            int propCount = null == this.props ? 0 : this.props.size();
            // propCount / 3 is integer division before ceil, so ceil does nothing. For example, 7 props
            // give 2 + 1 = 3 rows, and 6 props also give 3 rows, the last one with all cells
            // hidden.
            count = Math.ceil(propCount / 3) + 1;
        }
        return (int) count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index itself, because a row holds up to three props rather than one.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        PropItemHolder confirmHolder;

        // On first creation the holder caches all three cells' views and sets each cell's width to
        // itemWidth, and cell 1's height to 130dp; recycled rows keep these sizes.
        if (convertView == null) {
            // 生成ViewHolder对象
            confirmHolder = new PropItemHolder();
            itemView = View.inflate(this.activity, R.layout.hongren_store_list_item, null);
            confirmHolder.itemLayout1 = (RelativeLayout) itemView.findViewById(R.id.rl_store_item_layout1);
            confirmHolder.itemImage1 = (ImageView) itemView.findViewById(R.id.iv_store_image1);
            confirmHolder.itemVip1 = (ImageView) itemView.findViewById(R.id.iv_store_vip1);
            confirmHolder.itemUsing1 = (ImageView) itemView.findViewById(R.id.iv_is_using1);
            confirmHolder.itemName1 = (TextView) itemView.findViewById(R.id.tv_store_nane_money1);
            confirmHolder.itemPrice1 = (TextView) itemView.findViewById(R.id.tv_store_nane_money_text1);
            confirmHolder.itemDuration1 = (TextView) itemView.findViewById(R.id.tv_store_duration1);

            confirmHolder.itemLayout2 = (RelativeLayout) itemView.findViewById(R.id.rl_store_item_layout2);
            confirmHolder.itemImage2 = (ImageView) itemView.findViewById(R.id.iv_store_image2);
            confirmHolder.itemVip2 = (ImageView) itemView.findViewById(R.id.iv_store_vip2);
            confirmHolder.itemUsing2 = (ImageView) itemView.findViewById(R.id.iv_is_using2);
            confirmHolder.itemName2 = (TextView) itemView.findViewById(R.id.tv_store_nane_money2);
            confirmHolder.itemPrice2 = (TextView) itemView.findViewById(R.id.tv_store_nane_money_text2);
            confirmHolder.itemDuration2 = (TextView) itemView.findViewById(R.id.tv_store_duration2);

            confirmHolder.itemLayout3 = (RelativeLayout) itemView.findViewById(R.id.rl_store_item_layout3);
            confirmHolder.itemImage3 = (ImageView) itemView.findViewById(R.id.iv_store_image3);
            confirmHolder.itemVip3 = (ImageView) itemView.findViewById(R.id.iv_store_vip3);
            confirmHolder.itemUsing3 = (ImageView) itemView.findViewById(R.id.iv_is_using3);
            confirmHolder.itemName3 = (TextView) itemView.findViewById(R.id.tv_store_nane_money3);
            confirmHolder.itemPrice3 = (TextView) itemView.findViewById(R.id.tv_store_nane_money_text3);
            confirmHolder.itemDuration3 = (TextView) itemView.findViewById(R.id.tv_store_duration3);

            confirmHolder.itemLayout1.getLayoutParams().width = itemWidth;
            confirmHolder.itemLayout1.getLayoutParams().height = DensityUtils.dip2px(activity, 130.0F);
            confirmHolder.itemLayout2.getLayoutParams().width = itemWidth;
            confirmHolder.itemLayout3.getLayoutParams().width = itemWidth;

            // 设置Tag对象
            itemView.setTag(confirmHolder);
        } else {
            itemView = convertView;
            confirmHolder = (PropItemHolder) itemView.getTag();
        }

        PropInfo pi;
        // Index of the row's first prop, e.g. row 2 gives 6, so its cells show props 6, 7 and 8
        // where they exist.
        int pos = position * 3;
        // Each cell resets its VIP badge, in-use marker, listener and visibility in both branches,
        // because a recycled row may still carry another prop's state.
        if (pos < props.size()) {
            pi = props.get(pos);
            this.imageLoader.displayImage(pi.getImage(), confirmHolder.itemImage1);
            confirmHolder.itemPrice1.setText("" + pi.getSpend());
            confirmHolder.itemName1.setText(pi.getName());
            confirmHolder.itemDuration1.setText(pi.getDuration() + "天");
            // A VIP level of 0 hides the badge; any other level loads the badge image URL that
            // GiftHelper returns for that level.
            if (pi.getVip_level() != 0) {
                confirmHolder.itemVip1.setVisibility(View.VISIBLE);
                this.imageLoader.displayImage(propManager.getVipImageUrl(pi.getVip_level(), 0), confirmHolder.itemVip1);
            } else {
                confirmHolder.itemVip1.setVisibility(View.GONE);
            }
            if (this.usingPid != 0 && this.usingPid == pi.getAdmin_pid()) {
                confirmHolder.itemUsing1.setBackgroundResource(R.drawable.prop_using);
                confirmHolder.itemUsing1.setVisibility(View.VISIBLE);
            } else {
                confirmHolder.itemUsing1.setVisibility(View.GONE);
            }
            // A new listener captures the prop shown now and replaces the one from any earlier
            // binding of this row.
            confirmHolder.itemLayout1.setOnClickListener(new PropItemClickListener(pi));
            confirmHolder.itemLayout1.setVisibility(View.VISIBLE);
        } else {
            confirmHolder.itemLayout1.setVisibility(View.GONE);
        }
        if (pos + 1 < props.size()) {
            pi = props.get(pos + 1);
            this.imageLoader.displayImage(pi.getImage(), confirmHolder.itemImage2);
            confirmHolder.itemPrice2.setText("" + pi.getSpend());
            confirmHolder.itemName2.setText(pi.getName());
            confirmHolder.itemDuration2.setText(pi.getDuration() + "天");
            if (pi.getVip_level() != 0) {
                confirmHolder.itemVip2.setVisibility(View.VISIBLE);
                this.imageLoader.displayImage(propManager.getVipImageUrl(pi.getVip_level(), 0), confirmHolder.itemVip2);
            } else {
                confirmHolder.itemVip2.setVisibility(View.GONE);
            }
            if (this.usingPid != 0 && this.usingPid == pi.getAdmin_pid()) {
                confirmHolder.itemUsing2.setBackgroundResource(R.drawable.prop_using);
                confirmHolder.itemUsing2.setVisibility(View.VISIBLE);
            } else {
                confirmHolder.itemUsing2.setVisibility(View.GONE);
            }
            confirmHolder.itemLayout2.setOnClickListener(new PropItemClickListener(pi));
            confirmHolder.itemLayout2.setVisibility(View.VISIBLE);
        } else {
            // E.g. with 7 props, row 2 has pos 6, so cells 2 and 3 both take their hidden branch.
            confirmHolder.itemLayout2.setVisibility(View.GONE);
        }
        if (pos + 2 < props.size()) {
            pi = props.get(pos + 2);
            this.imageLoader.displayImage(pi.getImage(), confirmHolder.itemImage3);
            confirmHolder.itemPrice3.setText("" + pi.getSpend());
            confirmHolder.itemName3.setText(pi.getName());
            confirmHolder.itemDuration3.setText(pi.getDuration() + "天");
            if (pi.getVip_level() != 0) {
                confirmHolder.itemVip3.setVisibility(View.VISIBLE);
                this.imageLoader.displayImage(propManager.getVipImageUrl(pi.getVip_level(), 0), confirmHolder.itemVip3);
            } else {
                confirmHolder.itemVip3.setVisibility(View.GONE);
            }
            if (this.usingPid != 0 && this.usingPid == pi.getAdmin_pid()) {
                confirmHolder.itemUsing3.setBackgroundResource(R.drawable.prop_using);
                confirmHolder.itemUsing3.setVisibility(View.VISIBLE);
            } else {
                confirmHolder.itemUsing3.setVisibility(View.GONE);
            }
            confirmHolder.itemLayout3.setOnClickListener(new PropItemClickListener(pi));
            confirmHolder.itemLayout3.setVisibility(View.VISIBLE);
        } else {
            confirmHolder.itemLayout3.setVisibility(View.GONE);
        }
        return itemView;
    }

    /**
     * Shows a two-button alert with button_one in the slot given the positive colour and
     * button_second in the negative one. When the user confirms and button_one equals the
     * free-money string, recharge opens; when button_one is any other label, the store fragment
     * switches to page 1. A refusal does nothing.
     */
    final void showPurchaseAlert(String message, final String button_one, final String button_second) {
        Utils.showConfirmDialog(activity, null, message,
                button_second, activity.getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                button_one, activity.getResources().getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
            @Override
            public void userAction(boolean userConfirmed) {
                if (userConfirmed) {
                    if (activity.getString(R.string.get_money_free).equals(button_one)) {
                        RechargeNavigator.openDefault(activity);
                    } else {
                        fragment.setCurrentPage(1);
                    }
                }
            }
        }, true);
    }

    private class PropItemClickListener implements View.OnClickListener {

        private PropInfo prop;

        public PropItemClickListener(PropInfo prop) {
            this.prop = prop;
        }

        @Override
        public void onClick(View v) {
            showPropDetail(this.prop);
        }
    }

    /**
     * Builds and shows a detail dialog for one prop: a 59dp square image, name, description, price
     * and renew price in 友币, and duration in days, with buy and close buttons. The same
     * DialogHelper is passed to BuyPropClickListener so the confirmation step can cancel it.
     */
    public void showPropDetail(PropInfo prop) {
        DialogHelper dialog = new DialogHelper();

        View content = View.inflate(this.activity, R.layout.show_store_prop_dialog, null);
        ImageView iv = (ImageView) content.findViewById(R.id.iv_show_prop_pic);
        iv.getLayoutParams().width = iv.getLayoutParams().height = DensityUtils.dip2px(this.activity, 59.0F);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        this.imageLoader.displayImage(prop.getImage(), iv);
        TextView tv = (TextView) content.findViewById(R.id.tv_content);
        tv.setText(prop.getName());
        tv = (TextView) content.findViewById(R.id.tv_show_prop_gold);
        TextView tv1 = (TextView) content.findViewById(R.id.tv_show_prop_renewals);
        TextView tv2 = (TextView) content.findViewById(R.id.show_prop_descr);
        tv2.setVisibility(View.VISIBLE);
        ListView lv = (ListView) content.findViewById(R.id.vip_show_prop_descr);
        lv.setVisibility(View.GONE);
        tv2.setText(prop.getDescr());
        tv.setText(prop.getSpend() + "友币");
        tv1.setText(prop.getRenew_price() + "友币");
        tv = (TextView) content.findViewById(R.id.tv_show_prop_duration);

        // Only the duration number gets its own colour between the grey label and unit, e.g. a
        // duration of 30 shows "有效期: 30天" with just 30 coloured.
        CharSequence s = RichTextBuilder.buildColorText("有效期: ",
                Color.parseColor("#616161"), prop.getDuration() + "", Color.parseColor("#af41cf"),
                "天", Color.parseColor("#616161"));
        tv.setText(s);

        ScrollView sv = (ScrollView) content.findViewById(R.id.sv_show_prop);
        // An empty or null description collapses the description scroll area to zero height;
        // otherwise the area keeps its layout height.
        if (TextUtils.isEmpty(prop.getDescr())) {
            sv.getLayoutParams().height = 0;
        }
        content.findViewById(R.id.bt_buy).setOnClickListener(new BuyPropClickListener(this, prop, dialog));
        content.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.showDialog(activity, content, 1.0F, Gravity.CENTER,
                DensityUtils.dip2px(this.activity, 226.0F), ViewGroup.LayoutParams.WRAP_CONTENT,
                R.style.anim_sclae_inout_style);
    }

    /**
     * While purchasing is true, calls are ignored. Otherwise it builds task 10085 carrying the
     * prop's admin_pid, the signed-in user's id as both uid and fuid, and used set to 1, then
     * hands the task to the BaseActivity with this handler and shows a progress dialog until
     * onPurchaseResult.
     */
    final void requestPropPurchase(PropInfo prop) {
        if (!this.purchasing) {
            this.purchasing = true;
            LoginResultInfo info = AppPrefs.getLoginInfo(activity);
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            map.put("admin_pid", prop.getAdmin_pid());
            map.put("uid", info.getUserId());
            map.put("fuid", info.getUserId());
            map.put("used", 1);
            TaskParams params = new TaskParams(10085, map);

            ((BaseActivity) this.activity).addTask(params, this.activity, this.handler);
            Utils.showProgressDialog(this.activity);
        }
    }

    @SuppressWarnings("unchecked")
    public void onPurchaseResult(Object... params) {
        this.purchasing = false;
        Utils.dismissProgressDialog(this.activity);
        int taskId = (Integer) params[0];
        HashMap<Object, Object> resultMap = (HashMap<Object, Object>) params[1];
        int statusCode = (Integer) resultMap.get(ServerApi.statusCodeKey);
        String message = (String) resultMap.get(ServerApi.messageKey);
        // Only task 10085 is acted on; for any other id, only the flag and dialog reset above take
        // effect.
        switch (taskId) {
            case 10085: {
                // Status -300 shows the returned message with the free-money label, which
                // showPurchaseAlert turns into opening recharge; any other status sends the store
                // refresh broadcast and toasts the message.
                if (statusCode == -300) {
                    showPurchaseAlert(message,
                            activity.getString(R.string.get_money_free),
                            activity.getString(com.dravanex.R.string.negative));
                } else {
                    activity.sendBroadcast(new Intent("com.alsania.refresh.stor"));
                    Utils.showToast(message);
                }
            }
            break;
        }

    }

    /**
     * Views for the three cells of one row, with suffixes 1 to 3 holding props 3p, 3p+1 and 3p+2
     * of row p.
     */
    private class PropItemHolder {
        RelativeLayout itemLayout1;
        ImageView itemImage1;
        ImageView itemVip1;
        ImageView itemUsing1;
        TextView itemName1;
        TextView itemPrice1;
        TextView itemDuration1;

        RelativeLayout itemLayout2;
        ImageView itemImage2;
        ImageView itemVip2;
        ImageView itemUsing2;
        TextView itemName2;
        TextView itemPrice2;

        TextView itemDuration2;
        RelativeLayout itemLayout3;
        ImageView itemImage3;
        ImageView itemVip3;
        ImageView itemUsing3;
        TextView itemName3;
        TextView itemPrice3;
        TextView itemDuration3;

    }

}
