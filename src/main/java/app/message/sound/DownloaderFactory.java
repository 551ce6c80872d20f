package app.message.sound;

import android.os.Handler;
import android.os.Looper;

import audio.SoundDownloader;
import download.DownloadCallback;

/**
 * Wraps a sound downloader so that its listener hears progress, success and failure on the main
 * thread, where the chat adapters play the voice message or show the error.
 */
public final class DownloaderFactory {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DownloaderFactory() {
    }

    public static SoundDownloader wrap(final SoundDownloader downloader) {
        return (path, listener) -> downloader.download(path, new DownloadCallback() {
            @Override
            public void onProgress(long current, long total) {
                post(() -> DownloadCallback.onDownloadProgress(listener, current, total));
            }

            @Override
            public void onSuccess(Object result) {
                post(() -> DownloadCallback.onDownloadSuccess(listener, result));
            }

            @Override
            public void onError(int code, String msg) {
                post(() -> DownloadCallback.onDownloadError(listener, code, msg));
            }
        });
    }

    private static void post(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }
}
