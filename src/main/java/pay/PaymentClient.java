/*
 * Sends payment requests to a remote service and opens a payment screen, reading the AES key and
 * channel ID from the app's manifest meta-data. A payment body is encrypted with AesUtil, wrapped
 * together with the channel ID in a JSON object and posted asynchronously through the instance's
 * OkHttpClient. The reply is parsed, its result is decrypted with the same key and the outcome is
 * passed to PayCallback as an OrderResult. The two submit methods differ only in the URL they post
 * to.
 */
package pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import pay.config.OrderUrls;
import model.OrderResult;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.almemex.upay.ui.PayDeskActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaymentClient {
    /**
     * volatile lets the double-checked locking in getInstance hand a fully built client to other
     * threads.
     */
    public static volatile PaymentClient instance;
    public OkHttpClient httpClient;

    /**
     * Returns the key from meta-data, or throws IllegalStateException when the key is absent or
     * empty. That exception is not caught here, so it reaches the caller; only a missing package
     * is swallowed, and it gives an empty string.
     */
    private String getAesKey(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle.containsKey("com.almemex.aesKey")) {
                String aes = bundle.getString("com.almemex.aesKey");
                if (!TextUtils.isEmpty(aes)) {
                    return aes;
                }
            }
            throw new IllegalStateException("please config aesKey in AndroidManifest , the value can not be null or empty");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private String getChannelId(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle.containsKey("com.almemex.channelID")) {
                String channelID = bundle.getString("com.almemex.channelID");
                if (!TextUtils.isEmpty(channelID)) {
                    return channelID;
                }
            }
            throw new IllegalStateException("please config channelID in AndroidManifest , the value can not be null or empty");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static PaymentClient getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each building a client.
        if (instance == null) {
            synchronized (PaymentClient.class) {
                if (instance == null) {
                    instance = new PaymentClient();
                }
            }
        }
        return instance;
    }

    private void initClient() {
        httpClient = new OkHttpClient.Builder().build();
    }

    public PaymentClient() {
        initClient();
    }

    /**
     * Appends the channel ID and "_logo.jpg" to a fixed base, so it throws when the channel ID is
     * not configured.
     */
    public String getLogoUrl(Context context) {
        return "https://d.paycenter.example/channle/pay/".concat(getChannelId(context))
                .concat("_logo.jpg");
    }

    public void submitPayment(final Context context,
                              String payBodyJson, final PayCallback callback) {
        // Both meta-data reads run on the caller's thread, so a missing key or channel ID throws
        // here before any request is made.
        final String channelId = getChannelId(context);
        String URL = OrderUrls.INSTANCE.payUrl(getChannelId(context));
        String aes = getAesKey(context);
        String encodePayBodyJsonStr = AesUtil.encrypt(payBodyJson, aes);
        Map<String, String> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("body", encodePayBodyJsonStr);
        // The request body is {"channelId": ..., "body": ...}, where body is the encrypted payload
        // in Base64, or an empty string if encryption failed.
        JSONObject jsonStrBody = new JSONObject(params);
        MediaType JSONMediaType = MediaType.parse("application/json;charset=UTF-8");
        RequestBody requestBody = RequestBody.create(JSONMediaType, jsonStrBody.toString());
        Request request = new Request.Builder().url(URL).post(requestBody).build();
        // enqueue returns at once, and the callback runs later on an OkHttp worker thread rather
        // than the Android main thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 10001 marks a network failure, and below it also marks an exception raised while
                // handling the reply.
                callback.onResult(new OrderResult(10001, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    if (TextUtils.isEmpty(body)) {
                        // 10002 marks an empty reply body and carries a fixed message.
                        callback.onResult(new OrderResult(10002, "发生未知错误"));
                    } else {
                        JSONObject object = new JSONObject(body);
                        // optInt gives 0 when "ec" is missing or not numeric, which leads to the
                        // error branch with whatever "em" holds.
                        int code = object.optInt("ec");
                        if (code == 200) {
                            String result = object.optString("result");
                            String aes = getAesKey(context);
                            // A failed decryption gives an empty string, so code 200 can still
                            // come with an empty result.
                            result = AesUtil.decrypt(result, aes);
                            callback.onResult(new OrderResult(code, result));
                        } else {
                            String errorMessage = object.optString("em");
                            callback.onResult(new OrderResult(code, errorMessage));
                        }
                    }
                } catch (Exception e) {
                    // JSON parse errors and a key missing at decryption time end up here and are
                    // reported as 10001.
                    e.printStackTrace();
                    callback.onResult(new OrderResult(10001, e.getMessage()));
                }
            }
        });
    }

    public void submitPaymentAlt(final Context context,
                              String payBodyJson, final PayCallback callback) {
        final String channelId = getChannelId(context);
        // Only the URL differs from submitPayment; the reply codes and their handling are the
        // same.
        String URL = OrderUrls.INSTANCE.payUrlAlt(getChannelId(context));
        String aes = getAesKey(context);
        String encodePayBodyJsonStr = AesUtil.encrypt(payBodyJson, aes);
        Map<String, String> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("body", encodePayBodyJsonStr);
        JSONObject jsonStrBody = new JSONObject(params);
        MediaType JSONMediaType = MediaType.parse("application/json;charset=UTF-8");
        RequestBody requestBody = RequestBody.create(JSONMediaType, jsonStrBody.toString());
        Request request = new Request.Builder().url(URL).post(requestBody).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(new OrderResult(10001, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    if (TextUtils.isEmpty(body)) {
                        callback.onResult(new OrderResult(10002, "发生未知错误"));
                    } else {
                        JSONObject object = new JSONObject(body);
                        int code = object.optInt("ec");
                        if (code == 200) {
                            String result = object.optString("result");
                            String aes = getAesKey(context);
                            result = AesUtil.decrypt(result, aes);
                            callback.onResult(new OrderResult(code, result));
                        } else {
                            String errorMessage = object.optString("em");
                            callback.onResult(new OrderResult(code, errorMessage));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(new OrderResult(10001, e.getMessage()));
                }
            }
        });
    }

    public void startPayDesk(Activity activity, int payStyle, String payInfo) {
        Intent intent = new Intent(activity, PayDeskActivity.class);
        intent.putExtra("payStyle", payStyle);
        if (TextUtils.isEmpty(payInfo)) {
            // The intent is already built by this point, but nothing is started when payInfo is
            // empty.
            throw new IllegalStateException("The Filed payInfo must not be null or empty");
        } else {
            intent.putExtra("payInfo", payInfo);
            // Request code 1 identifies this screen's result in the activity's onActivityResult.
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * Gets the outcome of a submit call on a background thread: code 200 carries the decrypted
     * result, and any other code carries an error message.
     */
    public interface PayCallback {
        void onResult(OrderResult orderResult);
    }
}
