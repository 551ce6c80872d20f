// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.video.data;

import com.alipay.android.phone.mobilecommon.multimedia.video.APVideoDownloadCallback;

/**
 * A plain video request holder whose clone() is shallow, so the copy shares the same download
 * callback object.
 */
public class APVideoReq implements Cloneable {
    private String videoId;
    private String bizType;
    private boolean forceVideo;
    private APVideoDownloadCallback videoDownloadCallback;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public boolean isForceVideo() {
        return forceVideo;
    }

    public void setForceVideo(boolean forceVideo) {
        this.forceVideo = forceVideo;
    }

    public APVideoDownloadCallback getVideoDownloadCallback() {
        return videoDownloadCallback;
    }

    public void setVideoDownloadCallback(APVideoDownloadCallback callback) {
        this.videoDownloadCallback = callback;
    }

    @Override
    public APVideoReq clone() {
        try {
            return (APVideoReq) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
