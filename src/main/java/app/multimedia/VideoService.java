package app.multimedia;

import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMultimediaVideoServiceProtocol;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageRetMsg;
import com.alipay.android.phone.mobilecommon.multimedia.video.APVideoDownloadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.APVideoDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.APVideoReq;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import logging.MultimediaLogger;
import media.image.ImageRequest;

/**
 * Downloads videos through the file service and keeps which of them are under way.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public enum VideoService implements APMultimediaVideoServiceProtocol {
    INS;

    /** The scene that the reports of this service name. */
    final String scene = "video";
    /** Ids of the videos whose download (thumbnail, then the video) is under way. */
    final Set<String> pendingDownloads = ConcurrentHashMap.newKeySet();
    /** Start time of each download whose failure is not reported yet, so a failure is reported once. */
    final Map<String, Long> errorRecords = new ConcurrentHashMap<>();

    /** A failed download may be tried again when it failed in the transfer and was not already forced. */
    boolean isRetryAllowed(boolean forced, int code) {
        return !forced && code == APImageRetMsg.RETCODE.DOWNLOAD_FAILED.ordinal();
    }

    /** A thumbnail fails when its request holds no file that decodes as an image. */
    boolean isThumbFailed(ImageRequest request) {
        if (request == null || request.path == null) {
            return true;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(request.path, options);
        return options.outWidth <= 0 || options.outHeight <= 0;
    }

    /** Downloads the video of the request and tells its callback the outcome. */
    public void downloadVideo(final APVideoReq req) {
        final String videoId = req.getVideoId();
        final APVideoDownloadCallback callback = req.getVideoDownloadCallback();
        final long start = SystemClock.elapsedRealtime();
        pendingDownloads.add(videoId);
        errorRecords.put(videoId, System.currentTimeMillis());
        MultimediaFileService.INS.downLoad(videoId, new APFileDownCallback() {
            @Override
            public void onDownloadStart(APMultimediaTaskModel task) {
            }

            @Override
            public void onDownloadProgress(APMultimediaTaskModel task, int progress, long hasDownSize, long total) {
            }

            @Override
            public void onDownloadBatchProgress(APMultimediaTaskModel task, int progress, int chunks, long hasDownSize, long total) {
            }

            @Override
            public void onDownloadFinished(APMultimediaTaskModel task, APFileDownloadRsp rsp) {
                errorRecords.remove(videoId);
                if (callback != null) {
                    callback.onDownloadFinished(videoRsp(rsp, videoId));
                }
            }

            @Override
            public void onDownloadError(APMultimediaTaskModel task, APFileDownloadRsp rsp) {
                if (callback != null) {
                    callback.onDownloadError(videoRsp(rsp, videoId));
                }
                Long startTime = errorRecords.remove(videoId);
                if (startTime != null) {
                    MultimediaLogger.report(rsp.getRetCode(), scene, (int) (System.currentTimeMillis() - startTime), videoId,
                            "", 0, rsp.getMsg(), req.getBizType(), true, SystemClock.elapsedRealtime() - start);
                }
            }
        }, req.getBizType());
    }

    private static APVideoDownloadRsp videoRsp(APFileDownloadRsp rsp, String videoId) {
        APVideoDownloadRsp videoRsp = new APVideoDownloadRsp();
        videoRsp.from(rsp);
        videoRsp.setFullVideoId(videoId);
        return videoRsp;
    }

    /**
     * Hands the outcome of a video download on to the caller's callback; a finished or failed video
     * is no longer pending. The thumbnail's request is done with by then.
     */
    class VideoCallbackAdapter implements APVideoDownloadCallback {
        private final APVideoDownloadCallback callback;

        VideoCallbackAdapter(APVideoDownloadCallback callback, ImageRequest thumbRequest) {
            this.callback = callback;
        }

        @Override
        public void onThumbDownloadFinished(APVideoDownloadRsp rsp) {
            if (callback != null) {
                callback.onThumbDownloadFinished(rsp);
            }
        }

        @Override
        public void onDownloadFinished(APVideoDownloadRsp rsp) {
            pendingDownloads.remove(rsp.getFullVideoId());
            if (callback != null) {
                callback.onDownloadFinished(rsp);
            }
        }

        @Override
        public void onDownloadError(APVideoDownloadRsp rsp) {
            pendingDownloads.remove(rsp.getFullVideoId());
            if (callback != null) {
                callback.onDownloadError(rsp);
            }
        }
    }
}
