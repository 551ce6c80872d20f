package error;

import java.io.IOException;
import java.net.SocketTimeoutException;

import app.http.response.ApiException;
import retrofit2.HttpException;

/**
 * Turns a failed Retrofit call into the code and message PkResponseCallback hands on.
 */
public class ErrorHandler {
    /** The app's code for a request that did not reach the server (as BaseHttpRequest uses it). */
    public static final int NETWORK_ERROR = -1000;
    public static final int PARSE_ERROR = -1001;

    public static ApiException handleException(Throwable throwable) {
        ApiException e;
        if (throwable instanceof HttpException) {
            e = new ApiException(throwable, ((HttpException) throwable).code());
            e.message = "服务器异常(" + e.code + ")";
        } else if (throwable instanceof SocketTimeoutException) {
            e = new ApiException(throwable, NETWORK_ERROR);
            e.message = "网络连接超时";
        } else if (throwable instanceof IOException) {
            e = new ApiException(throwable, NETWORK_ERROR);
            e.message = "网络不可用";
        } else {
            e = new ApiException(throwable, PARSE_ERROR);
            e.message = "数据解析错误";
        }
        return e;
    }
}
