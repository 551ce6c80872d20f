/*
 * Adapts the image download callback used while fetching a video's thumbnail into video download
 * callbacks. On failure it converts the image response into a video response, clears the video's
 * pending entry, informs the caller and may log the error. On success it hands the follow-up to
 * ThumbFinishTask. That task decides between reporting a failure and reporting the thumbnail, and
 * may then start the full video download. State is shared with VideoService through its
 * pendingDownloads and errorRecords collections, both keyed by videoId.
 */
package app.multimedia;

import android.os.Looper;
import android.os.SystemClock;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageRetMsg;
import com.alipay.android.phone.mobilecommon.multimedia.video.APVideoDownloadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.APVideoDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.APVideoReq;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.xmedia.common.biz.thread.TaskService;

import media.image.ImageRequest;

import java.util.concurrent.atomic.AtomicLong;

import logging.MultimediaLogger;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product",Product = ":android-phone-mobilecommon-multimediabiz")
class ImageDownloadBridge implements APImageDownLoadCallback {
    final VideoService videoService;
    final ImageRequest imageRequest;
    final APVideoDownloadCallback callback;
    final String videoId;
    final APVideoReq videoReq;
    final long startTime;
    final boolean forceFlag;
    /**
     * Shared with the creator and read only at report time, so a value set after construction is
     * the one used for the elapsed-realtime figure.
     */
    final AtomicLong elapsedStart;

    ImageDownloadBridge(VideoService videoService, ImageRequest imageRequest, APVideoDownloadCallback callback, String videoId, APVideoReq videoReq, long startTime, boolean forceFlag, AtomicLong finalStart) {
        this.videoService = videoService;
        this.imageRequest = imageRequest;
        this.callback = callback;
        this.videoId = videoId;
        this.videoReq = videoReq;
        this.startTime = startTime;
        this.forceFlag = forceFlag;
        this.elapsedStart = finalStart;
    }

    @Override
    public void onError(APImageDownloadRsp rsp, Exception e) {
        APVideoDownloadRsp wrappedRsp = new APVideoDownloadRsp();
        wrappedRsp.from(rsp);
        wrappedRsp.setFullVideoId(videoId);
        videoService.pendingDownloads.remove(videoId);
        if (callback != null) {
            callback.onDownloadError(wrappedRsp);
        }
        // Reports only when a return message exists, its code is neither CANCEL nor REUSE, and an
        // error record for this video was still present. The check removes that record, so each
        // record is reported once, while cancelled or reused downloads leave it in place. The
        // duration sent is wall-clock time since startTime.
        if (rsp.getRetmsg() != null && rsp.getRetmsg().getCode().ordinal() != APImageRetMsg.RETCODE.CANCEL.ordinal()
                && rsp.getRetmsg().getCode().ordinal() != APImageRetMsg.RETCODE.REUSE.ordinal()
                && videoService.errorRecords.remove(videoId) != null)
            MultimediaLogger.report(rsp.getRetmsg().getCode().ordinal(), videoService.scene, (int) (System.currentTimeMillis() - startTime), videoId,
                    "", 0, rsp.getRetmsg().getMsg(), videoReq.getBizType(), !videoService.isRetryAllowed(forceFlag, rsp.getRetmsg().getCode().ordinal()),
                    SystemClock.elapsedRealtime() - elapsedStart.get());
    }

    @Override
    public void onProcess(String sourcePath, int progress) {

    }

    @Override
    public void onSucc(APImageDownloadRsp rsp) {
        Runnable runnable = new ThumbFinishTask(this, rsp);
        // Keep the follow-up work off the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            TaskService.INS.execute(runnable);
        } else {
            // Already off the main thread, so the task runs inline without another hop.
            runnable.run();
        }
    }
}
