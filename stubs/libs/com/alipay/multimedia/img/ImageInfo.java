// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.multimedia.img;

public class ImageInfo {
    public int width;
    public int height;
    public int rotation;
}
