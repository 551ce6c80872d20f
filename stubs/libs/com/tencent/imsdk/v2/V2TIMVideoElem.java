// Stand-in for the Tencent IM SDK (V2 API): an in-process replacement, written from the app's callers.
package com.tencent.imsdk.v2;

public class V2TIMVideoElem extends V2TIMElem {
    private final String videoPath;
    private final String snapshotPath;
    private final int duration;
    private final int snapshotWidth;
    private final int snapshotHeight;

    V2TIMVideoElem(String videoPath, String snapshotPath, int duration, int snapshotWidth, int snapshotHeight) {
        this.videoPath = videoPath;
        this.snapshotPath = snapshotPath;
        this.duration = duration;
        this.snapshotWidth = snapshotWidth;
        this.snapshotHeight = snapshotHeight;
    }

    public int getDuration() {
        return duration;
    }

    public int getSnapshotWidth() {
        return snapshotWidth;
    }

    public int getSnapshotHeight() {
        return snapshotHeight;
    }

    /**
     * Both url getters answer with the stored local path, unlike the Tencent SDK, which gives a
     * download URL from its server.
     */
    public void getSnapshotUrl(V2TIMValueCallback<String> callback) {
        if (callback != null) callback.onSuccess(snapshotPath);
    }

    public void getVideoUrl(V2TIMValueCallback<String> callback) {
        if (callback != null) callback.onSuccess(videoPath);
    }
}
