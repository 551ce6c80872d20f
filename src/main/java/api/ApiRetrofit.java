package api;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import app.http.response.PkResponseData;
import app.http.response.ResponseStatus;
import app.network2.UserAgentInterceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The Retrofit of the PK server calls. Every call carries its full URL (ApiRequestHelper builds it
 * from the PK server's base address), so the base given here is only the form Retrofit asks for.
 * A reply {"status":{"code":..,"message":..},"data":..} becomes a {@link PkResponseData} whose data
 * is the raw JSON text of "data".
 */
public final class ApiRetrofit {
    private static final String BASE_URL = "http://localhost/";
    private static final int TIMEOUT_SECONDS = 15;
    private static volatile ApiRetrofit instance;

    private final Retrofit retrofit;

    private ApiRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                // opens the replies sealed with the user's key (the bodies are sealed with it: SignUtils)
                .addInterceptor(new UserAgentInterceptor())
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(new ReplyConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static ApiRetrofit getInstance() {
        if (instance == null) {
            synchronized (ApiRetrofit.class) {
                if (instance == null) {
                    instance = new ApiRetrofit();
                }
            }
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /** Reads the server's reply envelope into a PkResponseData. */
    private static final class ReplyConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (type != PkResponseData.class) {
                return null;
            }
            return (Converter<ResponseBody, PkResponseData>) ApiRetrofit::parse;
        }
    }

    static PkResponseData parse(ResponseBody body) throws IOException {
        String text = body.string();
        PkResponseData reply = new PkResponseData();
        try {
            JSONObject json = new JSONObject(text);
            JSONObject status = json.optJSONObject("status");
            if (status != null) {
                reply.status = new ResponseStatus();
                reply.status.code = status.optInt("code", -1);
                reply.status.message = status.optString("message", "");
            }
            Object data = json.opt("data");
            reply.data = data == null || data == JSONObject.NULL ? null : data.toString();
        } catch (Exception e) {
            throw new IOException("bad reply: " + text, e);
        } finally {
            body.close();
        }
        return reply;
    }
}
