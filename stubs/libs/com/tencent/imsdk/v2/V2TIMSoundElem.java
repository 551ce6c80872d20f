// Stand-in for the Tencent IM SDK (V2 API): an in-process replacement, written from the app's callers.
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class V2TIMSoundElem extends V2TIMElem {
    private final String path;
    private final int duration;
    private final String uuid = UUID.randomUUID().toString();

    V2TIMSoundElem(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    /** Local path of the recording (set on the sender's side). */
    public String getPath() {
        return path;
    }

    public String getUUID() {
        return uuid;
    }

    /** Length in seconds. */
    public int getDuration() {
        return duration;
    }

    /** The stand-in serves the stored file itself as the url. */
    public void getUrl(V2TIMValueCallback<String> callback) {
        if (callback != null) {
            callback.onSuccess(path);
        }
    }

    /** Copies the stored recording to {@code savePath}. */
    public void downloadSound(String savePath, V2TIMDownloadCallback callback) {
        File src = path == null ? null : new File(path);
        if (src == null || !src.isFile()) {
            if (callback != null) callback.onError(6017, "sound file not found");
            return;
        }
        long total = src.length();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(savePath)) {
            byte[] buf = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                if (callback != null) callback.onProgress(new V2ProgressInfo(done, total));
            }
        } catch (IOException e) {
            if (callback != null) callback.onError(6017, e.getMessage());
            return;
        }
        if (callback != null) callback.onSuccess();
    }
}
