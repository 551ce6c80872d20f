/*
 * Builds a request URL that carries its own signature. Common parameters are added, path
 * placeholders are filled in, the remaining parameters are URL-encoded into the query, and a
 * signature over RequestUtil's sorted canonical string is appended as the last parameters.
 * buildURL does the shared work and takes a Sign callback; the MD5 and SHA1withRSA entry points
 * differ only in how they compute and append the signature. The query order follows HashMap
 * iteration while the signed string is sorted, so the two orders generally differ.
 */
package com.galvavik.core.api.security;

import com.galvavik.services.api.util.URLUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignatureUtil {
    private static final Logger log = LoggerFactory.getLogger(SignatureUtil.class);
    /**
     * Signing step: receives the canonical string and appends the sign pair (and possibly a
     * signType pair), each ending in &, to the query being built.
     */
    private interface Sign {
        void appendSign(String content, StringBuilder builder);
    }

    private MD5SecurityUtil md5SecurityUtil = new MD5SecurityUtil();
    private SHA1WithRSAUtil sha1WithRSAUtil = new SHA1WithRSAUtil();
    private RequestUtil requestUtil = new RequestUtil();

	/**
	 * Mutates the caller's params map by adding appId and timestamp; a null map is replaced by a
	 * new one. Each parameter whose name appears as {name} in the path is substituted into the
	 * path and kept out of both the query and the signed string. For example, params {id=7} with
	 * path "/items/{id}" gives "/items/7", and that substituted path is what gets signed.
	 */
	private String buildURL(String baseURL, String appId, String path, Map<String, String> params, String jsonData, Sign sign) {

        if (!path.startsWith("/")) {
            path = "/" + path;
        }

        if (params == null) {
            params = new HashMap<String, String>();
        }

        // 添加公共参数
        params.put(RequestUtil.APPID_KEY, appId);
        // Current time in milliseconds, so two URLs built from the same inputs differ in timestamp
        // and in signature.
        params.put(RequestUtil.TIMESTAMP_KEY, String.valueOf(System.currentTimeMillis()));

        StringBuilder urlBuffer = new StringBuilder();
        urlBuffer.append(baseURL);

        Map<String, String> paramsOnly = new HashMap<String, String>();
        String key, value;
        StringBuilder notSignedContent = new StringBuilder();
        // Append key-value pairs
        for (String k : params.keySet()) {
            key = k;
            // Checked before encoding, so placeholder values go into the path unencoded, and a
            // null value here makes replace throw outside the try.
            if (path.indexOf("{" + key + "}") > -1) {
                path = path.replace("{" + key + "}", params.get(key));
                continue;
            }
            try {
                // A value that cannot be encoded, such as null, throws here; the catch logs it and
                // leaves the pair out of both the query and paramsOnly, so it is neither sent nor
                // signed.
                value = URLEncoder.encode(params.get(key), "utf-8");
                // key没有经过 encoding
                notSignedContent.append(key);
                notSignedContent.append("=");
                notSignedContent.append(value);
                notSignedContent.append("&");
                paramsOnly.put(k, params.get(k));
            } catch (Exception e) {
                log.info("encode error");
            }
        }

        // Runs after the loop, so the signature covers only the parameters in paramsOnly plus the
        // final path and jsonData, and the sign pairs land after all the query pairs.
        sign.appendSign(requestUtil.buildOrderedParamStr(appId, path, paramsOnly, jsonData), notSignedContent);
        // append path to base url
        if (baseURL.endsWith("/")) {
            urlBuffer.deleteCharAt(urlBuffer.length() - 1);
        }
        urlBuffer.append(path);

        // Add all params
        int notEncodeLen = notSignedContent.length();
        // Strips the trailing & left by the last appended pair; both signing callbacks always
        // append at least one pair, so the query is never empty here.
        if (notEncodeLen > 0) {
            urlBuffer.append("?");
            urlBuffer.append(notSignedContent.toString().substring(0, notEncodeLen - 1));
        }
        log.info("url after sign: {}", urlBuffer.toString());
        return urlBuffer.toString();
    }

    /**
     * MD5 variant: signs the canonical string with md5Key through MD5SecurityUtil and appends only
     * the sign pair, with no signType pair.
     */
    public String signWithMD5(String baseURL, String appId, String path, Map<String, String> params, String jsonData, final String md5Key) {
        return buildURL(baseURL, appId, path, params, jsonData, new Sign() {
            @Override
            public void appendSign(String content, StringBuilder builder) {
                String sign = md5SecurityUtil.sign(content, md5Key);
                builder.append(RequestUtil.SIGN_KEY);
                builder.append("=");
                builder.append(URLUtils.encodeURIComponent(sign));
                builder.append("&");
            }});
    }

    /**
     * sha1Key must be a Base64 PKCS#8 RSA private key, the form at index 0 of
     * SHA1WithRSAUtil.keyGen. The callback appends sign followed by signType=SHA1WITHRSA, which is
     * the enum constant's name.
     */
    public String signWithSHA1(String baseURL, String appId, String path, Map<String, String> params, String jsonData, final String sha1Key) {
        return buildURL(baseURL, appId, path, params, jsonData, new Sign() {
            @Override
            public void appendSign(String content, StringBuilder builder) {
                String sign = sha1WithRSAUtil.sign(content, sha1Key);
                log.info("sign with SHA1 {} {}", new Object[]{content, sign});
                builder.append(RequestUtil.SIGN_KEY);
                builder.append("=");
                builder.append(URLUtils.encodeURIComponent(sign));
                builder.append("&");
                builder.append(RequestUtil.SIGN_TYPE_KEY);
                builder.append("=");
                builder.append(RequestUtil.SignType.SHA1WITHRSA);
                builder.append("&");
            }});
    }
}
