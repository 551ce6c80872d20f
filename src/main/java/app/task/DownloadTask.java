package app.task;

import android.os.Bundle;

import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;

import java.util.List;

import app.download.DownloadResponse;

/**
 * One way of downloading files: whether it takes a request, the download itself, and its priority
 * among the other ways (higher first).
 */
public interface DownloadTask {
    void bindRequest(TaskContext taskContext);

    void setCallback(APFileDownCallback callback);

    String getTaskName();

    boolean shouldUseAfts(APFileReq fileReq, Bundle extInfo);

    void startDownload(List<APFileReq> aliasReqs, List<APFileReq> cloudIdReqs, DownloadResponse resp);

    int priority();
}
