// Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGAParser): reads an SVGA file from the app's assets or a
// URL off the main thread and hands it to the callback on the main thread as an SVGAVideoEntity (or reports the
// error).
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Reads the named file from the app's assets. */
    public void parse(String assetName, ParseCompletion callback) {
        EXECUTOR.execute(() -> {
            try (InputStream in = context.getAssets().open(assetName)) {
                deliver(assetName, in, callback);
            } catch (Exception e) {
                mainHandler.post(callback::onError);
            }
        });
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                try (InputStream in = connection.getInputStream()) {
                    deliver(url.toString(), in, callback);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                mainHandler.post(callback::onError);
            }
        });
    }

    private void deliver(String source, InputStream in, ParseCompletion callback) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        if (out.size() == 0) {
            throw new IOException("empty SVGA file: " + source);
        }
        // Keeps the raw bytes without decoding them, so any non-empty file reaches onComplete,
        // whether it is SVGA or not. The library parses the file and sends a malformed one to
        // onError.
        SVGAVideoEntity entity = new SVGAVideoEntity(source, out.toByteArray());
        mainHandler.post(() -> callback.onComplete(entity));
    }
}
