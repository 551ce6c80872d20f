/*
 * Runs a room-bound recharge flow. requestPay sends request 200056 with user id, room id and sale
 * key through the activity's task queue, and the reply comes back through handler to
 * handleResponse. The reply supplies the cost, the product ids and the coin amount. A reply marked
 * success only shows a toast; otherwise a positive cost opens a bottom payment dialog whose clicks
 * return to this class and dispatch payment through PayHelper with type 116 or 131. The paying
 * flag blocks new requests until a reply arrives.
 */
package app.recharge;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.drameren.ui.R;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.PayDialogView;

import java.util.HashMap;

import org.json.JSONObject;

import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

import app.common.AppPrefs;
import app.common.DensityUtils;

public class RechargeController implements View.OnClickListener {
    private DialogHelper dialog;
    private BaseActivity activity;
    /**
     * The product ids come from the last 200056 reply and are what onClick passes to pay.
     */
    private int roomId, userId, alipayProductId, weixinProductId;
    /**
     * Set from the last reply; shown in the dialog and truncated to int when paying.
     */
    private double cost;
    private PayHelper payHelper;
    /**
     * True from requestPay until handleResponse runs, so repeated taps send one request.
     */
    private boolean paying;

    /**
     * Passes msg.what as the request code, msg.obj as the result map and msg.arg1 along to
     * handleResponse.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (handler == null)
                return;

            handleResponse(msg.what, msg.obj, msg.arg1);
        }

    };

    /**
     * The user id is read once here, so a later login change does not reach this controller.
     */
    public RechargeController(BaseActivity activity, int s) {
        this.activity = activity;
        userId = AppPrefs.getLoginInfo(activity).getUserId();
        roomId = s;
    }

    private void ensurePayHelper() {
        if (payHelper == null) {
            payHelper = new PayHelper(activity);
        }
    }

    /**
     * object[0] is the request code and object[1] the result map. paying is cleared first, so even
     * when the activity is gone or the map is null the next requestPay can go through. The status
     * entry must be present and hold an Integer for the unboxing cast to work.
     */
    private void handleResponse(Object... object) {
        paying = false;

        if (!Utils.isActivityAlive(activity)) {
            return;
        }
        TaskManager.removeRefreshListener(activity);
        HashMap<String, Object> map = (HashMap<String, Object>) object[1];
        if (map != null) {
            int code = (int) (map.get(ServerApi.statusCodeKey));
            String message = (String) map.get(ServerApi.messageKey);
            switch ((int) object[0]) {
                case 200056:
                    if (code == 0) {
                        if (map.containsKey("data")) {
                            boolean isUserConfirm;
                            int coinAmount;
                            boolean showCoinAmount;
                            JSONObject data = (JSONObject) map.get("data");
                            if (data != null) {
                                // A "success" reply needs no confirmation and only shows the
                                // server message; otherwise a dialog opens only for a positive
                                // cost. A missing "cost" makes optDouble return NaN, which fails
                                // the > 0 test, so no dialog opens.
                                isUserConfirm = data.optBoolean("success");
                                cost = data.optDouble("cost");
                                String confirmMessage = data.optString("text");
                                weixinProductId = data.optInt("weixinProductId");
                                alipayProductId = data.optInt("alipayProductId");
                                coinAmount = data.optInt("coinAmount");
                                showCoinAmount = data.optBoolean("showCoinAmount");
                                if (isUserConfirm) {
                                    Utils.showToast(message);
                                } else {
                                    if (cost > 0) {
                                        showConfirm(confirmMessage, coinAmount, showCoinAmount);
                                    }
                                }
                            }
                        }
                    } else {
                        Utils.showToast(message);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Closes the confirmation dialog before paying. The cost is truncated, e.g. 6.9 is sent as 6,
     * and any exception from dispatchPay is printed and swallowed.
     */
    private void pay(final int type, final int productId) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        ensurePayHelper();
        try {
            payHelper.dispatchPay(type, productId, (int) cost, roomId, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored while a request is in flight or when the sale key is empty.
     */
    public void requestPay(String code) {
        if (paying || TextUtils.isEmpty(code)) {
            return;
        }
        paying = true;

        HashMap<Object, Object> params = new HashMap<>();
        params.put("uid", userId);
        params.put("roomId", roomId);
        params.put("saleKey", code);
        TaskParams taskParams = new TaskParams(200056, params);
        activity.addTask(taskParams, activity, handler);
    }

    public void onDestroy() {
        dismissDialogs();

        if (payHelper != null) {
            payHelper.destroy();
        }
    }

    /**
     * Drops handler messages that have not been delivered, so a reply already waiting never
     * reaches handleResponse; the dialog itself stays as it is.
     */
    public void dismissDialogs() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (payHelper != null) {
            payHelper.release();
        }
    }

    /**
     * One DialogHelper is reused and nothing new opens while it is showing. The price shows the
     * raw double, e.g. a cost of 6.0 becomes "6.0元"; the sheet is 251 dp high, converted to
     * pixels.
     */
    public void showConfirm(String message, int coins, boolean showCoins) {
        if (dialog == null) {
            dialog = new DialogHelper();
        }
        if (!dialog.isShowing()) {
            String price = cost + "元";
            String coinsText = coins + "友币";
            PayDialogView payDialogView = new PayDialogView(this, activity, message, price, coinsText, showCoins);
            dialog.showDialogWithStyle(activity, payDialogView.createView(), 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(251), 0, com.drameren.ui.R.style.dialog);
        }
    }

    /**
     * Clicks come from the PayDialogView built in showConfirm, so dialog is already set when
     * iv_close is tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_alipay:
                pay(116, alipayProductId);
                break;
            case R.id.ll_wechatpay:
                pay(131, weixinProductId);
                break;
            case R.id.iv_close:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
