/*
 * Finishes a thumbnail download that succeeded at the image level. If the video service marks the
 * thumbnail as failed, the caller gets an error with return code 8 and the pending entry is
 * cleared. Otherwise the caller is told the thumbnail is done. A forced-video request then starts
 * a full video download, and any other request has its pending entry cleared.
 */
package app.multimedia;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.APVideoDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.APVideoReq;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product",Product = ":android-phone-mobilecommon-multimediabiz")
class ThumbFinishTask implements Runnable {
    private final ImageDownloadBridge bridge;
    private final APImageDownloadRsp rsp;

    ThumbFinishTask(ImageDownloadBridge bridge, APImageDownloadRsp rsp) {
        this.bridge = bridge;
        this.rsp = rsp;
    }

    @Override
    public void run() {
        if (bridge.videoService.isThumbFailed(bridge.imageRequest)) {
            if (bridge.callback != null) {
                APVideoDownloadRsp wrappedRsp = new APVideoDownloadRsp();
                wrappedRsp.from(rsp);
                wrappedRsp.setFullVideoId(bridge.videoId);
                wrappedRsp.setRetCode(8);
                bridge.callback.onDownloadError(wrappedRsp);
            }
            bridge.videoService.pendingDownloads.remove(bridge.videoId);
            return;
        }
        if (bridge.callback != null) {
            APVideoDownloadRsp wrappedRsp = new APVideoDownloadRsp();
            wrappedRsp.from(rsp);
            wrappedRsp.setFullVideoId(bridge.videoId);
            bridge.callback.onThumbDownloadFinished(wrappedRsp);
        }

        if (bridge.videoReq.isForceVideo()) {
            // The adapter callback is set on the clone, leaving bridge.videoReq unchanged; on this
            // path the pending entry for the video is not removed.
            APVideoReq videoReq = bridge.videoReq.clone();
            videoReq.setVideoDownloadCallback(bridge.videoService.new VideoCallbackAdapter(bridge.callback, bridge.imageRequest));
            bridge.videoService.downloadVideo(videoReq);
        } else {
            bridge.videoService.pendingDownloads.remove(bridge.videoId);
        }
    }
}
