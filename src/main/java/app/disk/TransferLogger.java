/*
 * Returns Logger.getLogger() set to module "TransferModule" and log level 1, reapplying both
 * settings on every call.
 */
package app.disk;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.xmedia.common.biz.log.Logger;

/**
 * 日志类
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class TransferLogger {

    public static Logger getLogger() {
        return Logger.getLogger()
                .setLogModule("TransferModule")
                .setLogLevel(1);
    }
}
