/*
 * Shows a recharge screen with the user's coin balance, a grid of products and a choice between
 * two pay types, and starts a payment through PayHelper. onResume sends task 10008 through the
 * hosting activity. The reply comes back on the handler, and handleResult uses it to refresh the
 * balance, replace the product list and reapply the selection. Grid taps and the two pay views set
 * selectedProduct and payType. The recharge button combines the two by looking up a matching
 * product id before calling PayHelper. Every later step uses the activity and application context
 * stored in onCreate.
 */
package com.alsania.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.CustomerServiceManager;
import app.adapter.RechargeProductAdapter;
import app.recharge.PayHelper;
import app.request.TaskParams;
import app.response.ServerApi;

import com.drameren.ui.R;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.ProductsInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RechargeFragment extends BaseFragment {
    private BaseActivity activity;
    private Context context;
    private TextView titleView;
    private TextView notificationView;
    private Button backButton;
    private TextView moneyView;
    /**
     * Balance from the latest successful product reply, unboxed from a Long and shown in
     * moneyView.
     */
    private long balance = 0;
    private GridView productGrid;
    private RechargeProductAdapter productAdapter;
    /**
     * Backing list shared with productAdapter: handleResult clears and refills this same instance,
     * so the adapter only needs notifyDataSetChanged rather than a new list.
     */
    private List<ProductsInfo> products = new ArrayList<ProductsInfo>();
    /**
     * Product the recharge button pays for. It is null until a grid tap or the first-load default
     * picks one. After a reload it can still be the object from the previous list, matched to the
     * new list only by gold.
     */
    private ProductsInfo selectedProduct;
    /**
     * Pay type code passed to findProductId and PayHelper.pay. initViews sets 131, and the two pay
     * views switch it between 116 and 131.
     */
    private int payType;
    private TextView alipayView;
    private TextView wechatView;
    private ImageView serviceIcon;
    /**
     * Created lazily by initPayHelper on the first payment and reused for later ones.
     */
    private PayHelper payHelper;
    private TextView rechargeButton;
    private TextView foreignCurrencyView;


    /**
     * Receives replies to tasks queued with activity.addTask; onDestroy nulls the field, so
     * messages that arrive later are ignored here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (RechargeFragment.this.handler == null) {
                return;
            }
            int taskId = msg.what;
            // msg.what carries the task id and msg.obj the response map; arg1 is passed along, but
            // handleResult does not read it.
            Object[] params = { taskId, msg.obj, msg.arg1 };
            handleResult(params);
        }
    };
    private void initPayHelper() {
        if ( payHelper == null ) {
            payHelper = new PayHelper(activity);
        }
    }
    /**
     * Returns the productId of the first entry in the selected product's list whose type equals
     * payMethod. It returns -1 when nothing is selected, the list is null or empty, or no entry
     * matches. Example: entries {type 116, id 5} and {type 131, id 7} give 7 for 131 and -1 for
     * any type other than 116 or 131.
     */
    private int findProductId(int payMethod) {
        if (selectedProduct != null) {
            final List<ProductsInfo.RechargeType> types = selectedProduct.products;
            if ( types != null && types.size() > 0 ) {
                for (int i = 0; i < types.size(); i++) {
                    if ( payMethod == types.get(i).type ) {
                        return types.get(i).productId;
                    }
                }
            }
        }
        return -1;
    }
    /**
     * Needs a selected product and a pay type of 116 or 131; each missing piece ends in a toast
     * instead of a payment. The two branches differ only in the type passed and the toast shown
     * when the product has no entry for that type.
     */
    private void recharge() {
        if ( selectedProduct == null ) {
            Utils.showToast(getResources().getString(R.string.unselect_product));
            return ;
        }
        if ( payType == 116 ) {
            int productId = findProductId(116);
            if ( productId != -1) {
                initPayHelper();
                payHelper.pay(116, productId, selectedProduct.gold, "", "");
            } else {
                Utils.showToast(getResources().getString(R.string.unsupport_alipay));
            }
        } else if ( payType == 131 ) {
            int productId = findProductId(131);
            if ( productId != -1)  {
                initPayHelper();
                payHelper.pay(131, productId, selectedProduct.gold, "", "");
            } else {
                Utils.showToast(getResources().getString(R.string.unsupport_wechat));
            }
        } else {
            Utils.showToast(getResources().getString(R.string.unselect_pay_type));
        }
    }
    /**
     * Asks for the product list with subcategory android under task id 10008; handleResult only
     * acts on replies carrying that same id.
     */
    private void requestProducts() {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("subcategory","android");
        TaskParams task = new TaskParams(10008, params);
        activity.addTask(task, context, handler);
    }
    /**
     * Shared by the fixed views and by productAdapter, which receives it in initViews.
     */
    View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // Drops taps that Utils.isFastDoubleClick reports as too quick, so one double tap
            // cannot start two payments.
            if (Utils.isFastDoubleClick())
                return;
            // An Integer tag, if present, replaces the view id for routing, so a view can reach
            // one of these cases without having that id. A tag of any other type fails the cast.
            int id = null == view.getTag() ?  view.getId() : (Integer) view.getTag();
            switch (id) {
                case R.id.btn_nav_left:
                    activity.finish();
                    break;
                case R.id.tv_foreign_currency:
                case R.id.iv_recharge_service:
                    CustomerServiceManager.getInstance().requestForCurrentUser(activity);
                    break;
                case R.id.tv_recharge:
                    recharge();
                    break;
                case R.id.tv_alipay:
                    payType = 116;
                    alipayView.setSelected(true);
                    wechatView.setSelected(false);
                    break;
                case R.id.tv_wechat:
                    payType = 131;
                    wechatView.setSelected(true);
                    alipayView.setSelected(false);
                    break;
            }
        }
    };
    /**
     * True only until the first successful product reply, so the gold-100 default applies once and
     * later reloads keep the user's pick.
     */
    private boolean firstLoad = true;
    /**
     * With true, marks every product whose gold is 100 and points selectedProduct at the last of
     * them; if none has gold 100, nothing is marked and selectedProduct stays as it was. With
     * false, marks the products whose gold equals the current selection's gold. For example, a
     * 300-gold selection keeps the 300-gold item marked in the fresh list.
     */
    private void updateSelection(boolean defaultSelectedGold100) {
        if (defaultSelectedGold100) {
            for (int i = 0; i < products.size(); i++) {
                if (products.get(i).gold == 100) {
                    products.get(i).isSelected = true;
                    selectedProduct = products.get(i);
                } else {
                    products.get(i).isSelected = false;
                }
            }
        } else {
            for (int i = 0; i < products.size(); i++) {
                products.get(i).isSelected = selectedProduct != null && products.get(i).gold == selectedProduct.gold;
            }
        }
    }
    @Override
    protected void initViews() {
        backButton = (Button) findView(R.id.btn_nav_left);
        titleView = (TextView) findView(R.id.tv_nav_title);
        notificationView = (TextView) findView(R.id.tv_notification_num);
        moneyView = (TextView) findView(R.id.tv_product_my_money);
        productGrid = (GridView) findView(R.id.gv_commodity);
        alipayView =  (TextView) findView(R.id.tv_alipay);
        wechatView = (TextView) findView(R.id.tv_wechat);
        serviceIcon = (ImageView) findView(R.id.iv_recharge_service);
        rechargeButton = (TextView) findView(R.id.tv_recharge);
        foreignCurrencyView = (TextView) findView(R.id.tv_foreign_currency);
        foreignCurrencyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下滑线
        foreignCurrencyView.getPaint().setAntiAlias(true);//抗锯齿

        // The adapter is built over the products field itself, so later changes to that list show
        // up after notifyDataSetChanged.
        productAdapter = new RechargeProductAdapter(context, products, clickListener);
        productGrid.setAdapter(productAdapter);

        titleView.setText("充值");
        // Starts with pay type 131 and its view selected, the same state a tap on the wechat view
        // sets.
        payType = 131;
        wechatView.setSelected(true);
        backButton.setOnClickListener(clickListener);
        alipayView.setOnClickListener(clickListener);
        wechatView.setOnClickListener(clickListener);
        serviceIcon.setOnClickListener(clickListener);
        rechargeButton.setOnClickListener(clickListener);
        foreignCurrencyView.setOnClickListener(clickListener);
        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is by position: only the tapped item stays marked, and selectedProduct
                // points at it.
                selectedProduct = products.get(position);
                for (int i = 0; i < products.size(); i++) {
                    products.get(i).isSelected = i == position;
                }
                // 刷新界面, 通知数据修改
                productAdapter.notifyDataSetChanged();
            }
        });
    }
    @Override
    public void onVisible() {
        // Shows the shared total notification count and hides the badge when the count is null.
        String num = NotificationNumber.getShareNotificationNum().getTotalNum();
        if (num == null) {
            notificationView.setVisibility(View.GONE);
        } else {
            notificationView.setVisibility(View.VISIBLE);
            notificationView.setText(num);
        }
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.fragment_recharge, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // activity and context are set before super.onCreate, so they are ready for the base class
        // and for createView. context is the application context, used for inflation and for
        // queueing tasks.
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onDestroy() {
        // With handler cleared, handleMessage drops replies that arrive after destruction; the
        // products list is emptied in place.
        handler = null;
        selectedProduct = null;
        if (products != null) {
            products.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests products on every resume, so the balance and the list refresh each time the
        // fragment comes back.
        requestProducts();
    }
    public void handleResult(Object... msgs) {
        // The progress dialog is dismissed for every reply, including a null response or a task id
        // that nothing below handles.
        Utils.dismissProgressDialog(null);
        int taskId = (Integer) msgs[0];
        HashMap<?, ?> response = (HashMap<?, ?>) msgs[1];
        if (response != null) {
            // The status code is unboxed from the map, so the reply must carry an Integer under
            // statusCodeKey.
            int code = (Integer) response.get(ServerApi.statusCodeKey);
            String message = (String) response.get(ServerApi.messageKey);
            if (taskId == 10008) {
                if (ServerApi.defaultCodeA == code) {
                    balance = (Long) response.get("money");
                    moneyView.setText(getString(R.string.my_money) + " " + balance);
                    products.clear();
                    products.addAll((List<ProductsInfo>)response.get("product_list"));
                    // updateSelection runs before the adapter is notified, so the grid draws the
                    // new list with its marks already set.
                    updateSelection(firstLoad);
                    firstLoad = false;
                    productAdapter.notifyDataSetChanged();
                } else {
                    Utils.showMessage(message);
                }
            }
        }
    }
}
