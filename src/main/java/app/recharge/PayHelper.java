package app.recharge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.common.AppPrefs;
import app.response.ServerApi;

import com.alipay.sdk.app.PayTask;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.drameren.ui.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Orders a recharge product on the server (v2/ypay/order) and hands the order to the chosen
 * payment: Alipay (type 116) through PayTask, WeChat Pay (type 131) through the WeChat SDK, whose
 * answer comes back in WXPayEntryActivity. An order answered with a pay page URL instead goes to
 * the PayCallback, whose owner loads it in its web view.
 */
public class PayHelper {

    public static final int TYPE_ALIPAY = 116;
    public static final int TYPE_WECHAT = 131;

    /** Alipay's status for a finished payment. */
    private static final String ALIPAY_PAID = "9000";

    /** Receives a pay page URL from an order that is paid on the web. */
    public interface PayCallback {
        void onPayInfo(String info);
    }

    private Activity activity;
    private PayCallback payCallback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean paying;

    public PayHelper(Activity activity) {
        this.activity = activity;
    }

    public void setPayCallback(PayCallback callback) {
        this.payCallback = callback;
    }

    /** Pays for productId outside a room. */
    public void pay(int type, int productId, int money, String payType, String payAppId) {
        dispatchPay(type, productId, money, 0, payType, payAppId);
    }

    /**
     * Orders productId for the logged-in user with pay method type; roomId names the room the
     * recharge is made from (0 for none). A tap while an order is in flight is dropped.
     */
    public void dispatchPay(final int type, int productId, int money, int roomId, String payType, String payAppId) {
        if (paying || !Utils.isActivityAlive(activity)) {
            return;
        }
        paying = true;
        Utils.showProgressDialog(activity, false);
        RequestParams params = new RequestParams();
        params.putInt("uid", AppPrefs.getLoginInfo(activity).getUserId());
        params.putInt("type", type);
        params.putInt("productId", productId);
        params.putInt("money", money);
        params.putInt("roomId", roomId);
        params.putString("payType", payType == null ? "" : payType);
        params.putString("payAppId", payAppId == null ? "" : payAppId);
        BaseHttpRequest request = new BaseHttpRequest(BaseHttpRequest.buildSignedUrl(ServerApi.payOrderUrl, 1),
                params, new ResponseParser(1), activity);
        request.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object object) {
                paying = false;
                if (!Utils.isActivityAlive(activity)) {
                    return;
                }
                Utils.dismissProgress(activity);
                if (!(object instanceof JSONObject)) {
                    Utils.showToast(activity.getString(R.string.recharge_fail));
                    return;
                }
                JSONObject json = (JSONObject) object;
                JSONObject data = json.optJSONObject("data");
                if (json.optInt("statuscode", -1) != 0 || data == null) {
                    Utils.showToast(json.optString("message"));
                    return;
                }
                onOrder(type, data);
            }
        });
    }

    private void onOrder(int type, JSONObject data) {
        String url = data.optString("url");
        if (!TextUtils.isEmpty(url)) {
            if (payCallback != null) {
                payCallback.onPayInfo(url);
            }
        } else if (type == TYPE_ALIPAY) {
            payByAlipay(data.optString("orderInfo"));
        } else if (type == TYPE_WECHAT) {
            payByWechat(data);
        } else {
            Utils.showToast(activity.getString(R.string.unselect_pay_type));
        }
    }

    /** PayTask blocks until Alipay answers, so it runs off the main thread. */
    private void payByAlipay(final String orderInfo) {
        final Activity owner = activity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(owner).pay(orderInfo, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAlipayResult(result);
                    }
                });
            }
        }).start();
    }

    private void onAlipayResult(String result) {
        if (activity == null) {
            return;
        }
        if (ALIPAY_PAID.equals(statusOf(result))) {
            EventBus.getDefault().post(new PayAction());
            ShowSelfApp.getInstance().setPaySuccess(true);
            Utils.showToast(activity.getString(R.string.recharge_success));
        } else {
            Utils.showToast(activity.getString(R.string.recharge_fail));
        }
    }

    /** Reads resultStatus out of Alipay's "resultStatus={..};memo={..};result={..}" answer. */
    static String statusOf(String result) {
        if (result == null) {
            return "";
        }
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                return part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
        return "";
    }

    /** The answer comes back in WXPayEntryActivity; a missing WeChat app is told at once. */
    private void payByWechat(JSONObject data) {
        String appId = data.optString("appid");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        if (!api.isWXAppInstalled()) {
            Utils.showToast(activity.getString(R.string.no_install_wx_tip));
            return;
        }
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = data.optString("partnerid");
        req.prepayId = data.optString("prepayid");
        req.packageValue = data.optString("package");
        req.nonceStr = data.optString("noncestr");
        req.timeStamp = data.optString("timestamp");
        req.sign = data.optString("sign");
        if (!api.sendReq(req)) {
            Utils.showToast(activity.getString(R.string.recharge_fail));
        }
    }

    /** Stops answering the owner: later replies are dropped. */
    public void destroy() {
        payCallback = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Lets go of the activity once its screen is gone. */
    public void release() {
        destroy();
        activity = null;
    }
}
