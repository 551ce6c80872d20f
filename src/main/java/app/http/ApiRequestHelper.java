/*
 * Turns a request path and a parameter map into a final URL and, for POST-style calls, a signed
 * JSON body. RequestBuilder collects parameters, then build() uses the helper singleton to make
 * both JSON forms with buildJsonString and buildWrappedJson, each stamped by addCommonParams. It
 * then picks buildGetUrl, buildPostUrl or buildPhpPostUrl by HttpMethod. The static globalParams
 * map is merged into every JSON body, and the static appContext is filled when the singleton is
 * first created.
 */
package app.http;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.config.AppContext;
import app.config.DeviceInfo;
import app.config.ServerUrls;
import app.crypto2.LoginTokenStore;

import java.util.HashMap;
import java.util.Map;

import url.UrlUtils;

import utils.AppUtils;
import app.util2.NetworkUtils;
import app.crypto2.StringUtils;
import utils.SignUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API请求助手类
 * 负责处理API请求的构建、参数处理和公共参数添加
 */
public class ApiRequestHelper {

    // 全局参数映射
    public static Map<String, Object> globalParams = new HashMap<>();

    /**
     * 获取GET请求的完整URL
     *
     * @param baseUrl     基础URL
     * @param context     上下文对象
     * @param url         请求路径
     * @param params      请求参数
     * @param accessToken 访问令牌
     * @return 完整的请求URL
     */
    public static String buildGetUrl(String baseUrl, Context context, String url, Map<String, Object> params, String accessToken) {
        // Builds the base plus the path, then the fixed device query fields, then the access
        // token, then each request parameter as "&key=value". Keys and values go in unescaped
        // before the encode call, and StringBuilder.append writes a null value as "null".
        StringBuilder paramsBuilder = new StringBuilder();
        int skeyver = DeviceInfo.getInstance().getSkeyver();
        String activityName = context == null ? "LoadingActivity" : context.getClass().getSimpleName();
        // skeyver is prefixed with '?' or '&' depending on whether the path already carries a
        // query, so every later parameter can begin with '&'.
        // the paths start with "/" and the base ends with one: joined with a single slash
        paramsBuilder.append(baseUrl).append(baseUrl.endsWith("/") && url.startsWith("/") ? url.substring(1) : url);
        // 添加版本号等基本信息
        paramsBuilder.append(url.contains("?") ? "&skeyver=" : "?skeyver=").append(skeyver).append("&is_android=1")
                .append("&activityName=").append(activityName)
                .append("&ver=").append(DeviceInfo.getInstance().getVersion());
        // 添加accessToken
        appendAccessToken(paramsBuilder, accessToken);
        // 添加所有参数
        if (params != null) {
            // Example: path "/list?page=2" with params {size=10} yields
            // "list?page=2&skeyver=N&is_android=1&activityName=..&ver=..&accessToken=..&size=10".
            // The HashMap iteration order decides the order of these pairs.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                paramsBuilder.append("&").append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        return UrlUtils.encode(paramsBuilder.toString());
    }

    /**
     * 获取POST请求的完整URL
     *
     * @param baseUrl     基础URL
     * @param url         请求路径
     * @param params      请求参数
     * @param accessToken 访问令牌
     * @return 完整的请求URL
     */
    public static String buildPostUrl(String baseUrl, String url, String params, String accessToken) {
        // Same prefix as buildGetUrl but without activityName. The request parameters stay out of
        // the query and are handed to UrlUtils.sign together with the finished URL.
        StringBuilder paramsBuilder = new StringBuilder();
        int skeyver = DeviceInfo.getInstance().getSkeyver();
        // the paths start with "/" and the base ends with one: joined with a single slash
        paramsBuilder.append(baseUrl).append(baseUrl.endsWith("/") && url.startsWith("/") ? url.substring(1) : url);
        // 添加版本号等基本信息
        paramsBuilder.append(url.contains("?") ? "&skeyver=" : "?skeyver=").append(skeyver).append("&is_android=1")
                .append("&ver=").append(DeviceInfo.getInstance().getVersion());
        // 添加accessToken
        appendAccessToken(paramsBuilder, accessToken);

        return UrlUtils.sign(paramsBuilder.toString(), params);
    }

    /**
     * Used by PHP_POST. The path is appended as given with no slash trimming and no accessToken,
     * and params holds the signature that build() made from the wrapped JSON.
     */
    public static String buildPhpPostUrl(String baseUrl, String url, String params) {
        StringBuilder paramsBuilder = new StringBuilder();
        int skeyver = DeviceInfo.getInstance().getSkeyver();
        paramsBuilder.append(baseUrl).append(url);
        // 添加版本号等基本信息
        paramsBuilder.append(url.contains("?") ? "&skeyver=" : "?skeyver=").append(skeyver)
                .append("&is_android=1")
                .append("&ver=").append(DeviceInfo.getInstance().getVersion());

        return UrlUtils.sign(paramsBuilder.toString(), params);
    }

    /**
     * URL中没有accessToken时将其添加到URL中
     *
     * @param url       当前URL
     * @param accessToken 访问令牌
     */
    private static void appendAccessToken(StringBuilder url, String accessToken) {
        // Parses the URL built so far and appends the token only when it has no non-empty
        // accessToken query value. The callers have already opened the query with '?', so the
        // token is joined with '&'.
        Uri uri = Uri.parse(url.toString());
        String accessTokenParam = uri.getQueryParameter("accessToken");
        if (TextUtils.isEmpty(accessTokenParam)) {
            url.append("&accessToken=").append(accessToken);
        }
    }

    private static volatile ApiRequestHelper instance = null;

    /**
     * 获取ApiRequestHelper单例实例
     *
     * @return ApiRequestHelper实例
     */
    public static ApiRequestHelper getInstance() {
        // Double-checked locking: the volatile field lets threads that skip the lock see a fully
        // built instance. The second null check stops two threads that both passed the first check
        // from each creating one.
        if (instance == null) {
            synchronized (ApiRequestHelper.class) {
                if (instance == null) {
                    instance = new ApiRequestHelper();
                }
            }
        }
        return instance;
    }

    public static Context appContext = null;

    private ApiRequestHelper() {
        // Creating the singleton also sets the static appContext that RequestBuilder.build falls
        // back to when no context is given.
        appContext = AppContext.getInstance().getApplication();
    }

    /**
     * 向请求参数中添加公共参数
     *
     * @param param 要添加参数的JSONObject
     */
    public void addCommonParams(JSONObject param, String sessionId) {
        // Writes device, app and channel fields into param in place. JSONObject.put replaces
        // existing keys, so these override same-named keys already in param, and globalParams
        // entries, written last, override both. A JSONException stops the remaining puts but keeps
        // the fields already written.
        try {
            Application context = AppContext.getInstance().getApplication();
            DeviceInfo info = DeviceInfo.getInstance();

            param.put("longitude", 116.419023);
            param.put("latitude", 39.975317);
            // sessionid is left out when null or empty; build() passes its access token here.
            if (sessionId != null && !sessionId.equals("")) {
                param.put("sessionid", sessionId);
            }
            param.put("channelid", AppContext.getInstance().getPlatform());
            param.put("devicetoken", "");
            param.put("terminal", info.getTerminal());
            param.put("sysver", info.getSysVer());
            param.put("appver", info.getAppver());
            param.put("imei", info.getImei());
            param.put("imsi", info.getImsi());
            param.put("idfa", info.getIdfa());
            param.put("android_appver", info.getVersion());
            param.put("mainVersion", info.getVersion());
            param.put("macaddr", "");
            param.put("rawmacaddr", info.getRawMacAddr());
            param.put("baidu_userid", AppContext.getInstance().getChannel());
            param.put("baidu_channelid", AppContext.getInstance().getAppKey());
            param.put("skeyver", info.getSkeyver());
            param.put("md5", LoginTokenStore.getMd5(context));
            param.put("gd", info.getGd());
            param.put("nt", NetworkUtils.getNetworkType(context));
            if (globalParams != null && globalParams.size() > 0) {
                for (Map.Entry<String, Object> entry : globalParams.entrySet()) {
                    if (entry == null) continue;
                    param.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建包含JSON包装的请求体
     *
     * @param params      请求参数
     * @return 包装后的JSON字符串
     */
    public String buildWrappedJson(Map<String, Object> params, String sessionId) {
        String json = null;
        try {
            // ORIGIN_JSON_STR carries a ready JSONObject. Common fields are added to that same
            // object, which is returned without the "data" wrapper, and the other map entries are
            // not copied in. The key stays in the map for buildJsonString.
            if (params.containsKey("ORIGIN_JSON_STR")) {  // 已经是JSONObject的数据直接设置
                JSONObject jsonObject = (JSONObject) params.get("ORIGIN_JSON_STR");
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                addCommonParams(jsonObject, sessionId);
                json = jsonObject.toString();
            } else {
                // Common fields go in first and the map entries after them, so a parameter named
                // like a common field wins. The result is nested under "data", e.g.
                // {"data":{"nt":..,"page":2}}. Null is returned if building the JSON throws.
                JSONObject jsonObject = new JSONObject();
                addCommonParams(jsonObject, sessionId);
                for (String key : params.keySet()) {
                    jsonObject.put(key, params.get(key));
                }
                JSONObject data = new JSONObject();
                data.put("data", jsonObject);
                json = data.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 构建JSON字符串
     *
     * @param params 请求参数
     * @return 构建好的JSON字符串，直接返回字符串，无需包装
     */
    public String buildJsonString(Map<String, Object> params, String sessionId) {
        JSONObject jsonObject = null;
        // Unlike buildWrappedJson, this removes ORIGIN_JSON_STR from the caller's map. The
        // remaining entries are then merged over the common fields, and the flat object is
        // returned without a "data" wrapper.
        if (params.containsKey("ORIGIN_JSON_STR")) {
            jsonObject = (JSONObject) params.get("ORIGIN_JSON_STR");
            params.remove("ORIGIN_JSON_STR");
        } else {
            jsonObject = new JSONObject();
        }
        String json = null;

        try {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            addCommonParams(jsonObject, sessionId);
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 请求方法枚举
     */
    public enum HttpMethod {
        /**
         * Java后台GET请求
         */
        JAVA_GET,
        /**
         * Java后台POST请求
         */
        JAVA_POST,
        /**
         * Java后台PUT请求
         */
        JAVA_PUT,
        /**
         * Java后台DELETE请求
         */
        JAVA_DELETE,
        /**
         * PHP后台GET请求
         */
        PHP_GET,
        /**
         * PHP后台POST请求
         */
        PHP_POST,
    }

    /**
     * API请求构建器
     */
    public static class RequestBuilder {

        /**
         * Filled by addParam. build() removes NEW_BASE_URL from it, and buildJsonString removes
         * ORIGIN_JSON_STR, so a second build() sees neither key.
         */
        private Map<String, Object> params = new HashMap<>();
        private HttpMethod method;
        private String url;
        private boolean built = false;

        private String result;
        private String signature;
        private Context context;
        private String accessToken;

        public RequestBuilder(final HttpMethod method, final String url) {
            this.method = method;
            this.url = url;
            built = false;
        }

        /**
         * 构建请求
         *
         * @return 当前构建器实例
         */
        public RequestBuilder build() {
            // Every exception, including the PHP_GET one, is printed and swallowed. The caller
            // gets this builder back with result, and possibly signature, still null.
            try {
                String newBaseUrl = null;

                // Set before anything can throw, so the getters answer even after a failed build.
                built = true;
                if (context == null) {
                    context = appContext;
                }
                // The fallback from AppUtils.getRandomKey() serves both as the accessToken query
                // value and as the sessionid in the JSON body.
                if (accessToken == null) {
                    accessToken = AppUtils.getInstance().getRandomKey();
                }

                // NEW_BASE_URL is taken out before the JSON is built, so it is sent neither as a
                // body field nor as a query parameter. A null or empty value keeps the method's
                // default base.
                if (params.containsKey("NEW_BASE_URL")) {
                    newBaseUrl = (String) params.get("NEW_BASE_URL");
                    params.remove("NEW_BASE_URL");
                }
                boolean hasNewBaseUrl = !StringUtils.isEmpty(newBaseUrl);
                // Both JSON forms are made for every method, GET included. This order matters:
                // buildJsonString removes ORIGIN_JSON_STR, which buildWrappedJson still needs.
                String wrappedJson = ApiRequestHelper.getInstance().buildWrappedJson(params, accessToken);
                String jsonString = ApiRequestHelper.getInstance().buildJsonString(params, accessToken);

                // DELETE shares the GET branch and PUT shares POST. Both Java kinds default to
                // customerServiceUrl, and PHP_POST defaults to infoBaseUrl.
                switch (method) {
                    case JAVA_DELETE:
                    case JAVA_GET:
                        this.result = buildGetUrl(hasNewBaseUrl ? newBaseUrl : ServerUrls.customerServiceUrl, context, url, params, accessToken);
                        break;
                    case JAVA_PUT:
                    case JAVA_POST:
                        // The flat JSON is signed with the user id. ApiRequests sends this
                        // signature as the POST body, while UrlUtils.sign receives the plain JSON.
                        this.signature = SignUtils.sign(jsonString, AppContext.getInstance().getUserId());
                        this.result = buildPostUrl(hasNewBaseUrl ? newBaseUrl : ServerUrls.customerServiceUrl, url, jsonString, accessToken);
                        break;
                    case PHP_GET:
                        throw new RuntimeException("PHP_GET method do not implement !");
                    case PHP_POST:
                        // Here the wrapped JSON is signed, and the signature itself becomes the
                        // params argument of buildPhpPostUrl.
                        this.signature = SignUtils.sign(wrappedJson, AppContext.getInstance().getUserId());
                        this.result = buildPhpPostUrl(hasNewBaseUrl ? newBaseUrl : ServerUrls.infoBaseUrl, url, signature);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * 获取构建后的URL
         *
         * @return 构建好的URL
         */
        public String getResult() {
            // Calling this before build throws; after build it may still return null if building
            // failed.
            if (!built) {
                throw new RuntimeException("you  must call build() first!");
            }
            return result;
        }

        /**
         * 获取签名
         *
         * @return 请求签名
         */
        public String getSignature() {
            if (!built) {
                throw new RuntimeException("you  must call build() first!");
            }
            return signature;
        }

        /**
         * 添加单个参数
         *
         * @param key   参数名
         * @param value 参数值
         * @return 当前构建器实例
         */
        public RequestBuilder addParam(String key, Object value) {
            // A repeated key replaces the earlier value. NEW_BASE_URL and ORIGIN_JSON_STR are
            // consumed by build() rather than sent as ordinary fields.
            this.params.put(key, value);
            return this;
        }


    }
}
