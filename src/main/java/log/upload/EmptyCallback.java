/*
 * An OkHttp Callback that ignores both failure and response, for requests whose outcome is not
 * needed.
 */
package log.upload;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class EmptyCallback implements Callback {
    @Override
    public void onFailure(Call call, IOException e) {
        //空回调，不用处理
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        //空回调，不用处理
    }
}
