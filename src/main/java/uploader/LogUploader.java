/*
 * Uploads a zipped log in the background and reports the result on the main thread. upload starts
 * a named thread that calls post, which sends one multipart request and saves the server's reply,
 * and repeats it on failure. The first success or the final failure goes to finish, which posts to
 * the main looper the stored upload time, the optional toast and the callback.
 */
package uploader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import log.upload.DialogUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a zipped log to the diagnosis URL (multipart: the file, its name and the biz type) on a
 * background thread, trying up to retryCount more times; the server's answer is saved to
 * fileResultPath and the last upload time is stored.
 */
public class LogUploader {
    private final Context context;
    private final DialogCallback callback;
    private final boolean toast;
    /**
     * Bound to the main looper, so finish runs the toast and the callback on the UI thread
     * whatever thread calls it.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public LogUploader(Context context, DialogCallback callback, boolean toast) {
        this.context = context;
        this.callback = callback;
        this.toast = toast;
    }

    public void upload(final String zipLogFilePath, final String zipLogFileName, final String diagnoUrl,
                       final int bizType, final String fileResultPath, final int retryCount) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                // One attempt plus retryCount retries, and a negative count still gives one
                // attempt; with retryCount 2, i runs 0, 1, 2 for three attempts, stopping at the
                // first success.
                for (int i = 0; i <= Math.max(0, retryCount); i++) {
                    try {
                        post(zipLogFilePath, zipLogFileName, diagnoUrl, bizType, fileResultPath);
                        finish(true, fileResultPath);
                        return;
                    } catch (IOException | IllegalArgumentException e) {
                        // Only the last failure's text is kept and reported;
                        // IllegalArgumentException covers a URL that OkHttp's request builder
                        // rejects.
                        error = e.toString();
                    }
                }
                finish(false, error);
            }
        }, "LogUploader").start();
    }

    private void post(String path, String name, String url, int bizType, String resultPath) throws IOException {
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("fileName", name)
                .addFormDataPart("bizType", String.valueOf(bizType))
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/zip"), file))
                .build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status counts as a failed attempt, so upload tries again.
                throw new IOException("HTTP " + response.code());
            }
            // A reply without a body is saved as an empty file; with no resultPath the reply is
            // read and dropped.
            byte[] answer = response.body() == null ? new byte[0] : response.body().bytes();
            if (resultPath != null) {
                try (FileOutputStream out = new FileOutputStream(resultPath)) {
                    out.write(answer);
                }
            }
        }
    }

    /**
     * On success detail is the result path given to upload, which may be null, and only then is
     * the upload time stored; on failure detail is the last exception text.
     */
    private void finish(final boolean ok, final String detail) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    DialogUtils.saveLastUploadLogTime(System.currentTimeMillis());
                }
                if (toast) {
                    DialogUtils.showToast(ok ? "Log uploaded" : "Log upload failed");
                }
                if (callback != null) {
                    if (ok) callback.onUploadSuccess(detail);
                    else callback.onUploadFail(detail);
                }
            }
        });
    }
}
