// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.xmedia.common.biz.utils;

import android.net.Uri;
import android.text.TextUtils;

/** Tells apart the kinds of file ids the app passes: http urls and cloud ids. */
public class PathUtils {
    public static boolean isHttp(String path) {
        if (TextUtils.isEmpty(path)) return false;
        String p = path.toLowerCase();
        return p.startsWith("http://") || p.startsWith("https://");
    }

    public static String extractDomain(String url) {
        if (!isHttp(url)) return null;
        return Uri.parse(url).getHost();
    }

    /** A cloud file id: a plain token, neither a url nor a path. */
    public static boolean checkAftIdNew(String id) {
        return !TextUtils.isEmpty(id) && !isHttp(id) && !id.startsWith("/") && id.matches("[A-Za-z0-9_*-]{16,}");
    }

    /** A cloud id that may be served by the download host. */
    public static boolean checkIdForMdn(String id) {
        return checkAftIdNew(id);
    }

    /** An older-style cloud id: a token without any url or path separator. */
    public static boolean isDjangoPath(String id) {
        return !TextUtils.isEmpty(id) && !isHttp(id) && !id.contains("/") && !checkAftIdNew(id);
    }
}
