/*
 * Downloads the sound of an IM message held by a MsgParser. The download is passed to the
 * message's sound element, and the SDK's callbacks are turned into DownloadCallback events. The
 * static helpers read a message's local sound path or sound UUID with null checks.
 */
package jaltetix;

import com.alsania.domain.bean.MsgParser;
import com.alsania.domain.bean.SoundMessageBean;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;

import download.DownloadCallback;
import audio.SoundDownloader;

/*  
  自定义音频下载类
 */
public class SoundMessageDownloader implements SoundDownloader {

    private MsgParser parser;

    public SoundMessageDownloader(MsgParser parser) {
        this.parser = parser;
    }

    /**
     * Returns a path only for messages the current user sent. Received messages, or a parser with
     * no sound bean, give null.
     */
    public static String getSelfSoundPath(MsgParser parser) {
        if (parser == null || parser.getSoundMessageBean() == null)
            return null;
        if (parser.getMessage() != null && parser.getMessage().isSelf()) {
            return parser.getSoundMessageBean().getPath();
        } else {
            return null;
        }
    }

    public static String getSoundUuid(SoundMessageBean sound) {
        if (sound != null)
            return sound.getUUID();
        else
            return null;
    }


    @Override
    public void download(String path, DownloadCallback listener) {
        // If the parser, message or sound element is null, nothing is started and the listener
        // receives no callback.
        if (parser != null && parser.getMessage() != null && parser.getMessage().getSoundElem() != null) {
            parser.getMessage().getSoundElem().downloadSound(path, new SoundDownloadCallback(listener));
        }
    }

    /**
     * Adapts the SDK's download callback to the DownloadCallback static helpers. Success passes
     * null as its result.
     */
    private static class SoundDownloadCallback implements V2TIMDownloadCallback {
        private DownloadCallback listener;

        SoundDownloadCallback(DownloadCallback callback) {
            this.listener = callback;
        }

        @Override
        public void onError(int code, String desc) {
            DownloadCallback.onDownloadError(listener, code, desc);
        }

        @Override
        public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
            // Forwards the SDK's current and total sizes unchanged as the progress values.
            DownloadCallback.onDownloadProgress(listener, v2ProgressInfo.getCurrentSize(), v2ProgressInfo.getTotalSize());
        }

        @Override
        public void onSuccess() {
            DownloadCallback.onDownloadSuccess(listener, null);
        }
    }

}
