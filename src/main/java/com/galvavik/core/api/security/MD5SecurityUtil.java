package com.galvavik.core.api.security;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 signing of a request: the hex MD5 of the ordered parameter string followed by the app secret.
 */
public class MD5SecurityUtil {

    public String sign(String content, String key) {
        return DigestUtils.md5Hex(content + (key == null ? "" : key));
    }
}
