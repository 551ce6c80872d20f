// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.xmedia.apmuocplib.utils;

public enum ImageFormat {
    APMImageFormatDefault,
    APMImageFormatWebp
}
