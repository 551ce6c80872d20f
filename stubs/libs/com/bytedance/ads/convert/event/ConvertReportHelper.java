// Stand-in for the ByteDance AppConvert attribution SDK (ad service, not rebuilt): nothing is reported.
package com.bytedance.ads.convert.event;

public class ConvertReportHelper {
    public static void onEventRegister(String method, boolean success) {
    }
}
