/*
 * Receives WeChat Pay results. onCreate shows the pay_result layout and hands the intent to the
 * IWXAPI, which calls onResp. A successful payment posts a PayAction on the default EventBus and
 * sets the success flag on ShowSelfApp. Any other outcome shows a failure toast.
 */
package com.drameren.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.recharge.PayAction;

import com.drameren.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        if (getIntent() == null) {
            finish();
            return;
        }
        // The same handle serves onNewIntent for later deliveries.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests are ignored and, unlike responses, do not close the activity.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        new StringBuilder().append("onPayFinish, errCode = ").append(resp.errCode);

        // Only pay responses are acted on; any other response type just closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // PayAction is posted and the success flag set before the "processing, please
                // wait" toast appears.
                EventBus.getDefault().post(new PayAction());
                ShowSelfApp.getInstance().setPaySuccess(true);
                Utils.showToast("正在处理，请稍后...");
            } else {
                Utils.showToast("支付失败");
            }
        }
        // Reached for every response, paid, failed or of another type.
        finish();
    }

}
