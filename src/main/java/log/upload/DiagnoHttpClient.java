/*
 * Sends an asynchronous GET through OkHttp and reports the outcome to an HttpCallback as a status
 * code plus text. The single instance comes from getInstance and is built by the holder class the
 * first time it is asked for. fetchDiagnoUrls makes a new OkHttpClient on each call and returns at
 * once, and the callback runs later on an OkHttp dispatcher thread.
 */
package log.upload;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class DiagnoHttpClient {

    public void fetchDiagnoUrls(String urlStr, HttpCallback callback) {
        OkHttpClient httpClient = new OkHttpClient();
        Request request = new Request.Builder().url(urlStr).get().build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    // A failure maps to code -100 with the exception message. A successful
                    // response is reported as 200, any other as its HTTP status, with the body text.
                    callback.onResult(-100, e.getMessage());
                }
                new StringBuilder().append("---getDiagnoUrls--->>").append(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read before success is checked, so a non-2xx response still
                // passes its body text to the callback.
                String content = response.body().string();
                if (callback != null) {
                    callback.onResult(response.isSuccessful() ? 200 : response.code(), content);
                }
                new StringBuilder().append("---getDiagnoUrls--->>").append(content);
            }
        });
    }

    private DiagnoHttpClient() {
    }

    public static DiagnoHttpClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The nested holder class is only loaded when getInstance first reads INSTANCE, so the
     * instance is created lazily and exactly once.
     */
    private static class InstanceHolder {
        private static final DiagnoHttpClient INSTANCE = new DiagnoHttpClient();
    }

    public interface HttpCallback {
        void onResult(int code, String data);
    }
}
