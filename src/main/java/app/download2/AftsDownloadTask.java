/*
 * Implements the AFTS variant of a file download task by overriding hooks of FileDownloadTask.
 * shouldUseAfts decides whether a request is eligible, genDownloadUrl and createDownloadRequest
 * supply the URL and request headers, and reportResult sends a download report. startDownload
 * passes one alias request to the inherited download method, with the response's result code
 * already set.
 */
package app.download2;

import android.os.Bundle;

import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.xmedia.common.biz.utils.PathUtils;

import app.url.AftsUrlBuilder;
import config.AppConfig;
import app.download.DownloadResponse;
import app.http3.HttpRequest2;
import app.report.DownloadReporter;
import fallback.FallbackSwitch;

import java.util.List;

@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-mobilecommon-multimediabiz")
public class AftsDownloadTask extends FileDownloadTask {

    // Handles http urls on supported hosts, non-encrypted ids when the AFTS switch is on, or any request when forced.
    @Override
    public boolean shouldUseAfts(APFileReq fileReq, Bundle extInfo) {
        String cloudId = fileReq.getCloudId();
        boolean isHttpUrl = PathUtils.isHttp(cloudId);
        boolean isDTHost = AppConfig.getConfig().checkFileUrlHostSupportAfts(PathUtils.extractDomain(fileReq.getCloudId()), fileReq.getBizType(), fileReq.getCloudId());
        // Because of short-circuit evaluation, an encrypted request skips both the biz-type switch
        // lookup and the id check.
        boolean isSwitchOpen = !fileReq.isEncrypt() && AppConfig.getConfig().isAftsFileSwitchOn(fileReq.getBizType()) && PathUtils.checkIdForMdn(fileReq.getCloudId());
        // && binds tighter than ||, so this reads (isHttpUrl && isDTHost) || isSwitchOpen ||
        // forced: an http url on a host that is not supported can still qualify through the switch
        // or the forced flag.
        return isHttpUrl && isDTHost || isSwitchOpen || FallbackSwitch.isAftsForced();
    }

    @Override
    public void startDownload(List<APFileReq> aliasReqs, List<APFileReq> cloudIdReqs, DownloadResponse resp) {
        // A null or empty alias list does nothing and leaves resp untouched.
        if(aliasReqs != null && !aliasReqs.isEmpty()) {
            // Only the first alias request is downloaded; any exception is printed and swallowed,
            // so resp keeps result code 3.
            try {
                resp.setResultCode(3);
                APFileReq aliasReq = aliasReqs.get(0);
                this.download(aliasReq, resp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void createDownloadRequest(String sdkCloudPath, HttpRequest2 request) {
        this.logger.p("createDownloadRequest url=" + sdkCloudPath + ";bMdn= true");
        request.addHeader("alinet_tspi", "mmdp");
        request.addHeader("operationType", "django_http_request");
        // Retries on error HTTP status codes stay at the request default unless the net-retry
        // switch is off.
        if(!AppConfig.getConfig().checkNetRetrySwitch()) {
            this.logger.p("setAllowRetryForErrorHttpStatusCode false");
            request.setAllowRetryForErrorHttpStatusCode(false);
        }

    }

    @Override
    protected String genDownloadUrl(APFileReq fileReq) {
        String sdkCloudUrl;
        // A forced URL is used as given and is not logged; only the AFTS-built URL is logged.
        if(fileReq.getForceUrl()) {
            sdkCloudUrl = fileReq.getUrl();
        } else {
            sdkCloudUrl = AftsUrlBuilder.getInstance().buildUrl(fileReq.getCloudId(), fileReq.getBizType());
            this.logger.d("genFileDlAftsUrl is: " + sdkCloudUrl);
        }

        return sdkCloudUrl;
    }

    @Override
    protected String reportResult(APFileReq fileReq, String serverIp, long finishTime, int errCode, int statusCode) {

        // Whether or not a report is sent, the method returns "3".
        if(DownloadReporter.shouldReport(fileReq)) {
            DownloadReporter.reportDownload(String.valueOf(errCode), finishTime, statusCode, 0, serverIp, "", fileReq.getCloudId(), false, this.fileUrl, isChunkDone(errCode),"3");
        }

        return "3";
    }

    @Override
    public int priority() {
        return 80;
    }
}
