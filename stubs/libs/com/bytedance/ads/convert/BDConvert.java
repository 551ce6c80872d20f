// Stand-in for the ByteDance AppConvert attribution SDK (ad service, not rebuilt): nothing is reported.
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ads.convert.config.BDConvertConfig;

public class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();

    private boolean initialized;

    private BDConvert() {
    }

    public void init(Context context, BDConvertConfig config, Activity activity) {
        initialized = true;
    }
}
