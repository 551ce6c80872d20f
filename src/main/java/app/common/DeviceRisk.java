/*
 * Starts two device-risk SDKs and sends a device token from one of them to the app server. start
 * runs initMain, which initializes the Main SDK and asks for a query ID keyed by the device's
 * idfa, then initSmAntiFraud, which configures SmAntiFraud and registers a ServerIdCallback. That
 * callback later posts ErrorTask or SuccessTask to the UI thread, and both call uploadDeviceInfo
 * with type 1 and the timestamp taken at init. A statuscode of 0 from that upload sets the
 * preference flag that makes later initSmAntiFraud calls return at once.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.ishumei.smantifraud.SmAntiFraud;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.SystemInfo;

import java.util.HashSet;
import java.util.Set;

import app.response.ApiClient;
import app.response.ServerApi;
import app.response.ServerConfig;

import org.json.JSONObject;

public class DeviceRisk {

    public static void start(Activity activity) {
        initMain(activity);
        initSmAntiFraud(activity);
    }

    public static void initSmAntiFraud(Activity activity) {
        // Returns early once an earlier upload got statuscode 0 (see uploadDeviceInfo), so
        // SmAntiFraud is set up on each start until one upload succeeds.
        if (AppPrefs.isShumeiEnabled()) {
            return;
        }

        // Taken before the SDK is created and carried through ServerIdCallback into the upload as
        // sdkTimeStamp.
        long ts = System.currentTimeMillis();

        SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
        option.setOrganization("YOUR_ORGANIZATION");
        option.setPublicKey("MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMTkxMDE3MDc0NjE2WhcNMzkxMDEyMDc0NjE2WjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDM/3oGL8T3hd8q5QpdYhUioiRPAHCWXby7NCrTjtXB2hvRPbf5ieeagYJ2y9qE/FspZchfu78+54skyULVGKQrcT3owdrLgegn3x8QIn0AxLKHX94WriuuG1bAu3ANjRDRm7+qC4EJw7+MoLK7gSWH31967uOuKpH1YMnHRHeLjL2l3FVy+PaSUFrtjL44rWyzNO/gdviAajXpXvQHjjHXvRLs3xldRG3fOPGUvwdwbA0PY+SdNnDXGHD5K9hADBHq62RQbhIGcOB4Zzy4Y9wLBd464lwBR02Tb/48YofsrgM+bb0ZQ0MXX5aXZGZN89IfC3P4+ZJMTWPSBpmKarNHAgMBAAGjUDBOMB0GA1UdDgQWBBSMUCk9mEzFiouiUvF3vlL/3n4ngTAfBgNVHSMEGDAWgBSMUCk9mEzFiouiUvF3vlL/3n4ngTAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQDAlYAuY8+qXd8XaNJKaHHzDPlEThE0VlReKv2EKw7vQDh35ZDuA4gJwQAigOc69UVAOdQCQNr5lpLRbuuoG+YMjMOaa3uGHKELYg1LdO/cz57PdaxSGosY04NeoxA56HRwi+ynrqVA8kpEKRt9u9hu5FRbvPW1e4xXu7Ck0goIFK/OrvrVd6Lj9UgFiNTINYxLhCp/saYDVGsh5V/vdjo0ly6y/Qt53ISFCF4n/BKtTMma0j3EwL5Yy2ZzP3OIAzD1C35KkSt3WNpAibRYRr2YpeO3n89bMsojYF0vVmqdNLN/kpzhOXxdxTGMT6kZ/6q6exR8RHZP20jtTKrHyQ3w");
        option.setChannel(ServerApi.getChannelCode(activity));
        option.setAinfoKey("YOUR_AINFO_KEY");
        // Data group names passed to setNotCollect to exclude them from collection.
        Set<String> notCollect = new HashSet<>();
        notCollect.add("apps");
        notCollect.add("sensor");
        notCollect.add("sensorsData");
        option.setNotCollect(notCollect);

        // 注册serverid返回事件
        SmAntiFraud.registerServerIdCallback(new ServerIdCallback(activity, ts));

        // 如果出现证书配置类问题，可通过下面的设置跳过证书配置
        option.setCheckCrt(false);
        // 初始化SDK
        SmAntiFraud.create(activity, option);
    }

    public static void initMain(Context context) {

        // 初始化设备指纹 SDK
        Main.init(context
                ,"YOUR_SHUZILM_API_KEY"
        );
        Main.setConfig("pkglist","1");

        // 调用获取QUERYID接口
        try {
            String idfa = SystemInfo.getShareSystem().getIdfa();
            // The query ID is requested only when an idfa is present. The listener ignores the
            // returned string, and any exception is printed rather than thrown, so startup
            // continues.
            if (!TextUtils.isEmpty(idfa)) {
                Main.getQueryID(context, ServerApi.getChannelCode(context), "-00-" + idfa, 1, new Listener() {
                    @Override
                    public void handler(String s) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and posts device info for one token. Type 1 goes to the v2/devices/shumei endpoint
     * with channel, OS and app version. Any other type goes to v2/devices/ali with only the device
     * ID and token. ErrorTask passes an empty token and SuccessTask the server ID, both with type
     * 1. The response is cast to JSONObject, so the ResponseParser(1) result must be one.
     */
    static void uploadDeviceInfo(String token, int type, Context context, long ts) {
        RequestParams params = new RequestParams();
        params.putLong("sdkTimeStamp", ts);
        if (type == 1) {
            // shumei
            params.putString("deviceId", SystemInfo.getShareSystem().getIdfa());
            params.putString("deviceSignature", token);
            params.putString("apputm", ServerApi.getChannelCode(context));
            params.putString("os", "android");
            params.putString("appVersion", SystemInfo.getShareSystem().getA_appver());
            String url = ApiClient.getInstance().buildUrl("v2/devices/shumei");
            // The type-1 request is sent only when ServerConfig has a non-empty backup URL;
            // otherwise the method returns without posting.
            if (!TextUtils.isEmpty(ServerConfig.getBackupUrl())) {
                BaseHttpRequest request = new BaseHttpRequest(url, params, new ResponseParser(1), context);
                request.postText(new OnRequestFinishListener() {
                    @Override
                    public void onRequestFinish(BaseHttpRequest request, Object response) {
                        int code = ((JSONObject) response).optInt("statuscode");
                        FileLogger.logInfo("alitest", "shumei uploaded code is " + code);
                        // Only statuscode 0 sets the flag that stops initSmAntiFraud on later
                        // starts; any other code leaves it unset, so the next start tries again.
                        if (code == 0) {
                            AppPrefs.setShumeiEnabled(true);
                        }
                    }
                });
            }
        } else {
            // ali
            params.putString("deviceId", SystemInfo.getShareSystem().getIdfa());
            params.putString("aliDeivceToken", token);
            String url = ApiClient.getInstance().buildUrl("v2/devices/ali");
            BaseHttpRequest request = new BaseHttpRequest(url, params, new ResponseParser(1), context);
            request.postText(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object response) {
                    FileLogger.logInfo("alitest", "ali uploaded");
                    FileLogger.logInfo("alitest", "shumei uploaded code is " + ((JSONObject) response).optInt("status"));
                }
            });
        }
    }
}
