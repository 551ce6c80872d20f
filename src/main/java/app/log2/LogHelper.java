package app.log2;

import com.alipay.xmedia.common.biz.log.Logger;

/** Loggers of the multimedia module, by area. */
public final class LogHelper {

    private LogHelper() {
    }

    /** The logger of the foreground/background (leave-hint and cache-clean) area, tagged by class. */
    public static Logger getFgbgLogger(String tag) {
        return Logger.getLogger().setLogModule("fgbg").setTag(tag);
    }
}
