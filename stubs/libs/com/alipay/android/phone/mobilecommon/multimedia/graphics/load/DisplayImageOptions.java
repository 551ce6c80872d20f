// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.load;

import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class DisplayImageOptions {
    /** Turns the bytes of a cached file into a drawable. */
    public interface DrawableDecoder {
        Drawable decode(InputStream in);
    }
}
