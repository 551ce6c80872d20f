/*
 * An OkHttp interceptor that swaps User-Agent for one built from the app version, the Android
 * release and the device model. It also adds every tracking header from ContextTracker. It then
 * reads the whole response body. A body without the text "status" is decrypted with DesHelper,
 * keyed by the user id. The JSON statuscode, read at top level or inside a status object, calls
 * AppContext.release for three listed codes. Because reading consumes the body, a new body is
 * built from the final string and returned.
 */
package app.network2;

import app.config.AppContext;
import app.crypto2.DesHelper;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import tracking.ContextTracker;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *@描述: 重写useragent
 */
public class UserAgentInterceptor implements Interceptor{
    @Override
    public Response intercept(Chain chain) throws IOException {
        HashMap<String,String> trackHeaderVal = ContextTracker.getAllValues();
        // The header is removed before it is added, so the request carries exactly one User-Agent.
        Request.Builder builder = chain.request().newBuilder().removeHeader("User-Agent");
         // Format: fixed prefix, then <app version>_<Android release>_<device model>.
         builder.addHeader("User-Agent","demoapp_A_"+ AppContext.getInstance().getAppVersion()+
                "_"+android.os.Build.VERSION.RELEASE+"_"+android.os.Build.MODEL);
         if(trackHeaderVal.size()>0){
             for(Map.Entry<String,String> entry: trackHeaderVal.entrySet()){
                 builder.addHeader(entry.getKey(),entry.getValue());
             }
         }
        Response response = chain.proceed(builder.build());

        MediaType mediaType
                = MediaType.parse("application/json;charset=UTF-8");
        String str = "";
        try{
            if(response.body()!=null){
                // string() reads the stream fully and closes it, so the original body cannot be
                // read again downstream.
                str = response.body().string();
                mediaType = response.body().contentType();
            }

            // Any body lacking the substring "status" is treated as encrypted. A body such as
            // {"status":{...}} passes through unchanged.
            if (str != null && !str.contains("status")) {
                str = DesHelper.decrypt(str, AppContext.getInstance().getUserId());
            }

            // A parse or decrypt failure is caught and logged. The response is still returned with
            // whatever str holds at that point.
            JSONObject jsonObject = new JSONObject(str);
            int statusCode;
            if (jsonObject.optJSONObject("status") == null) {
                // optInt gives 0 when statuscode is absent, so no release happens in that case.
                statusCode = jsonObject.optInt("statuscode");
            } else {
                statusCode = jsonObject.getJSONObject("status").optInt("statuscode");
            }
            if (statusCode == -998 ||
                    statusCode == -100
                    || statusCode == -10001) {
                AppContext.getInstance().release();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // Downstream handlers receive the decrypted text, not the raw bytes from the network.
        return response.newBuilder().body(ResponseBody.create(mediaType,str)).build();
    }
}
