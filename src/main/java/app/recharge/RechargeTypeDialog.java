/*
 * A single shared bottom sheet for choosing among payment types 116, 131 and 121 for a given
 * amount and coin count. show stores the activity, product list and amounts, creates a PayHelper
 * and inflates the layout. initViews fills the texts, routes all clicks to this object and
 * preselects type 116. Each row click changes the selected type, looks up the matching product id
 * and moves the arrow indicator. The pay button passes the type, product id and money to
 * PayHelper.pay.
 */
package app.recharge;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.ProductInfo;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.view.DialogHelper;

import java.text.DecimalFormat;
import java.util.List;

import app.common.DensityUtils;

public class RechargeTypeDialog implements View.OnClickListener {
    private DialogHelper dialog;
    private static volatile RechargeTypeDialog instance;
    private int money;
    private int coins;
    private PayHelper payRequester;
    private List<ProductInfo> productList;
    private AudioShowActivity activity;
    private static int ALIPAY_TYPE = 116;
    private static int WXPAY_TYPE = 131;
    private static int UNIONPAY_TYPE = 121;
    /**
     * Set by updateProductId; keeps its previous value when no product matches the selected type.
     */
    private int productId;

    private int selectedType;

    private ImageView alipayArrow, wxpayArrow, unionPayArrow;


    public static RechargeTypeDialog getInstance() {
        if (instance == null) {
            synchronized (RechargeTypeDialog.class) {
                if (instance == null) {
                    instance = new RechargeTypeDialog();
                }
            }
        }
        return instance;
    }


    /**
     * Takes the first product whose type equals selectedType, e.g. with product types [131, 116]
     * and 116 selected, the second product's id is used.
     */
    private void updateProductId() {
        for (int i = 0; i < productList.size(); i++) {
            if (productList.get(i).getType() == selectedType) {
                productId = productList.get(i).getProductId();
                break;
            }
        }
    }

    private void initViews(View root) {
        ImageView ivExit = root.findViewById(R.id.iv_back);

        TextView title = root.findViewById(R.id.tv_title_gold);
        RelativeLayout rlAlipay = root.findViewById(R.id.rl_alipay);
        alipayArrow = root.findViewById(R.id.iv_alipay_arrow);
        RelativeLayout rlWxpay = root.findViewById(R.id.rl_wxpay);
        wxpayArrow = root.findViewById(R.id.iv_wxpay_arrow);
        RelativeLayout rlUnionPay = root.findViewById(R.id.rl_unionPay);
        unionPayArrow = root.findViewById(R.id.iv_unionPay_arrow);
        TextView moneyText = root.findViewById(R.id.tv_money);
        TextView tvPay = root.findViewById(R.id.tv_pay);

        title.setText(coins + "友币");
        // The pattern prints two decimals with no forced integer digit, e.g. 30 becomes "30.00"
        // and 0 becomes ".00".
        moneyText.setText("¥ " + new DecimalFormat(".00").format(money));


        ivExit.setOnClickListener(this);
        rlAlipay.setOnClickListener(this);
        rlWxpay.setOnClickListener(this);
        rlUnionPay.setOnClickListener(this);
        tvPay.setOnClickListener(this);

        // Every show starts with type 116, whatever was chosen last time.
        selectedType = ALIPAY_TYPE;
        updateProductId();
    }

    /**
     * A call while the dialog is open is ignored, keeping the first call's activity, list and
     * amounts. Otherwise each call builds a new PayHelper and DialogHelper.
     */
    public void show(AudioShowActivity activity, List<ProductInfo> list, int money, int coins) {
        // 正在显示
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        this.activity = activity;
        this.productList = list;
        this.money = money;
        this.coins = coins;
        this.payRequester = new PayHelper(activity);

        dialog = new DialogHelper();
        View root = View.inflate(activity, R.layout.dialog_recharge_type, null);
        initViews(root);
        dialog.showDialog(activity, root, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(250), 0);
    }

    /**
     * Tapping the row that is already selected changes nothing. The pay button sends the current
     * selection and leaves the dialog open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.rl_alipay:
                if (selectedType != ALIPAY_TYPE) {
                    selectedType = ALIPAY_TYPE;
                    updateProductId();
                    alipayArrow.setVisibility(View.VISIBLE);
                    wxpayArrow.setVisibility(View.GONE);
                    unionPayArrow.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_wxpay:
                if (selectedType != WXPAY_TYPE) {
                    selectedType = WXPAY_TYPE;
                    updateProductId();
                    alipayArrow.setVisibility(View.GONE);
                    wxpayArrow.setVisibility(View.VISIBLE);
                    unionPayArrow.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_unionPay:
                if (selectedType != UNIONPAY_TYPE) {
                    selectedType = UNIONPAY_TYPE;
                    updateProductId();
                    alipayArrow.setVisibility(View.GONE);
                    wxpayArrow.setVisibility(View.GONE);
                    unionPayArrow.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.tv_pay:
                payRequester.pay(selectedType, productId, money, "", "");
            default:
                break;
        }
    }
}
