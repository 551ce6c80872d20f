package app.http;

import app.function.ResultFactory;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import body.TextRequestBody;

import java.util.Map;

import app.http.response.PkResponseData;

import api.ApiRetrofit;
import api.ApiService;

import result.ResultHandler;

import io.reactivex.Observable;

/**
 * API请求执行工具类
 * 提供各种HTTP请求方式的封装
 */
public class ApiRequests {

    /**
     * 构建请求构建器并添加参数
     *
     * @param method HTTP请求方法
     * @param uri     请求地址
     * @param params  请求参数
     * @return 配置好的RequestBuilder
     */
    private static ApiRequestHelper.RequestBuilder buildRequest(
            ApiRequestHelper.HttpMethod method,
            final String uri,
            final Map<String, Object> params) {
        // Every call makes a new builder, so params from one request never leak into another.
        final ApiRequestHelper.RequestBuilder builder = new ApiRequestHelper.RequestBuilder(method, uri);
        // 添加所有请求参数
        for (final Map.Entry<String, Object> param: params.entrySet()) {
            builder.addParam(param.getKey(), param.getValue());
        }
        // 构建请求对象
        builder.build();
        return builder;
    }

    /**
     * 执行GET请求
     *
     * @param method HTTP请求方法
     * @param uri     请求地址
     * @param params  请求参数
     * @return 请求结果
     */
    private static Observable<PkResponseData> executeGet(
            ApiRequestHelper.HttpMethod method,
            final String uri,
            final Map<String, Object> params) {
        final ApiRequestHelper.RequestBuilder builder = buildRequest(method, uri, params);
        // 创建Retrofit服务并执行GET请求
        return ApiRetrofit.getInstance().create(ApiService.class).getJson(builder.getResult());
    }

    /**
     * 执行POST请求
     *
     * @param uri     请求地址
     * @param params  请求参数
     * @return 请求结果
     */
    private static Observable<PkResponseData> executePost(
            final String uri,
            final Map<String, Object> params) {
        final ApiRequestHelper.RequestBuilder builder = buildRequest(ApiRequestHelper.HttpMethod.JAVA_POST, uri, params);
        // 创建请求体
        final TextRequestBody requestBody = new TextRequestBody();
        // The POST body is the value from getSignature, with a JSON media type.
        requestBody.setBody(MediaType.parse("application/json;charset=UTF-8"), builder.getSignature());
        // 创建Retrofit服务并执行POST请求
        return ApiRetrofit.getInstance().create(ApiService.class).postJson(builder.getResult(), requestBody);
    }

    /**
     * 上传字节数组
     *
     * @param uri                 上传地址
     * @param bytes               要上传的字节数组
     * @param params              请求参数
     * @param resultFactory      结果工厂对象
     * @return 请求结果
     */
    public static Observable<PkResponseData> uploadBytes(
            final String uri,
            final byte[] bytes,
            final Map<String, Object> params,
            ResultFactory resultFactory) {
        byte[] body = bytes;
        // A null byte array is sent as an empty body instead of failing.
        if (bytes == null) {
            body = new byte[0];
        }
        // 创建请求体
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), body);
        // 创建Retrofit服务并执行上传请求
        return ResultHandler.handle(ApiRetrofit.getInstance().create(ApiService.class).upload(params, uri, requestBody), resultFactory);
    }

    /**
     * 获取JSON数据
     *
     * @param uri     请求地址
     * @param params  请求参数
     * @return 请求结果
     */
    public static Observable<PkResponseData> getJson(final String uri, final Map<String, Object> params) {
        // A null ResultFactory is passed through to ResultHandler.handle.
        return getJsonWithCallback(uri, params, null);
    }

    /**
     * 获取JSON数据（带回调）
     *
     * @param uri             请求地址
     * @param params          请求参数
     * @param resultFactory  结果工厂对象
     * @return 请求结果
     */
    public static Observable<PkResponseData> getJsonWithCallback(final String uri, final Map<String, Object> params, ResultFactory resultFactory) {
        // Always uses JAVA_GET; DELETE goes only through executeGet with that method.
        return ResultHandler.handle(executeGet(ApiRequestHelper.HttpMethod.JAVA_GET, uri, params), resultFactory);
    }

    /**
     * 发送POST请求获取JSON数据
     *
     * @param uri     请求地址
     * @param params  请求参数
     * @return 请求结果
     */
    public static Observable<PkResponseData> postJson(final String uri, final Map<String, Object> params) {
        // Calls the callback variant with a null ResultFactory.
        return postJsonWithCallback(uri, params, null);
    }

    /**
     * 发送POST请求获取JSON数据（带回调）
     *
     * @param uri             请求地址
     * @param params          请求参数
     * @param resultFactory  结果工厂对象
     * @return 请求结果
     */
    public static Observable<PkResponseData> postJsonWithCallback(final String uri, final Map<String, Object> params, ResultFactory resultFactory) {
        return ResultHandler.handle(executePost(uri, params), resultFactory);
    }
}
