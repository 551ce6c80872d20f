package app.report;

import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;
import com.alipay.xmedia.common.biz.log.Logger;

import app.disk.TransferLogger;

/**
 * Reports file downloads to the transfer log: one line a download with its result.
 */
public class DownloadReporter {

    /** Downloads of a cloud file are reported; a request without one is not. */
    public static boolean shouldReport(APFileReq fileReq) {
        return fileReq != null && fileReq.getCloudId() != null && !fileReq.getCloudId().isEmpty();
    }

    public static void reportDownload(String errCode, long finishTime, int statusCode, long size, String serverIp,
                                      String traceId, String cloudId, boolean encrypted, String url,
                                      boolean chunkDone, String channel) {
        Logger logger = TransferLogger.getLogger().setTag("DownloadReporter");
        logger.p("download ret=" + errCode + " status=" + statusCode + " time=" + finishTime + " size=" + size
                + " ip=" + serverIp + " trace=" + traceId + " id=" + cloudId + " encrypted=" + encrypted
                + " url=" + url + " chunkDone=" + chunkDone + " channel=" + channel);
    }
}
