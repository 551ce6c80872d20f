// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.xmedia.apmuocplib;

import com.alipay.xmedia.apmuocplib.utils.AdjusterILib;
import com.alipay.xmedia.apmuocplib.utils.ProcessorType;

/** Hands out the url processors; loading the native part goes through the app's loader. */
public class AdjusterEngine {
    private static final AdjusterEngine INS = new AdjusterEngine();
    private final UrlOptProcessor urlOptProcessor = new UrlOptProcessor();

    public static AdjusterEngine getIns() {
        return INS;
    }

    public Object getProcessor(int type) {
        return type == ProcessorType.TYPE_CDNURL_OPTIMIZE ? urlOptProcessor : null;
    }

    public void loadAdjusterLibrary(AdjusterILib loader) {
        if (loader != null) loader.loadLibrary("apmuocplib");
    }
}
