package media;

import com.alipay.xmedia.common.biz.log.Logger;

/** Loggers of the media URL code, tagged by their user. */
public final class LogFactory {

    private LogFactory() {
    }

    public static Logger getLogger(String tag) {
        return Logger.getLogger().setLogModule("media").setTag(tag);
    }
}
