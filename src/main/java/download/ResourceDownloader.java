package download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.callback.ValueCallback2;
import event.GameDownloadProgressEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * Downloads one resource on the calling thread: to a temporary file, then moved into place, or
 * unpacked into a directory when it is a package. The callback gets the byte count on success and
 * the exception on failure. Background (cancellable) downloads stop at {@link #cancelAll()}; the others (a game the
 * user asked for) report their progress as a {@link GameDownloadProgressEvent} of the code.
 */
public final class ResourceDownloader {
    private static final int TIMEOUT_MS = 15000;
    private static final Set<HttpURLConnection> cancellable = Collections.synchronizedSet(new HashSet<>());
    private static volatile long cancelGeneration;

    private ResourceDownloader() {
    }

    /**
     * @param code       the resource's code, for the log
     * @param url        where to fetch it
     * @param path       the file to write, or the directory to unpack into
     * @param unzip      the resource is a zip package to unpack into path
     * @param background a preload that {@link #cancelAll()} may stop
     */
    public static void download(String code, String url, String path, boolean unzip, boolean background, ValueCallback2 callback) {
        long generation = cancelGeneration;
        HttpURLConnection connection = null;
        File tmp = new File(path + ".tmp");
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (background) {
                cancellable.add(connection);
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("download " + code + " failed: HTTP " + status);
            }
            File parent = tmp.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long total = 0;
            long length = connection.getContentLengthLong();
            int percent = -1;
            try (InputStream in = new BufferedInputStream(connection.getInputStream());
                 OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (background && generation != cancelGeneration) {
                        throw new InterruptedIOException("download " + code + " cancelled");
                    }
                    out.write(buffer, 0, n);
                    total += n;
                    if (!background && length > 0 && total * 100 / length != percent) {
                        percent = (int) (total * 100 / length);
                        EventBus.getDefault().post(new GameDownloadProgressEvent(code, percent));
                    }
                }
            }
            File target = new File(path);
            if (unzip) {
                DownloadFileUtils.deleteFile(target, true);
                unzip(tmp, target);
                tmp.delete();
            } else {
                target.delete();
                if (!tmp.renameTo(target)) {
                    throw new IOException("cannot move " + tmp + " to " + target);
                }
            }
            if (callback != null) {
                callback.onProgress(total);
            }
        } catch (Exception e) {
            tmp.delete();
            if (callback != null) {
                callback.onFailure(e);
            }
        } finally {
            if (connection != null) {
                cancellable.remove(connection);
                connection.disconnect();
            }
        }
    }

    /** Stops every background download in progress. */
    public static void cancelAll() {
        cancelGeneration++;
        synchronized (cancellable) {
            for (HttpURLConnection connection : cancellable) {
                connection.disconnect();
            }
            cancellable.clear();
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        dir.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                String base = dir.getCanonicalPath();
                String outPath = out.getCanonicalPath();
                if (!outPath.equals(base) && !outPath.startsWith(base + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
