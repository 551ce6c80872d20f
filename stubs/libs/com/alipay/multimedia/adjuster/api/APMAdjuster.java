// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.multimedia.adjuster.api;

import com.alipay.multimedia.adjuster.data.APMImageInfo;
import com.alipay.multimedia.adjuster.data.UrlInfo;

/** CDN image url rules. The stand-in has none: urls come back unchanged. */
public class APMAdjuster {
    public static boolean canExecAdapterForUrl(String url) {
        return false;
    }

    public static String parseImageUrlForAliCdn(String url, APMImageInfo.Format format, UrlInfo.Size size,
                                                UrlInfo.Size thumbSize, APMImageInfo.CutType cutType, boolean enableWebp) {
        return url;
    }
}
