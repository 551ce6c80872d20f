/*
 * Opens the recharge screen in one of two ways. If config sets user.recharge.use.h5 to "1", it
 * opens an H5 page; otherwise it opens the native ProductsActivity. On the H5 path, a user with
 * mobile status 0 is made to bind a phone first, if the charge mobile check is on. In that case
 * the page intent is stored in the AuthManager singleton and launched only after the server
 * confirms the binding. The two public static URL fields are shared by all callers.
 * openWithDynamicUrl rewrites them before every open, so they always reflect the last chosen base.
 */
package app.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.OneKeyBindPhoneResultParse;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.AfterBindPhoneActivity;
import com.alsania.ui.HtmlProductsActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

import model.LogEntry;
import app.common.AppPrefs;
import app.response.ServerApi;
import app.share.AuthCallback;
import app.share2.AuthManager;
import app.share2.ShareHelper;

// 充值页面跳转
public class RechargeNavigator {

    /**
     * Both URLs are built once when the class loads. Later calls to openWithDynamicUrl replace
     * them. half=0 is the full-page variant.
     */
    public static String rechargeUrl = ResourceManager.getConstantsString("user.app.pay.h5") + "?half=0";
    public static String rechargeUrlHalf = ResourceManager.getConstantsString("user.app.pay.h5") + "?half=1";//半屏充值

    /**
     * Uses the dynamic.pay.h5 base when it is non-empty and otherwise the user.app.pay.h5 base,
     * then opens with the given request code.
     */
    public static void openWithDynamicUrl(Context context,int requestCode) {
        String dynamicUrl = ResourceManager.getConstantsString("dynamic.pay.h5");
        if (TextUtils.isEmpty(dynamicUrl)) {
            rechargeUrl = ResourceManager.getConstantsString("user.app.pay.h5")+"?half=0";
            rechargeUrlHalf = ResourceManager.getConstantsString("user.app.pay.h5")+"?half=1";
        } else {
            rechargeUrl = dynamicUrl+"?half=0";
            rechargeUrlHalf = dynamicUrl+"?half=1";
        }
        open(context,requestCode);
    }

    public static void open(final Context context,int requestCode) {
        // A non-Activity context, or one that is no longer alive, does nothing and gives no
        // feedback.
        if (!(context instanceof Activity)) {
            return;
        }
        if (!Utils.isActivityAlive(context)) {
            return;
        }
        if (useH5Recharge()) {
            // Inside AudioShowActivity, the half-screen URL is sent as a live message instead of
            // starting a new activity.
            if(context instanceof AudioShowActivity){
                ((AudioShowActivity)context).sendLiveMessage(rechargeUrlHalf);
                return;
            }
            final Intent intent = new Intent(context,HtmlProductsActivity.class);
            intent.putExtra("title", Utils.getString(R.string.get_money_free));
            intent.putExtra("url", rechargeUrl);
            intent.putExtra("product_page", true);
            final LoginResultInfo loginInfo = AppPrefs.getLoginInfo(context);
            // Mobile status 0 is the state that bindPhoneAndContinue later changes to 1. The
            // intent is held in AuthManager so it can be started after the phone is bound.
            if (loginInfo.getMobilestatus() == 0 && ResourceManager.getChargeMobileCheckEnable()) {/*是否需要绑定手机号*/
                AuthManager authManager = AuthManager.getInstance();
                authManager.setResultCode(2);
                authManager.setIntent(intent);
                if(Utils.isOneKeyLoginEnabled()){
                    // Cancelling does nothing, so the recharge page stays unopened. A non-null
                    // LogEntry continues to the server binding step.
                    ShareHelper.share(6, context, new AuthCallback((Activity) context, new AuthCallback.ResultCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onSuccess(LogEntry logEntry) {
                            if (logEntry != null) {
                                bindPhoneAndContinue(context, logEntry, loginInfo);
                            }
                        }
                    }));
                }else{
                    // Without one-key login, the user goes to AfterBindPhoneActivity, and the
                    // stored intent stays in AuthManager.
                    context.startActivity(new Intent(context, AfterBindPhoneActivity.class));
                }

            } else {
                // A requestCode of zero or below starts the page without expecting a result. A
                // positive value uses startActivityForResult so the caller receives the result.
                if(requestCode<=0) {
                    context.startActivity(intent);
                }else{
                    ((Activity)context).startActivityForResult(intent, requestCode);
                }
            }
        } else {
            if(requestCode<=0) {
                context.startActivity(new Intent(context, ProductsActivity.class));
            }else{
                ((Activity)context).startActivityForResult(new Intent(context, ProductsActivity.class),requestCode);
            }
        }
    }

    public static void openDefault(Context context) {
        openWithDynamicUrl(context,0);
    }

    public static boolean useH5Recharge() {
        // This returns true only when the value is exactly "1". A missing or different value
        // selects the native product screen.
        return "1".equals(ResourceManager.getConstantsString("user.recharge.use.h5"));
    }

    // 绑定手机号
    private static void bindPhoneAndContinue(final Context context, LogEntry userInfo, final LoginResultInfo loginInfo) {
        // Posts the user id and the LogEntry message as a token to the signed loginByPhone
        // endpoint. Only a success status updates the login info and opens the stored intent; any
        // other status shows a failure toast.
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.buildSignedUrl("v2/users/loginByPhone", 1);
        params.putInt("uid", loginInfo.getUserId());
        params.putString("token", userInfo.getMessage());
        OneKeyBindPhoneResultParse parse = new OneKeyBindPhoneResultParse();
        new BaseHttpRequest(url, params, parse, context).postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest tag, Object result) {
                // The result is cast to a map, so this relies on OneKeyBindPhoneResultParse
                // producing a HashMap.
                HashMap<Object, Object> data = (HashMap<Object, Object>) result;
                // The status value is unboxed from Integer and compared with
                // ServerApi.defaultCodeA.
                if (data.containsKey(ServerApi.statusCodeKey) && (Integer) data.get(ServerApi.statusCodeKey) == ServerApi.defaultCodeA) {
                    String mobile = (String) data.get("phone");
                    loginInfo.setMobilestatus(1);
                    loginInfo.setMobile(mobile);
                    // The phone is saved as bound before navigating, so the next open call skips
                    // the binding step.
                    AppPrefs.saveLoginInfo(context, loginInfo);
                    AuthManager authManager = AuthManager.getInstance();
                    // When AuthManager's state is positive and the context is an Activity, that
                    // state becomes the request code. Otherwise the intent is started plainly.
                    if (authManager.getState() > 0) {
                        if(context instanceof Activity){
                            ((Activity)context).startActivityForResult(authManager.getIntent(),authManager.getState());
                            return;
                        }
                    }
                    context.startActivity(authManager.getIntent());
                } else {
                    Utils.showToast("绑定手机号失败");
                }
            }
        });
    }

}
