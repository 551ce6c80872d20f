// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.xmedia.apmuocplib;

import com.alipay.xmedia.apmuocplib.config.UrlOptConfig;
import com.alipay.xmedia.apmuocplib.utils.ImageCutType;
import com.alipay.xmedia.apmuocplib.utils.ImageFormat;

/** CDN url optimiser. The stand-in has no CDN rules: no url is adjusted. */
public class UrlOptProcessor {
    private UrlOptConfig config;

    public void setConfig(UrlOptConfig config) {
        this.config = config;
    }

    public boolean canAdjustForURL(String url, int width, int height, ImageCutType cutType) {
        return false;
    }

    public String adjustForUrl(String url, int width, int height, ImageCutType cutType, ImageFormat format) {
        return url;
    }
}
