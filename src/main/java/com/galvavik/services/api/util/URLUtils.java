package com.galvavik.services.api.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL helpers of the API client.
 */
public class URLUtils {

    /**
     * Encodes as JavaScript's encodeURIComponent does: UTF-8, spaces as %20, and - _ . ! ~ * ' ( )
     * left as they are. Null gives an empty string.
     */
    public static String encodeURIComponent(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8")
                    .replace("+", "%20")
                    .replace("%21", "!")
                    .replace("%27", "'")
                    .replace("%28", "(")
                    .replace("%29", ")")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
