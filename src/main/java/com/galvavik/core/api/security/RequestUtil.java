/*
 * Defines the parameter names used when signing requests and builds the canonical string that a
 * signature is computed over. The string is made from sorted keys, so the same parameters always
 * give the same string whatever the map's iteration order.
 */
package com.galvavik.core.api.security;

import com.galvavik.services.api.util.URLUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestUtil {

    public static final String APPID_KEY = "appId";
    public static final String TIMESTAMP_KEY = "timestamp";
    public static final String TOKEN_KEY = "accessToken";
    public static final String SIGN_KEY = "sign";
    public static final String SIGN_TYPE_KEY = "signType";
    public static final String PROXY_VERIFY_KEY = "_PVK_";
    public static final String REQUEST_ID_KEY = "req_id";

    public enum SignType {
        MD5, SHA1WITHRSA
    }

    /**
     * Copies params, adds path and jsonData (when not null) as ordinary entries, sorts all keys,
     * drops sign and signType, skips null or empty values and joins the rest as key=encodedValue
     * with &. An existing params entry named path or jsonData is overwritten, and the map passed
     * in is not modified. For params {b=2, a=1} and path "/x", the keys come out as a, b, path.
     */
    public String buildOrderedParamStr(String appId, String path, Map<String, String> params, String jsonData) {
        // Sort keys by alphabet;
        Map<String, String> merged = new HashMap<String, String>(params);

        merged.put("path", path);
        if (jsonData != null) {
            merged.put("jsonData", jsonData);
        }
        List<String> keys = new ArrayList<String>(merged.keySet());

        // Natural String order, so upper-case keys sort before lower-case ones; for example, Z
        // comes before a.
        Collections.sort(keys);
        StringBuilder signBuffer = new StringBuilder();
        // Append key-value pairs
        for (String key : keys) {
            if (RequestUtil.SIGN_KEY.equals(key) || RequestUtil.SIGN_TYPE_KEY.equals(key)) {
                continue;
            }

            String value = merged.get(key);
            // Skip empty parameters
            if (value != null && value.length() > 0) {
                signBuffer.append(key.toString() + "=" + (URLUtils.encodeURIComponent(value)) + "&");
            }
        }
        // Drops the final &. If no pair was appended, the buffer is empty and substring(0, -1)
        // throws StringIndexOutOfBoundsException, so at least one non-empty value is needed, such
        // as a non-empty path.
        return signBuffer.substring(0, signBuffer.length() - 1);
    }

}
